package nl.gallafen.train.model.address;

import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.util.Grouping;
import nl.gallafen.train.world.World;

/**
 * An item that is reached through one address or a list of addresses, shown in the grouping it
 * sets or inherits from its world.
 */
public interface Addressable {

    /**
     * @return the addresses of the item, or null when it has a single address
     */
    AddressList getAddresses();

    /**
     * @return the single address of the item
     */
    Address getAddress();

    /**
     * @return the grouping to show the addresses in; an inherited one takes the world's grouping
     */
    Grouping getGrouping();

    /**
     * @return the world the item belongs to, or null
     */
    World getWorld();

    /**
     * @return true when the item is marked and its addresses are shown in the marked colour
     */
    boolean isMarked();

}
