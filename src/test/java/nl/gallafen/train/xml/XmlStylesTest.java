package nl.gallafen.train.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

import nl.gallafen.graphics.Color2;
import nl.gallafen.graphics.Font2;
import nl.gallafen.xml.parse.StringXmlWriter;

/**
 * Colors and fonts of layout items as the layout files hold them: "#" and six hex digits
 * (opaque), eight hex digits (with alpha), or a plain decimal number from older files; a font
 * without size is 12 point, and a font without name is an error in the file.
 */
public class XmlStylesTest {

    private static AttributesImpl attributes(String... namesAndValues) {
        AttributesImpl result = new AttributesImpl();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            result.addAttribute("", namesAndValues[i], namesAndValues[i], "CDATA", namesAndValues[i + 1]);
        }
        return result;
    }

    @Test
    public void colorsInEveryStoredForm() {
        Color2 hex = XmlStyles.readColor("color", attributes("value", "#ff8000"));
        assertEquals(0xffff8000, hex.getArgb());
        assertFalse(hex.isTranslucent());

        Color2 alpha = XmlStyles.readColor("color", attributes("value", "#80ff8000"));
        assertEquals(0x80ff8000, alpha.getArgb());
        assertTrue(alpha.isTranslucent());

        // older files: the RGB value as a decimal number
        assertEquals(0xffff8000, XmlStyles.readColor("color", attributes("value", "16744448")).getArgb());
    }

    @Test
    public void writtenColorsReadBackWithTheirAlpha() {
        for (int argb : new int[] {0x00123456, 0x0a123456, 0xff123456}) {
            StringXmlWriter writer = new StringXmlWriter(64);
            XmlStyles.writeColor(writer, Color2.fromArgb(argb));
            String xml = writer.toString();
            String value = xml.substring(xml.indexOf("value=\"") + 7, xml.lastIndexOf('"'));
            assertEquals(xml, argb, XmlStyles.readColor("color", attributes("value", value)).getArgb());
        }
    }

    @Test
    public void fontDefaultsAndMissingName() {
        Font2 font = XmlStyles.readFont("font", attributes("name", "Serif", "italic", "true"));
        assertEquals("Serif", font.getFamily());
        assertEquals(12, font.getSize());
        assertTrue(font.isItalic());
        assertFalse(font.isBold());

        try {
            XmlStyles.readFont("font", attributes("size", "14"));
            fail("a font without name was read");
        } catch (Exception e) {
            assertTrue(e.toString(), e instanceof SAXException);
        }
    }
}
