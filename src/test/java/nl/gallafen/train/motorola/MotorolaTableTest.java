package nl.gallafen.train.motorola;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import nl.gallafen.train.model.AccessoryColor;

/**
 * Motorola addresses go out as trinary patterns (four base-3 digits, least significant first in
 * the top bit pair; 1 is sent as 11, 2 as 10, 0 as 00), and what comes back must decode to the
 * address it was sent for.
 */
public class MotorolaTableTest {

    @Test
    public void addressesEncodeAsTrinaryPatternsAndDecodeBack() {
        assertEquals(0xaa, MotorolaTable.encode(0));
        assertEquals(0xc0, MotorolaTable.encode(1));       // digits 1,0,0,0
        assertEquals(0xb0, MotorolaTable.encode(5));       // digits 2,1,0,0
        assertEquals(0xff, MotorolaTable.encode(40));      // digits 1,1,1,1

        // every value has its own pattern, so each decodes to the value it came from
        for (int value = 0; value < 256; value++) {
            assertEquals("value " + value, value, MotorolaTable.decode(MotorolaTable.encode(value)));
        }
        // out of range: 0, without an exception
        assertEquals(0, MotorolaTable.encode(256));
        assertEquals(0, MotorolaTable.decode(-1));
    }

    @Test
    public void fixedValuesFollowTheirRowPattern() {
        // 81 to 84 give 64, 96, 80, 112; 121 to 124 give 69, 101, 85, 117; 189 to 192 give 0x93,
        // 0x9B, 0x97, 0x9F.
        assertEquals(80, MotorolaTable.encode(83));
        assertEquals(85, MotorolaTable.encode(123));
        assertEquals(0x97, MotorolaTable.encode(191));
        assertEquals(0x9F, MotorolaTable.encode(192));
    }

    @Test
    public void accessoryPacketDecodesToTheAccessoryItWasBuiltFor() {
        // Four accessories share one encoded address; on or off, each decodes back to its number.
        for (int acc = 1; acc <= 12; acc++) {
            assertEquals("off " + acc, acc, MotorolaPacket.accessory(acc, false, AccessoryColor.GREEN).getSpeed());
            assertEquals("on " + acc, acc, MotorolaPacket.accessory(acc, true, AccessoryColor.RED).getSpeed());
        }
        // A function-group packet is not grouped: it decodes to its locomotive address.
        assertEquals(3, MotorolaPacket.functionGroup(3, 5).getSpeed());
    }

    @Test
    public void accessorySignalDecodesToTheAccessoryItWasBuiltFor() {
        // The Selectrix-side copy groups accessories the same way.
        for (int acc = 1; acc <= 12; acc++) {
            assertEquals("off " + acc, acc, MotorolaSignal.ofAccessory(acc, false, AccessoryColor.GREEN).getAddress());
            assertEquals("on " + acc, acc, MotorolaSignal.ofAccessory(acc, true, AccessoryColor.RED).getAddress());
        }
        assertEquals(3, MotorolaSignal.ofFunctionGroups(3, 5).getAddress());
    }
}
