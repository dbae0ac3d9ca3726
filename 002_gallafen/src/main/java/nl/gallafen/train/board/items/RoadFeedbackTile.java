package nl.gallafen.train.board.items;

import nl.gallafen.train.item.Direction;
import nl.gallafen.train.layout.AbstractTrackPiece;
import nl.gallafen.train.layout.Editable;
import nl.gallafen.train.layout.Painter;
import nl.gallafen.train.layout.SwitchableTile;
import nl.gallafen.train.view.BoardView;
import nl.gallafen.train.view.SimpleView;
import nl.gallafen.train.view.ViewContainer;

/**
 * Road tile holding a feedback that reports vehicles passing.
 */
public final class RoadFeedbackTile extends AbstractTrackPiece implements Editable, SwitchableTile {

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

    public SimpleView createView(ViewContainer item) {
        return new SimpleView(getTileX(), getTileY(), getOrientation2(), getSide(), (BoardView) item);
    }

    @Override
    public void draw(Painter painter) {
        painter.paintBlockSegment((SwitchableTile) this);
    }
}
