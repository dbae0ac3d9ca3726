package nl.gallafen.train.board.items;

import nl.gallafen.train.item.Direction;

/**
 * Tile of a road intersection.
 */
public final class IntersectionTile extends SegmentTile {

    /**
     * Creates new {@link IntersectionTile}.
     */
    public IntersectionTile() {
        super();
    }

    /**
     * Creates new {@link IntersectionTile}.
     *
     * @param side Side of the tile.
     */
    public IntersectionTile(Direction side) {
        super(side);
    }

    /**
     * Creates new {@link IntersectionTile}.
     *
     * @param tile {@link IntersectionTile} to make a clone of.
     */
    protected IntersectionTile(IntersectionTile tile) {
        super(tile);
    }

    @Override
    public IntersectionTile copy() {
        return new IntersectionTile(this);
    }
}
