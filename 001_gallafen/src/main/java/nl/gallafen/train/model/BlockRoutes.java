package nl.gallafen.train.model;

import java.util.Collection;

import nl.gallafen.util.ImmutableList;

/**
 * The routes set over a block, one entry for each side a decoder runs it from.
 */
public final class BlockRoutes {

    /** The routes of a block that no decoder runs over. */
    public static final BlockRoutes EMPTY = new BlockRoutes(ImmutableList.empty());

    private final ImmutableList<RouteEntry> entries;

    public BlockRoutes(ImmutableList<RouteEntry> entries) {
        this.entries = entries;
    }

    public static BlockRoutes of(Collection<RouteEntry> entries) {
        return new BlockRoutes(ImmutableList.copyOfCollection(entries));
    }

    public ImmutableList<RouteEntry> getEntries() {
        return entries;
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    /**
     * @return the entry run by the given decoder, or {@code null} if it runs none
     */
    public RouteEntry forDecoder(Decoder decoder) {
        for (RouteEntry entry : entries) {
            if (entry.getDecoder() == decoder) {
                return entry;
            }
        }
        return null;
    }

    /**
     * @return the entry used from the given side, or {@code null} if there is none
     */
    public RouteEntry forSide(Direction side) {
        for (RouteEntry entry : entries) {
            if (entry.getSide() == side) {
                return entry;
            }
        }
        return null;
    }
}
