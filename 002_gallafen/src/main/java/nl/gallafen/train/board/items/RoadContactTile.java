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
 * Road tile holding a contact that vehicles trigger.
 */
public final class RoadContactTile extends AbstractTrackPiece implements Editable, SwitchableTile {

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

    public SimpleView createView(ViewContainer item) {
        return new SimpleView(getTileX(), getTileY(), getOrientation2(), getSide(), (BoardView) item);
    }

    @Override
    public void draw(Painter painter) {
        painter.paintBlockSegment((SwitchableTile) this);
    }
}
