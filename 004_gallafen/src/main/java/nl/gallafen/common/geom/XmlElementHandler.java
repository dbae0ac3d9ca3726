package nl.gallafen.common.geom;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that routes the events to a stack of element handlers; only the current handler
 * receives them. Elements outside any handler go to {@link #startElement(String, Attributes)},
 * which starts the handler registered for the tag.
 */
public class XmlElementHandler extends DefaultHandler implements XmlBuilder {

    private static final Logger LOG = Logger.getLogger(XmlElementHandler.class.getName());

    private final Map<String, XmlEndElement> children = new HashMap<String, XmlEndElement>();
    private final Deque<XmlEndElement> stack = new ArrayDeque<XmlEndElement>();
    private XmlEndElement current;
    /** The text since the last start tag. */
    private final StringBuilder text = new StringBuilder(128);

    /**
     * Makes the child the current handler; the current one is kept on the stack.
     */
    @Override
    public void appendChild(XmlEndElement child) {
        if (current != null) {
            stack.push(current);
        }
        current = child;
    }

    /**
     * Leaves the given (current) handler.
     *
     * @return the handler that is current afterwards, or null
     */
    @Override
    public XmlEndElement insertChild(XmlEndElement child) {
        current = stack.isEmpty() ? null : stack.pop();
        return current;
    }

    @Override
    public XmlEndElement findChild(String name) {
        return children.get(name);
    }

    @Override
    public void setChild(String name, XmlEndElement child) {
        children.put(name, child);
    }

    @Override
    public void removeChild(String name) {
        children.remove(name);
    }

    /**
     * Registers a handler under its tag name.
     */
    public void registerChild(XmlEndElement child) {
        setChild(child.getTagName(), child);
    }

    /**
     * Shows a message of the parsing for the user.
     */
    public void showInfo(String message) {
        LOG.info(message);
    }

    @Override
    public void startDocument() throws SAXException {
        current = null;
        stack.clear();
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        text.setLength(0);
        if (current != null) {
            current.startElement(qName, attributes);
        } else {
            startElement(qName, attributes);
        }
    }

    /**
     * An element outside any handler: the handler registered for it, if any, becomes current.
     */
    protected void startElement(String name, Attributes attributes) throws SAXException {
        XmlEndElement child = findChild(name);
        if (child != null) {
            appendChild(child);
            child.start(attributes);
        }
    }

    @Override
    public final void endElement(String uri, String localName, String qName) throws SAXException {
        if (current instanceof XmlBaseHandler) {
            ((XmlBaseHandler) current).endElement(qName, text);
        }
    }

    @Override
    public final void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }
}
