package nl.gallafen.util.xml;

import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import nl.gallafen.common.geom.XmlErrors;

import org.xml.sax.Attributes;

// Document handler that hands each element below the root to the handler registered for its name.
public class ElementDispatcher extends RootParser {

    private final Map<String, XmlHandler> registered = new HashMap<>();

    public void register(XmlHandler handler) {
        registered.put(handler.getElementName(), handler);
    }

    @Override
    protected final void startChild(String child, Attributes attributes) {
        handleStart(child, attributes);
    }

    // An element started while no handler is current: the root element is taken, any other goes
    // to the handler registered for its name.
    @SneakyThrows
    protected void handleStart(String localName, Attributes attributes) {
        if (getRootName() == null) {
            super.startChild(localName, attributes);
            return;
        }
        XmlHandler handler = registered.get(localName);
        if (handler == null) {
            throw XmlErrors.unknownElement(getRootName(), localName);
        }
        pushHandler(handler);
        handler.begin(attributes);
    }

}
