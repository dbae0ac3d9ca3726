package nl.gallafen.train.xml;

import nl.gallafen.train.parser.InterfaceParser;

/**
 * List handler for interfaces; each child is read by one shared InterfaceParser.
 */
public final class InterfacesHandler extends BaseListHandler {

    public InterfacesHandler(final ConfigContext context) {
        super(context, "interfaces", new ParserBridge<>(context, InterfaceParser::new));
    }
}
