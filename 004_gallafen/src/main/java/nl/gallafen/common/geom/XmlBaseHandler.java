package nl.gallafen.common.geom;

import java.util.logging.Logger;

import nl.gallafen.train.layout2.LicenseException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Base handler for one XML element: it is started with the element's attributes, is told of the
 * child elements and end tags while it is the current handler of the context, and reports its end
 * to the handler that was current before it.
 */
public abstract class XmlBaseHandler implements XmlEndElement {

    private static final Logger LOG = Logger.getLogger(XmlBaseHandler.class.getName());

    /** The context holding the handler stack. */
    protected final XmlBuilder context;

    public XmlBaseHandler(XmlBuilder context) {
        this.context = context;
    }

    /**
     * The name of the element when no other form of it is read; by default the tag name.
     */
    public String getDefaultTagName() {
        return getTagName();
    }

    /**
     * Clears the values of the previous element, then reads the attributes.
     */
    @Override
    public void start(Attributes attributes) throws SAXException {
        reset();
        readAttributes(attributes);
    }

    /**
     * Reads the attributes of the element itself.
     */
    public void readAttributes(Attributes attributes) throws SAXException {
    }

    /**
     * A child element starts; it is handed to {@link #startChild(String, Attributes)}.
     */
    @Override
    public void startElement(String name, Attributes attributes) throws SAXException {
        startChild(name, attributes);
    }

    /**
     * A child element starts; an element this handler does not know is skipped.
     */
    public void startChild(String name, Attributes attributes) throws SAXException {
        skipElement(name);
    }

    /**
     * Makes the given handler the current one and starts it.
     */
    protected void startChild(XmlEndElement child, Attributes attributes) throws SAXException {
        // Pushed before start, so the child is current while it reads and can push its own children.
        context.appendChild(child);
        child.start(attributes);
    }

    /**
     * An end tag, with the text read since the last start tag; the own end tag ends this handler.
     */
    public void endElement(String name, CharSequence text) throws SAXException {
        finishSection(name);
    }

    /**
     * A child handler has ended; a handler with children takes their values here. The child keeps
     * its values until it is started again.
     */
    public void endChild(XmlEndElement child) throws LicenseException {
    }

    /**
     * Ignores a child element this handler has no use for.
     */
    protected void skipElement(String name) {
        LOG.fine("skipping <" + name + "> in <" + getTagName() + ">");
    }

    /**
     * Rejects a child element that is not allowed here.
     */
    protected void unexpected(String name) throws SAXException {
        throw XmlErrors.unknownElement(getTagName(), name);
    }

    /**
     * Ends this handler if the end tag is its own.
     */
    protected void finishSection(String name) throws LicenseException {
        if (getTagName().equals(name)) {
            completeSection();
        }
    }

    /**
     * Ends this handler: the handler current before it becomes current again and is told of the end.
     */
    protected void completeSection() throws LicenseException {
        XmlEndElement parent = context.insertChild(this);
        if (parent instanceof XmlBaseHandler) {
            ((XmlBaseHandler) parent).endChild(this);
        }
    }

    /**
     * The value read from the element.
     */
    public abstract Object getResult();
}
