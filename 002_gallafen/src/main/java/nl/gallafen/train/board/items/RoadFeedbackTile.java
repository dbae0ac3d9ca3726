package nl.gallafen.train.board.items;

import nl.gallafen.train.item.Direction;

/**
 * Road tile holding a feedback that reports vehicles passing.
 */
public final class RoadFeedbackTile extends SegmentTile {

    /**
     * Creates new {@link RoadFeedbackTile}.
     */
    public RoadFeedbackTile() {
        super();
    }

    /**
     * Creates new {@link RoadFeedbackTile}.
     *
     * @param side Side of the tile.
     */
    public RoadFeedbackTile(Direction side) {
        super(side);
    }

    /**
     * Creates new {@link RoadFeedbackTile}.
     *
     * @param tile {@link RoadFeedbackTile} to make a clone of.
     */
    protected RoadFeedbackTile(RoadFeedbackTile tile) {
        super(tile);
    }

    @Override
    public RoadFeedbackTile copy() {
        return new RoadFeedbackTile(this);
    }
}
