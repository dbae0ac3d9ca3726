package nl.gallafen.util.xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

// Reads the text of a small XML document into its tree of nodes.
public final class XmlTextParser extends DefaultHandler {

    private static final Logger LOG = Logger.getLogger(XmlTextParser.class.getName());

    private final StringBuilder text = new StringBuilder();

    private XmlNodeBuilder current;

    private XmlNode root;

    private XmlTextParser() {
    }

    // The root node of the document, null when the text is no well-formed XML.
    public static XmlNode parse(String document) {
        XmlTextParser parser = new XmlTextParser();
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.newSAXParser().parse(new InputSource(new StringReader(document)), parser);
        } catch (SAXException e) {
            LOG.warning("No well-formed XML: " + e.getMessage());
            return null;
        } catch (ParserConfigurationException | IOException e) {
            throw new IllegalStateException(e);
        }
        return parser.root;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        String name = localName.isEmpty() ? qName : localName;
        // Attribute names and values alternate, as XmlNode keeps them.
        String[] values = new String[attributes.getLength() * 2];
        for (int i = 0; i < attributes.getLength(); i++) {
            String attrName = attributes.getLocalName(i);
            values[2 * i] = attrName.isEmpty() ? attributes.getQName(i) : attrName;
            values[2 * i + 1] = attributes.getValue(i);
        }
        text.setLength(0);
        current = new XmlNodeBuilder(current, name, values);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String content = text.toString().trim();
        text.setLength(0);
        current.setText(content);
        XmlNode node = current.build();
        current = current.getParent();
        if (current != null) {
            current.addChild(node);
        } else {
            root = node;
        }
    }
}
