package nl.gallafen.train.loconet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The feedback report address range of an interface: typed or read as "81" or "81-95", kept in
 * the settings as one packed number (end high, start low), and read back from it.
 */
public class AddressRangeTest {

    private static AddressRange stored(String text) {
        return AddressRange.of(AddressRange.parse(text).encode());
    }

    @Test
    public void textSurvivesPackingAndBoundsAreInclusive() {
        AddressRange range = stored("81-95");
        assertEquals(0x005F0051, range.encode());
        assertEquals("81-95", range.format());
        assertTrue(range.contains(81));
        assertTrue(range.contains(95));
        assertFalse(range.contains(96));

        // reversed bounds are put in order, a missing bound gives a single address
        assertEquals("81-95", stored("95-81").format());
        assertEquals("81", stored("0-81").format());
        assertTrue(stored("81").contains(81));
    }

    @Test
    public void noOrUnreadableAddressIsTheEmptyRange() {
        assertSame(AddressRange.EMPTY, stored(""));
        assertSame(AddressRange.EMPTY, stored("abc"));
        assertSame(AddressRange.EMPTY, AddressRange.parse(null));
        int[] calls = new int[1];
        AddressRange.EMPTY.forEachAddress(a -> calls[0]++);
        assertEquals(0, calls[0]);
    }
}
