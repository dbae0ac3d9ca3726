package nl.gallafen.util.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.time.format.TextStyle;

import org.junit.Test;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class AttributeReaderTest {

    private static AttributesImpl attrs(String... nameValues) {
        AttributesImpl attrs = new AttributesImpl();
        for (int i = 0; i < nameValues.length; i += 2) {
            attrs.addAttribute("", nameValues[i], nameValues[i], "CDATA", nameValues[i + 1]);
        }
        return attrs;
    }

    private static void assertRefused(Runnable read) {
        try {
            read.run();
            fail("expected a parse error");
        } catch (Exception e) {
            assertTrue(e instanceof SAXException);
        }
    }

    @Test
    public void enumValuesAreMatchedByConstantNameAndFallBackOnUnknownValues() {
        // Lower case and dashes in the file name the constant; an unknown or missing value keeps
        // the default, so an old layout still loads.
        AttributesImpl a = attrs("style", "full-standalone", "other", "bogus");
        assertEquals(TextStyle.FULL_STANDALONE, AttributeReader.readEnum("e", a, "style", TextStyle.SHORT));
        assertEquals(TextStyle.SHORT, AttributeReader.readEnum("e", a, "other", TextStyle.SHORT));
        assertEquals(TextStyle.NARROW, AttributeReader.readEnum("e", a, "missing", TextStyle.NARROW));
        assertEquals(TextStyle.FULL_STANDALONE,
            AttributeReader.readRequiredEnum(TextStyle.class, "e", a, "style"));
    }

    @Test
    public void requiredAttributesMissingOrInvalidAreRefused() {
        AttributesImpl a = attrs("style", "bogus", "count", "12x");
        assertRefused(() -> AttributeReader.readRequiredEnum(TextStyle.class, "e", a, "missing"));
        assertRefused(() -> AttributeReader.readRequiredEnum(TextStyle.class, "e", a, "style"));
        assertRefused(() -> AttributeReader.readRequiredInt("e", a, "missing"));
        assertRefused(() -> AttributeReader.readInt("e", a, "count", 0));
        assertEquals(7, AttributeReader.readInt("e", a, "missing", 7));
    }

    @Test
    public void booleansAndStringsAcceptOnlyValidText() {
        AttributesImpl a = attrs("on", "TRUE", "off", "false", "bad", "yes", "name", "");
        assertTrue(AttributeReader.readBoolean("e", a, "on", false));
        assertFalse(AttributeReader.readBoolean("e", a, "off", true));
        assertTrue(AttributeReader.readBoolean("e", a, "missing", true));
        assertRefused(() -> AttributeReader.readBoolean("e", a, "bad", false));
        // An empty value may stand only where the default is empty as well.
        assertEquals("", AttributeReader.readString("e", a, "name", ""));
        assertRefused(() -> AttributeReader.readString("e", a, "name", "x"));
    }
}
