package nl.gallafen.train.xml;

import nl.gallafen.xml.parse.ListElement;
import nl.gallafen.xml.parse.XmlElementHandler;

/**
 * Reads a list element of a configuration file; each nested element is read by the child handler
 * and its result added to the list.
 */
public class BaseListHandler extends ListElement {

    /**
     * Creates a list handler.
     * @param context The configuration context.
     * @param elementName The name of the list element.
     * @param childHandler The handler of one nested element.
     */
    public BaseListHandler(ConfigContext context, String elementName, XmlElementHandler childHandler) {
        super(context, elementName, childHandler);
    }
}
