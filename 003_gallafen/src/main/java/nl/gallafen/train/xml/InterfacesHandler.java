package nl.gallafen.train.xml;

/**
 * List handler for interfaces; each child is read by one shared InterfaceHandler.
 */
public final class InterfacesHandler extends BaseListHandler {

    public InterfacesHandler(final ConfigContext context) {
        super(context, "interfaces", new InterfaceHandler(context));
    }
}
