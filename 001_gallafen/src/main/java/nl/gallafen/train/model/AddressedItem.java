package nl.gallafen.train.model;

/**
 * An item that is switched through an interface at a device address.
 */
public interface AddressedItem {

    /**
     * The interface the item is reached through.
     */
    InterfaceAddress getInterfaceAddress();

    /**
     * The address of the item on its interface.
     */
    DeviceAddress getAddress();
}
