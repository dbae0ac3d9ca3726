package nl.gallafen.train.board.items;

import nl.gallafen.train.item.Direction;

/**
 * Track tile holding a decoupler.
 */
public final class DecouplerTile extends SegmentTile {

    /**
     * Creates new {@link DecouplerTile}.
     */
    public DecouplerTile() {
        super();
    }

    /**
     * Creates new {@link DecouplerTile}.
     *
     * @param side Side of the tile.
     */
    public DecouplerTile(Direction side) {
        super(side);
    }

    /**
     * Creates new {@link DecouplerTile}.
     *
     * @param tile {@link DecouplerTile} to make a clone of.
     */
    protected DecouplerTile(DecouplerTile tile) {
        super(tile);
    }

    @Override
    public DecouplerTile copy() {
        return new DecouplerTile(this);
    }
}
