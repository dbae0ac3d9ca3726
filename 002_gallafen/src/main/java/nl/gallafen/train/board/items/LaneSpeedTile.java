package nl.gallafen.train.board.items;

import nl.gallafen.train.item.Direction;

/**
 * Lane tile that sets the speed of vehicles on the lane.
 */
public final class LaneSpeedTile extends SegmentTile {

    /**
     * Creates new {@link LaneSpeedTile}.
     */
    public LaneSpeedTile() {
        super();
    }

    /**
     * Creates new {@link LaneSpeedTile}.
     *
     * @param side Side of the tile.
     */
    public LaneSpeedTile(Direction side) {
        super(side);
    }

    /**
     * Creates new {@link LaneSpeedTile}.
     *
     * @param tile {@link LaneSpeedTile} to make a clone of.
     */
    protected LaneSpeedTile(LaneSpeedTile tile) {
        super(tile);
    }

    @Override
    public LaneSpeedTile copy() {
        return new LaneSpeedTile(this);
    }
}
