package nl.gallafen.train.board.items;

import nl.gallafen.train.item.Direction;

/**
 * Road tile that links one road to another.
 */
public final class RoadLinkTile extends SegmentTile {

    /**
     * Creates new {@link RoadLinkTile}.
     */
    public RoadLinkTile() {
        super();
    }

    /**
     * Creates new {@link RoadLinkTile}.
     *
     * @param side Side of the tile.
     */
    public RoadLinkTile(Direction side) {
        super(side);
    }

    /**
     * Creates new {@link RoadLinkTile}.
     *
     * @param tile {@link RoadLinkTile} to make a clone of.
     */
    protected RoadLinkTile(RoadLinkTile tile) {
        super(tile);
    }

    @Override
    public RoadLinkTile copy() {
        return new RoadLinkTile(this);
    }
}
