package nl.gallafen.train.micon;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The table has 64 slots, 0 to 63; an address of 64 has no slot and is skipped.
 */
public class SlotTableTest {

    @Test
    public void addressWithoutASlotIsSkipped() {
        SlotTable table = new SlotTable();
        table.assign(DecoderType.BOOSTER, 3, 64);
        assertEquals(3, table.indexOf(DecoderType.BOOSTER));
        assertEquals(DecoderType.NONE, table.getSlots()[63].getType());
    }
}
