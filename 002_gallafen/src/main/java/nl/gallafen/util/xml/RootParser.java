package nl.gallafen.util.xml;

import java.util.ArrayDeque;
import java.util.Deque;

import lombok.SneakyThrows;

import nl.gallafen.common.geom.XmlErrors;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

// SAX handler of a document: keeps the stack of element handlers and hands each event to the
// current one. Elements met while no handler is current go to startChild.
public class RootParser extends DefaultHandler implements HandlerContext {

    private final Deque<XmlHandler> handlers = new ArrayDeque<>();

    private final StringBuilder text = new StringBuilder();

    private String rootName;

    @Override
    public void pushHandler(XmlHandler handler) {
        handlers.push(handler);
    }

    @Override
    public XmlHandler popHandler(XmlHandler handler) {
        if (handlers.peek() != handler) {
            throw new IllegalStateException("Handler " + handler.getElementName() + " is not the current handler");
        }
        handlers.pop();
        return handlers.peek();
    }

    // The name of the document's root element, null before it started.
    public String getRootName() {
        return rootName;
    }

    // An element started while no handler is current; the first one is the root element.
    @SneakyThrows
    protected void startChild(String child, Attributes attributes) {
        if (rootName != null) {
            throw XmlErrors.unknownElement(rootName, child);
        }
        rootName = child;
    }

    @Override
    public void startDocument() {
        handlers.clear();
        rootName = null;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        text.setLength(0);
        String name = localName.isEmpty() ? qName : localName;
        XmlHandler current = handlers.peek();
        if (current != null) {
            current.startChild(name, attributes);
        } else {
            startChild(name, attributes);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String name = localName.isEmpty() ? qName : localName;
        String content = text.toString();
        text.setLength(0);
        XmlHandler current = handlers.peek();
        if (current != null) {
            current.endChild(name, content);
        }
    }

}
