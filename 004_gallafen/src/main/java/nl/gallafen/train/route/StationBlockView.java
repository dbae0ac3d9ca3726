/*
 * StationRoute wraps this with ImmutableList.ofIndexed to build its block list from the station's
 * references.
 */
package nl.gallafen.train.route;

import nl.gallafen.common.ElementSource;
import nl.gallafen.common.ImmutableList;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.StationBlockRef;

/**
 * Index-based adapter that exposes the Items of a StationBlockRef list.
 */
class StationBlockView implements ElementSource {

    final ImmutableList blocks;
    final StationRoute station;

    StationBlockView(final StationRoute station, final ImmutableList blocks)
    {
        this.station = station;
        this.blocks = blocks;
    }

    public LayoutBlock blockAt(final int index)
    {
        // Each entry must be a StationBlockRef, and its item is the block returned.
        return ((StationBlockRef) blocks.get(index)).getItem();
    }

    @Override
    public Object elementAt(final int index)
    {
        return blockAt(index);
    }
}
