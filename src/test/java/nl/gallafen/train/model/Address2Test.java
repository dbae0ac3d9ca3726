package nl.gallafen.train.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Physical addresses as a layout file stores and reads them back.
 */
public class Address2Test {

    @Test
    public void parseReadsHexAndDecimalAndMapsBadOrZeroToNull() {
        assertEquals(26, Address2.parse("0x1A").getValue());
        assertEquals(26, Address2.parse("26").getValue());
        assertTrue(Address2.parse("26").isSet());

        assertSame(Address2.NULL, Address2.parse("0"));
        assertSame(Address2.NULL, Address2.parse(""));
        assertSame(Address2.NULL, Address2.parse(null));
        assertSame(Address2.NULL, Address2.parse("0xzz"));
        assertFalse(Address2.parse("0xzz").isSet());
    }

    @Test
    public void hexTextReadsBackToTheSameAddressAndAddressesSortByValue() {
        Address2 address = Address2.of(0x1A2B);
        assertEquals("0x00001A2B", address.toHexString());
        assertEquals(address, Address2.parse(address.toHexString()));

        assertTrue(Address2.of(3).compareTo(Address2.of(12)) < 0);
        assertTrue(Address2.of(12).compareTo(Address2.of(3)) > 0);
        assertEquals(0, Address2.of(7).compareTo(Address2.of(7)));
    }
}
