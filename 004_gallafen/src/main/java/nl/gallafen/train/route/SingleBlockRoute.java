/*
 * A route target of exactly one layout block, never empty and without a station. Its name,
 * description and type come from that block. Block queries compare by identity, and the station
 * methods report nothing.
 */
package nl.gallafen.train.route;

import java.util.Collection;
import java.util.Iterator;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.train.model.BlockController2;
import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.model.LayoutBlock;

public final class SingleBlockRoute extends RouteTarget {

    private final LayoutBlock block;

    public SingleBlockRoute(final LayoutBlock block)
    {
        this.block = block;
    }

    @Override
    public RouteElementType getType()
    {
        return RouteElementType.BLOCK;
    }

    public LayoutBlock getBlock()
    {
        return block;
    }

    @Override
    public BlockController2 getStation()
    {
        return null;
    }

    @Override
    public boolean isEmpty()
    {
        return false;
    }

    @Override
    public int size()
    {
        return 1;
    }

    @Override
    public String getName()
    {
        return block.getName2();
    }

    @Override
    public String getDescription()
    {
        return block.getDescription();
    }

    @Override
    public BlockType getBlockType()
    {
        return block.getType();
    }

    @Override
    public ImmutableList getBlocks()
    {
        // Builds a new one-element list on each call.
        return ImmutableList.of(block);
    }

    public Iterator iterator()
    {
        // The iterator returns this route's block once.
        return new SingleBlockIterator(this);
    }

    @Override
    public boolean contains(final LayoutBlock block)
    {
        return this.block == block;
    }

    @Override
    public RouteTarget without(final LayoutBlock block)
    {
        // Removing its own block leaves nothing, so null is returned; any other block leaves this
        // route unchanged.
        return this.block == block ? null : this;
    }

    @Override
    public void addBlocks(final Collection blocks)
    {
        // Adds the single block to the caller's collection.
        blocks.add(this.block);
    }

    @Override
    public boolean containsStation(final BlockController2 station)
    {
        return false;
    }

    @Override
    public RouteTarget withoutStation(final BlockController2 station)
    {
        // The route holds no station, so removing one never changes it.
        return this;
    }

    @Override
    public void addStations(final Collection stations)
    {
    }

    @Override
    public int hashCode()
    {
        return block.hashCode();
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
            final SingleBlockRoute route = (SingleBlockRoute) obj;
            // Equal only when both routes hold the same block instance; hashCode follows the
            // block's own hashCode.
            result = this.block == route.block;
        }
        return result;
    }

    @Override
    public String toString()
    {
        return "Block: " + block.getName2();
    }
}
