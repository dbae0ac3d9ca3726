package nl.gallafen.train.board.items;

import nl.gallafen.train.item.Direction;

/**
 * Tile of a lane on the road.
 */
public final class LaneTile extends SegmentTile {

    /**
     * Creates new {@link LaneTile}.
     */
    public LaneTile() {
        super();
    }

    /**
     * Creates new {@link LaneTile}.
     *
     * @param side Side of the tile.
     */
    public LaneTile(Direction side) {
        super(side);
    }

    /**
     * Creates new {@link LaneTile}.
     *
     * @param tile {@link LaneTile} to make a clone of.
     */
    protected LaneTile(LaneTile tile) {
        super(tile);
    }

    @Override
    public LaneTile copy() {
        return new LaneTile(this);
    }
}
