package nl.gallafen.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * Reading and writing the lines of an Intel HEX firmware file, as sent to a
 * command station or interface when its firmware is updated.
 */
public class HexRecordTest {

    @Test
    public void parseKeepsValidLinesOnly() {
        // 3 data bytes at 0x0030: 0x03+0x00+0x30+0x00+0x02+0x33+0x7A = 0xE2, checksum 0x1E.
        HexRecord rec = HexRecord.parse(":0300300002337A1E");
        assertNotNull(rec);
        assertEquals(3, rec.getLength());
        assertEquals(0x30, rec.getAddress());
        assertEquals(0, rec.getType());
        assertEquals(0x7A, rec.dataAt(2));
        assertEquals(0x1E, rec.getChecksum());

        assertNull("wrong checksum", HexRecord.parse(":0300300002337A1F"));
        assertNull("no colon", HexRecord.parse("0300300002337A1E"));
        assertNull("too short", HexRecord.parse(":01"));
        assertNull(HexRecord.parse(null));
    }

    @Test
    public void createdRecordReadsBackAndCopiesItsData() {
        byte[] data = { 1, 2, (byte) 0xFE, 4 };
        HexRecord rec = HexRecord.create(0x0102, data, 1, 2);
        HexRecord back = HexRecord.parse(rec.toString());
        assertNotNull(back);
        assertEquals(rec.toString(), back.toString());

        byte[] image = new byte[0x0105];
        assertEquals(2, back.copyData(image));
        assertEquals(2, image[0x0102]);
        assertEquals((byte) 0xFE, image[0x0103]);

        // Too long for the length byte, or ending past 64 KiB.
        assertNull(HexRecord.create(0, new byte[256], 0, 256));
        assertNull(HexRecord.create(0xFFF0, data, 0, 16 + 4));
        // The end-of-file record carries no data to copy.
        assertEquals(":00000001FF", HexRecord.createEndOfFile().toString());
        assertEquals(-1, HexRecord.createEndOfFile().copyData(image));
    }

    @Test
    public void recordMayEndAtTopAddressButLineMustHoldItsData() {
        HexRecord top = HexRecord.create(0xFFF0, new byte[16], 0, 16);
        assertNotNull(top);
        assertEquals(16, top.copyData(new byte[0x10000]));
        // The length byte claims three data bytes that the line does not hold.
        assertNull(HexRecord.parse(":03003000CD"));
    }
}
