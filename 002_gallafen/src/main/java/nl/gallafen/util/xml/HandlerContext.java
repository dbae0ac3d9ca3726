package nl.gallafen.util.xml;

// The stack of handlers of one document: the top one gets the SAX events.
public interface HandlerContext {

    // Makes the handler the current one.
    void pushHandler(XmlHandler handler);

    // Removes the handler, which must be the current one, and returns the handler current after it.
    XmlHandler popHandler(XmlHandler handler);

}
