package nl.gallafen.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValueParserTest {

    @Test
    public void hexValuesKeepTheLastSixteenDigitsAndRejectBadCharacters() {
        assertEquals(0xABCDEFL, ValueParser.parseHexLong("abCDef", -1));
        assertEquals(0x123456789ABCDEF0L, ValueParser.parseHexLong("FF123456789ABCDEF0", -1));
        assertEquals(-1L, ValueParser.parseHexLong("12G4", -1));
        assertEquals(7L, ValueParser.parseHexLong("", 7));
        // eight hex digits wrap into a negative int instead of falling back to the default
        assertEquals(-1, ValueParser.parseHexInt("FFFFFFFF", 0));
        assertEquals(5, ValueParser.parseBinaryInt("101", 0));
    }

    @Test
    public void textValuesFallBackToTheDefault() {
        assertTrue(ValueParser.parseBoolean("yes", false));
        assertFalse(ValueParser.parseBoolean("on", true));
        assertTrue(ValueParser.parseBoolean("", true));
        assertEquals(42, ValueParser.parseInt("4x2", 42));
        assertEquals(12, ValueParser.toInt(12.9, 0));
        assertEquals(3, ValueParser.toInt("3", 0));
        assertEquals(9, ValueParser.toInt(Boolean.TRUE, 9));
    }
}
