package nl.gallafen.train.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import nl.gallafen.graphics.Color2;
import nl.gallafen.graphics.Font2;
import nl.gallafen.graphics.FontStyle;
import nl.gallafen.text.Alignment;
import nl.gallafen.train.xml.XmlStyles;
import nl.gallafen.xml.parse.AttributeReader;
import nl.gallafen.xml.parse.StringXmlWriter;

/**
 * A text item of a layout is written by the item's own writeTo into the XML writer, and its
 * color, font, alignment and text are read back with the layout reader's helpers.
 */
public class TextItemTest {

    /** Collects what the layout reader takes from a written text-item element. */
    private static final class Reader extends DefaultHandler {
        Attributes item;
        Color2 color;
        Font2 font;
        Alignment horizontal = Alignment.CENTER;
        Alignment vertical = Alignment.CENTER;
        nl.gallafen.text.Direction direction;
        final StringBuilder text = new StringBuilder();
        private boolean inText;

        @Override
        public void startElement(String uri, String local, String name, Attributes attributes) {
            switch (name) {
            case "text-item": item = new org.xml.sax.helpers.AttributesImpl(attributes); break;
            case "color": color = XmlStyles.readColor(name, attributes); break;
            case "font": font = XmlStyles.readFont(name, attributes); break;
            case "align":
                horizontal = AttributeReader.getEnum(name, attributes, "horizontal", Alignment.CENTER);
                vertical = AttributeReader.getEnum(name, attributes, "vertical", Alignment.CENTER);
                break;
            case "text":
                inText = true;
                direction = AttributeReader.getEnum(name, attributes, "direction", nl.gallafen.text.Direction.HORIZONTAL);
                break;
            default: break;
            }
        }

        @Override
        public void endElement(String uri, String local, String name) {
            inText = false;
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            if (inText) {
                text.append(ch, start, length);
            }
        }
    }

    private static Reader writeAndRead(TextItem item) throws Exception {
        StringXmlWriter out = new StringXmlWriter(256);
        item.writeTo(out, Direction.NONE, Direction.NONE, 1);
        Reader reader = new Reader();
        SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(out.toString())), reader);
        return reader;
    }

    @Test
    public void styledTextComesBackFromTheLayoutFile() throws Exception {
        TextItem item = new TextItem(4, 7, 3, 2);
        item.setColor(Color2.ofArgb(0x80, 0x12, 0x34, 0x56));
        item.setFont(Font2.of("Serif", 14, FontStyle.BOLD, FontStyle.ITALIC));
        item.setText("Station <Noord> & 'Zuid'");
        item.setAlignment(Alignment.LEFT, Alignment.CENTER);
        item.setDirection(nl.gallafen.text.Direction.UP);

        Reader read = writeAndRead(item);
        assertEquals("3", read.item.getValue("gridWidth"));
        assertEquals("2", read.item.getValue("gridHeight"));
        // translucent: the alpha byte is written and read back
        assertEquals(item.getColor().getArgb(), read.color.getArgb());
        assertEquals(item.getFont(), read.font);
        assertEquals(item.getText(), read.text.toString());
        assertEquals(Alignment.LEFT, read.horizontal);
        assertEquals(Alignment.CENTER, read.vertical);
        assertEquals(nl.gallafen.text.Direction.UP, read.direction);
    }

    @Test
    public void defaultItemWritesItsDefaultsAndNoSize() throws Exception {
        Reader read = writeAndRead(new TextItem(0, 0, 1, 1));
        assertNull(read.item.getValue("gridWidth"));
        assertNull(read.item.getValue("size"));
        assertEquals(TextItem.defaultColor.getArgb(), read.color.getArgb());
        assertEquals(TextItem.defaultFont, read.font);
        assertEquals("", read.text.toString());
        assertEquals(nl.gallafen.text.Direction.HORIZONTAL, read.direction);
    }
}
