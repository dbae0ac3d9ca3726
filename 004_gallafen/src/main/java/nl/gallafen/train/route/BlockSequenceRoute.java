/*
 * A route target made of an ordered, fixed list of layout blocks, with no station. Name,
 * description and block type come from the first block, and an empty list gives empty text and
 * BlockType.NONE. Removing a block builds a new route instead of changing this one. Two routes are
 * equal only when they share the very same list instance.
 */
package nl.gallafen.train.route;

import java.util.Collection;
import java.util.Iterator;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.train.model.BlockController2;
import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.model.LayoutBlock;

public final class BlockSequenceRoute extends RouteTarget {

    private static final ImmutableList emptyBlocks = ImmutableList.empty();

    /**
     * Shared route with no blocks, visible only within the package.
     */
    static final BlockSequenceRoute NO_BLOCKS = new BlockSequenceRoute(emptyBlocks);

    private final ImmutableList blocks;

    public BlockSequenceRoute(final ImmutableList blocks)
    {
        this.blocks = blocks;
    }

    @Override
    public RouteElementType getType()
    {
        return RouteElementType.BLOCKS;
    }

    @Override
    public boolean isEmpty()
    {
        return blocks.isEmpty();
    }

    @Override
    public int size()
    {
        return blocks.size();
    }

    public Iterator iterator()
    {
        return blocks.iterator();
    }

    @Override
    public String getName()
    {
        // Only the first block names the route; an empty list gives an empty string and first() is
        // never called.
        return blocks.isEmpty() ? "" : ((LayoutBlock) blocks.first()).getName2();
    }

    @Override
    public String getDescription()
    {
        return blocks.isEmpty() ? "" : ((LayoutBlock) blocks.first()).getDescription();
    }

    @Override
    public BlockType getBlockType()
    {
        return blocks.isEmpty()? BlockType.NONE: ((LayoutBlock) blocks.first()).getType();
    }

    @Override
    public BlockController2 getStation()
    {
        return null;
    }

    @Override
    public ImmutableList getBlocks()
    {
        return blocks;
    }

    @Override
    public boolean contains(final LayoutBlock block)
    {
        return blocks.contains(block);
    }

    @Override
    public RouteTarget without(final LayoutBlock block)
    {
        final ImmutableList newBlocks;

        newBlocks = blocks.without(block);
        // The reference check relies on without handing back the same list when the block is
        // absent, so an unchanged route returns itself instead of a copy.
        if (blocks == newBlocks) {
            return this;
        }
        // Removing the last remaining block gives null, not an empty route, so callers must handle
        // null.
        return newBlocks.isEmpty() ? null : ofBlocks(newBlocks);
    }

    @Override
    public void addBlocks(final Collection blocks)
    {
        // The parameter shadows the field: this copies the route's blocks into the caller's
        // collection.
        blocks.addAll(this.blocks);
    }

    @Override
    public boolean containsStation(final BlockController2 station)
    {
        return false;
    }

    @Override
    public RouteTarget withoutStation(final BlockController2 station)
    {
        return this;
    }

    @Override
    public void addStations(final Collection stations)
    {
    }

    @Override
    public int hashCode()
    {
        return blocks.hashCode();
    }

    @Override
    public boolean equals(final Object obj)
    {
        final boolean result;

        if (this == obj) {
            result = true;
        }
        else if (obj == null || getClass() != obj.getClass()) {
            result = false;
        }
        else {
            final BlockSequenceRoute route = (BlockSequenceRoute) obj;
            // Lists are compared by identity, so two routes with equal but separate lists are not
            // equal, while hashCode still uses the list's own hashCode.
            result = this.blocks == route.blocks;
        }
        return result;
    }

    @Override
    public String toString()
    {
        final StringBuilder builder;
        boolean first;

        // Capacity guess of 10 characters for the prefix plus about 8 per block name, e.g. 58 for
        // six blocks; the builder grows if the names are longer.
        builder = new StringBuilder(10 + blocks.size() * 8);
        builder.append("Blocks ");

        first = true;
        for (final LayoutBlock block: (Iterable<LayoutBlock>) blocks) {
            if (first) {
                first = false;
            }
            else {
                builder.append(", ");
            }
            builder.append(block.getName2());
        }

        return builder.toString();
    }
}
