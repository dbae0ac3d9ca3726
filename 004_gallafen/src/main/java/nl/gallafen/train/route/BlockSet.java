/*
 * An immutable set of block positions that a route waits on, built from a collection or from a
 * slice of a list. Lookups and listener calls go through each position's block, so a block is
 * matched by identity whatever its direction.
 */
package nl.gallafen.train.route;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import nl.gallafen.common.ImmutableSet;
import nl.gallafen.train.events.RouteListener2;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.BlockPosition;

/**
 * An immutable set of block positions.
 */
public final class BlockSet implements Iterable {

    private static ImmutableSet emptySet = ImmutableSet.empty();

    public static final BlockSet EMPTY = new BlockSet(emptySet);

    private final ImmutableSet routes;

    public static final BlockSet of(final Collection blocks)
    {
        // Every empty input shares the single EMPTY instance.
        if (blocks.isEmpty()) {
            return EMPTY;
        }
        return new BlockSet(ImmutableSet.copyOf(blocks));
    }

    public static final BlockSet ofRange(final List blocks, final int start, final int count)
    {
        // A count of zero returns EMPTY without touching the list, and a count of one skips
        // building an array.
        if (count == 0) {
            return EMPTY;
        }

        if (count == 1) {
            return new BlockSet(ImmutableSet.of(blocks.get(start)));
        }

        else {
            final ListIterator iterator;
            final BlockPosition[] items;

            // Copies count positions starting at index start, e.g. start 2 with count 3 takes list
            // items 2, 3 and 4; the list must hold at least start + count items or the iterator
            // throws.
            iterator = blocks.listIterator(start);
            items = new BlockPosition[count];
            for (int index = 0; index < count; index++) {
                items[index] = (BlockPosition) iterator.next();
            }

            return new BlockSet(ImmutableSet.ofArray(items));
        }
    }

    private BlockSet(final ImmutableSet routes)
    {
        this.routes = routes;
    }

    @Override
    public Iterator iterator()
    {
        return routes.iterator();
    }

    public int size()
    {
        return routes.size();
    }

    public boolean contains(final LayoutBlock block)
    {
        // Linear scan that compares blocks by identity and ignores each position's direction.
        for (final BlockPosition item: (Iterable<BlockPosition>) routes) {
            if (item.getBlock() == block) {
                return true;
            }
        }
        return false;
    }

    public void appendNames(final StringBuilder builder)
    {
        boolean first;

        first = true;
        for (final BlockPosition route: (Iterable<BlockPosition>) routes) {
            if (first) {
                first = false;
            }
            else {
                builder.append(", ");
            }
            builder.append(route.getBlock().getName2());
        }
    }

    /**
     * Registers the listener on the block of each position; removeListener must be called with the
     * same listener to undo this.
     */
    public void addListener(final RouteListener2 listener)
    {
        for (final BlockPosition route: (Iterable<BlockPosition>) routes) {
            route.getBlock().addListener(listener);
        }
    }

    public void removeListener(final RouteListener2 listener)
    {
        for (final BlockPosition route: (Iterable<BlockPosition>) routes) {
            route.getBlock().removeListener(listener);
        }
    }

    @Override
    public String toString()
    {
        return "Waiting blocks = " + routes;
    }
}
