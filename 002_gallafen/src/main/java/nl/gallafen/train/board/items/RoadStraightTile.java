package nl.gallafen.train.board.items;

import nl.gallafen.train.item.Direction;

/**
 * Straight piece of road.
 */
public final class RoadStraightTile extends SegmentTile {

    /**
     * Creates new {@link RoadStraightTile}.
     */
    public RoadStraightTile() {
        super();
    }

    /**
     * Creates new {@link RoadStraightTile}.
     *
     * @param side Side of the tile.
     */
    public RoadStraightTile(Direction side) {
        super(side);
    }

    /**
     * Creates new {@link RoadStraightTile}.
     *
     * @param tile {@link RoadStraightTile} to make a clone of.
     */
    protected RoadStraightTile(RoadStraightTile tile) {
        super(tile);
    }

    @Override
    public RoadStraightTile copy() {
        return new RoadStraightTile(this);
    }
}
