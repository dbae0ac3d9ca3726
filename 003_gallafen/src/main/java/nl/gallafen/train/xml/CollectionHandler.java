package nl.gallafen.train.xml;

import nl.gallafen.xml.parse.ListElement;
import nl.gallafen.xml.parse.XmlElementHandler;

/**
 * Reads a collection element of a configuration file into a list, keeping the context and the
 * child handler at hand for subclasses that read the same collection under other names.
 */
public class CollectionHandler extends ListElement {

    /** The configuration context. */
    protected final ConfigContext context;

    /** The handler of one nested element. */
    protected final XmlElementHandler handler;

    /**
     * Creates a collection handler.
     * @param context The configuration context.
     * @param elementName The name of the collection element.
     * @param handler The handler of one nested element.
     */
    public CollectionHandler(ConfigContext context, String elementName, XmlElementHandler handler) {
        super(context, elementName, handler);
        this.context = context;
        this.handler = handler;
    }
}
