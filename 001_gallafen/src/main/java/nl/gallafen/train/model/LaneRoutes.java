package nl.gallafen.train.model;

import java.util.Collection;

import nl.gallafen.util.ImmutableList;

/**
 * The items that run a route over a lane.
 */
public final class LaneRoutes {

    /** The routes of a lane that no item runs over. */
    public static final LaneRoutes EMPTY = new LaneRoutes(ImmutableList.empty());

    private final ImmutableList<Accessory2> items;

    public LaneRoutes(ImmutableList<Accessory2> items) {
        this.items = items;
    }

    public static LaneRoutes of(Collection<? extends Accessory2> items) {
        return new LaneRoutes(ImmutableList.copyOfCollection(items));
    }

    public ImmutableList<Accessory2> getItems() {
        return items;
    }

    /**
     * Adds the items to the given collection.
     * @param to the collection to fill
     */
    public void collectInto(Collection to) {
        to.addAll(items);
    }
}
