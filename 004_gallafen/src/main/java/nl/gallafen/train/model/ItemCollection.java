package nl.gallafen.train.model;

import nl.gallafen.common.ImmutableList;

/**
 * The named items a handle holds, in their order.
 */
public interface ItemCollection {

    /**
     * A snapshot of the items; later changes to the collection are not seen in it.
     */
    ImmutableList getAll();

    /**
     * The item held under the given name, or null if none is.
     */
    Configurable2 findByName(String name);

    /**
     * Whether an item with the given name is held.
     */
    boolean containsName(String name);

    /**
     * The number of items held.
     */
    default int count() {
        return getAll().size();
    }

    /**
     * Whether no item is held.
     */
    default boolean isEmpty() {
        return count() == 0;
    }

    /**
     * Whether the given item is held.
     */
    default boolean contains(Object item) {
        return getAll().contains(item);
    }

    /**
     * Makes a new relay element with the given name, description, connection sides and kind. A
     * collection that holds no relays does not keep it: the caller adds it to the layout.
     */
    default ElementRef createRelay(String name, String description, ConnectionSides connections, RelayKind mode) {
        RelayPart relay = new RelayPart(mode, connections);
        relay.setName(name);
        relay.setDescription(description);
        return relay;
    }
}
