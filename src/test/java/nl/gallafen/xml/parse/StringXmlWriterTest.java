package nl.gallafen.xml.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;

/**
 * Layout files are written through the XML writer and read back by a SAX parser: names and
 * texts with markup characters, line breaks or accents must come back unchanged.
 */
public class StringXmlWriterTest {

    private static XmlNode parse(String xml) throws Exception {
        XmlTreeParser handler = new XmlTreeParser();
        SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
        return handler.getRoot();
    }

    @Test
    public void attributesAndTextSurviveARoundTrip() throws Exception {
        String name = "Track \"A\" <1> & 'B'\tstation\nnorth caf\u00e9";
        StringXmlWriter out = new StringXmlWriter(64);
        out.beginTag("block").attribute("name", name).closeStartTag();
        out.textElement("comment", name);
        out.endTag("block");

        XmlNode root = parse(out.toString());
        assertEquals(name, root.getAttribute("name"));
        assertEquals(name, root.getChild("comment").getText());
    }

    @Test
    public void missingValuesWriteNothingAndEmptyTextPacksTheTag() throws Exception {
        StringXmlWriter out = new StringXmlWriter(64);
        out.beginTag("loc").attribute("id", null).floatAttribute("length", Float.NaN)
                .floatAttribute("speed", 1.5f).closeStartTag();
        out.textElement("note", null).textElement("owner", "");
        out.endTag("loc");

        assertEquals("<loc speed=\"1.5\"><owner/></loc>", out.toString());
        XmlNode root = parse(out.toString());
        assertNull(root.getAttribute("length"));
        assertNull(root.getChild("note"));
    }

    @Test
    public void parentDoesNotTakeTheTextOfItsLastChild() throws Exception {
        XmlNode root = parse("<block><comment>north</comment></block>");
        assertEquals("north", root.getChild("comment").getText());
        assertEquals("", root.getText());
    }
}
