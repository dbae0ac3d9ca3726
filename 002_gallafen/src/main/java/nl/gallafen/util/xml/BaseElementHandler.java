package nl.gallafen.util.xml;

import lombok.SneakyThrows;

import nl.gallafen.common.geom.XmlErrors;

import org.xml.sax.Attributes;

// Base of the element handlers: the start of the element drops the state of the previous one,
// child elements are refused, and the end of its own element hands the handler back to the one
// that pushed it.
public abstract class BaseElementHandler implements XmlHandler {

    protected final HandlerContext context;

    protected BaseElementHandler(HandlerContext context) {
        this.context = context;
    }

    @Override
    public void reset() {
    }

    @Override
    public void begin(Attributes attributes) {
        reset();
    }

    @Override
    public void startChild(String name, Attributes attributes) {
        unexpectedElement(name);
    }

    @Override
    public void endChild(String name, CharSequence text) {
        unexpectedText(name);
    }

    @Override
    public void endChild(XmlHandler child) {
    }

    @Override
    public Object getResult() {
        return null;
    }

    // Ends this handler: the handler below it becomes current and is told.
    public final void end() {
        XmlHandler parent = context.popHandler(this);
        if (parent != null) {
            parent.endChild(this);
        }
    }

    @SneakyThrows
    protected void unexpectedElement(String name) {
        throw XmlErrors.unknownElement(getElementName(), name);
    }

    // The end of the own element ends the handler; text in any other element is refused.
    @SneakyThrows
    protected void unexpectedText(String name) {
        if (!getElementName().equals(name)) {
            throw XmlErrors.unsupportedElement(getElementName(), name);
        }
        end();
    }

}
