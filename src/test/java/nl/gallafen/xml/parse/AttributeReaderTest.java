package nl.gallafen.xml.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

import nl.gallafen.communication.serial.FlowControl;
import nl.gallafen.communication.serial.Parity;

/**
 * The layout reader takes every attribute of the layout file through AttributeReader: its
 * defaults, its spellings of enum values, and the values it refuses.
 */
public class AttributeReaderTest {

    private static AttributesImpl attrs(String... namesAndValues) {
        AttributesImpl a = new AttributesImpl();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            a.addAttribute("", namesAndValues[i], namesAndValues[i], "CDATA", namesAndValues[i + 1]);
        }
        return a;
    }

    @Test
    public void enumValuesAreReadByConstantNameAndUnknownOnesOnlyFailWhenRequired() {
        AttributesImpl a = attrs("flow", "rtscts-in", "parity", "even", "bad", "sideways");

        // '-' becomes '_' and letters are upper-cased
        assertSame(FlowControl.RTSCTS_IN, AttributeReader.getEnum("port", a, "flow", FlowControl.NONE));
        assertSame(Parity.EVEN, AttributeReader.getEnum("port", a, "parity", Parity.NONE));
        // missing or unknown: the default
        assertSame(Parity.ODD, AttributeReader.getEnum("port", a, "missing", Parity.ODD));
        assertSame(Parity.ODD, AttributeReader.getEnum("port", a, "bad", Parity.ODD));

        assertSame(Parity.EVEN, AttributeReader.getRequiredEnum(Parity.class, "port", a, "parity"));
        assertThrows(SAXException.class, () -> AttributeReader.getRequiredEnum(Parity.class, "port", a, "bad"));
        assertThrows(SAXException.class, () -> AttributeReader.getRequiredEnum(Parity.class, "port", a, "missing"));
    }

    @Test
    public void malformedNumbersAndBooleansAreRejected() {
        AttributesImpl a = attrs("x", "12", "padded", " 5", "on", "TRUE", "yes", "yes");

        assertEquals(12, AttributeReader.getRequiredInt("item", a, "x"));
        assertEquals(7, AttributeReader.getInt("item", a, "missing", 7));
        assertThrows(SAXException.class, () -> AttributeReader.getInt("item", a, "padded", 0));
        assertThrows(SAXException.class, () -> AttributeReader.getRequiredInt("item", a, "missing"));

        assertTrue(AttributeReader.getBoolean("item", a, "on", false));
        assertFalse(AttributeReader.getBoolean("item", a, "missing", false));
        assertThrows(SAXException.class, () -> AttributeReader.getBoolean("item", a, "yes", false));
    }

    @Test
    public void emptyStringsAreWrongValuesUnlessTheDefaultIsEmpty() {
        AttributesImpl a = attrs("name", "Main", "empty", "");

        assertEquals("Main", AttributeReader.getRequiredString("block", a, "name"));
        assertThrows(SAXException.class, () -> AttributeReader.getRequiredString("block", a, "empty"));
        assertThrows(SAXException.class, () -> AttributeReader.getRequiredString("block", a, "missing"));

        assertEquals("", AttributeReader.getString("block", a, "empty", ""));
        assertEquals("x", AttributeReader.getString("block", a, "missing", "x"));
        assertThrows(SAXException.class, () -> AttributeReader.getString("block", a, "empty", "x"));
    }

    @Test
    public void elementNumberOnItsOwnIndentedLineIsRead() {
        assertEquals(12, AttributeReader.parseInt("address", "\n    12\n  "));
    }
}
