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

    /**
     * Makes a new light with the given name, description, initial state and type. A collection
     * that holds no lights does not keep it: the caller adds it to the layout.
     */
    default LightPart createLight(String name, String description, SignalState state, SignalAspectType type) {
        LightPartItem light = new LightPartItem();
        light.setName(name);
        light.setDescription(description);
        light.setLightType(type);
        light.setInitialState(state);
        return light;
    }

    /**
     * Makes a new crossing with the given name, description, mode and type. A collection that
     * holds no crossings does not keep it: the caller adds it to the layout.
     */
    default CrossingPart create(String name, String description, CrossingMode mode, CrossingType type) {
        CrossingPartItem crossing = new CrossingPartItem();
        crossing.setName(name);
        crossing.setDescription(description);
        crossing.setType(type);
        crossing.setMode(mode);
        return crossing;
    }

    /**
     * Makes a new shift table with the given name, title and connection, starting from the given
     * settings. A collection that holds no shift tables does not keep it: the caller adds it to the
     * layout.
     */
    default ShiftTablePart create(String name, String title, ShiftTableDefaults defaults,
            ShiftTableConnection connection) {
        ShiftTablePartItem shiftTable = new ShiftTablePartItem();
        shiftTable.setName(name);
        shiftTable.setTitle(title);
        shiftTable.setConnection(connection);
        return shiftTable;
    }
}
