package nl.gallafen.train.xml;

/**
 * Base handler of a configured item (car, wagon, locomotive) that may carry several addresses.
 */
public abstract class ConfigItemHandler extends AddressListHandler {

    /**
     * Creates an item handler.
     * @param context The configuration context.
     * @param initialLength The number of addresses room is made for at first.
     */
    public ConfigItemHandler(ConfigContext context, int initialLength) {
        super(context, initialLength);
    }
}
