package nl.gallafen.train.board.items;

import nl.gallafen.train.item.Direction;

/**
 * Road tile holding a contact that vehicles trigger.
 */
public final class RoadContactTile extends SegmentTile {

    /**
     * Creates new {@link RoadContactTile}.
     */
    public RoadContactTile() {
        super();
    }

    /**
     * Creates new {@link RoadContactTile}.
     *
     * @param side Side of the tile.
     */
    public RoadContactTile(Direction side) {
        super(side);
    }

    /**
     * Creates new {@link RoadContactTile}.
     *
     * @param tile {@link RoadContactTile} to make a clone of.
     */
    protected RoadContactTile(RoadContactTile tile) {
        super(tile);
    }

    @Override
    public RoadContactTile copy() {
        return new RoadContactTile(this);
    }
}
