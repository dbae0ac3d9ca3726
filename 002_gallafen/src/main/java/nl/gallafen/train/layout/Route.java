package nl.gallafen.train.layout;

import nl.gallafen.train.item.Direction;
import nl.gallafen.util.ImmutableList;

/**
 * The linked items of one connection in path order, with the side at which the path leaves its
 * first item and the side at which it leaves its last item.
 */
public final class Route {

    public static final Route EMPTY = new Route(ImmutableList.empty(), Direction.NONE, Direction.NONE);

    /**
     * The path starts against the side of its first item and ends at the side of its last item;
     * items that are not linkable leave that end unset.
     */
    public static Route fromItems(final ImmutableList items) {
        if (items.isEmpty()) {
            return EMPTY;
        }
        return new Route(items, sideOf(items.getFirst()).opposite(), sideOf(items.getLast()));
    }

    private static Direction sideOf(final Object item) {
        return item instanceof Linkable ? ((Linkable) item).getSide() : Direction.NONE;
    }

    private final ImmutableList items;
    private final Direction start;
    private final Direction end;

    private Route(final ImmutableList items, final Direction start, final Direction end) {
        this.items = items;
        this.start = start;
        this.end = end;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public ImmutableList getItems() {
        return items;
    }

    public Direction getStart() {
        return start;
    }

    public Direction getEnd() {
        return end;
    }
}
