package nl.gallafen.xml.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;

import nl.gallafen.graphics.Font2;
import nl.gallafen.train.item.Direction;
import nl.gallafen.train.item.TextItem;

/**
 * Layout files are written indented: the indentation must not get into texts, and an item written
 * into it must read back as it was. In strict mode, a wrongly nested write fails at once instead of
 * leaving a broken file.
 */
public class IndentingXmlWriterTest {

    private static XmlNode parse(String xml) throws Exception {
        XmlTreeParser handler = new XmlTreeParser();
        SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
        return handler.getRoot();
    }

    @Test
    public void nestedItemsAndTextsReadBackUnchanged() throws Exception {
        TextItem item = new TextItem(0, 0, 4, 1);
        item.setFont(Font2.of("Serif", 14));
        item.setText("Platform 1\n  & 2");

        StringWriter file = new StringWriter();
        IndentingXmlWriter out = new IndentingXmlWriter(file, "UTF-8");
        out.beginTag("layout").attribute("name", "Home").closeStartTag();
        item.writeTo(out, Direction.NONE, Direction.NONE, 1);
        out.textElement("comment", "two\nlines");
        out.emptyTag("end");
        out.endTag("layout");
        out.close();

        XmlNode layout = parse(file.toString());
        assertEquals("Home", layout.getAttribute("name"));
        XmlNode written = layout.getChild("text-item");
        assertEquals("4", written.getAttribute("gridWidth"));
        assertEquals("14", written.getChild("font").getAttribute("size"));
        assertEquals(item.getText(), written.getChild("text").getText());
        assertEquals("two\nlines", layout.getChild("comment").getText());
        assertEquals(3, layout.getChildren().size());
    }

    @Test
    public void strictModeRejectsWrongNesting() {
        IndentingXmlWriter strict = new IndentingXmlWriter(new StringWriter(), "UTF-8", 2, true);
        strict.beginTag("layout");
        try {
            strict.endTag("layout");
            fail("ended a tag whose start tag was still open");
        } catch (IllegalStateException expected) {
            // the start tag must be closed first
        }

        strict = new IndentingXmlWriter(new StringWriter(), "UTF-8", 2, true);
        strict.beginTag("layout").closeStartTag();
        strict.beginTag("block").closeStartTag();
        try {
            strict.endTag("layout");
            fail("ended the outer tag before the inner one");
        } catch (IllegalArgumentException expected) {
            // the inner tag must be ended first
        }
    }
}
