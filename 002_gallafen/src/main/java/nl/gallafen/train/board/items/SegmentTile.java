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
 * Tile of the road drawn as a block segment, with a simple view of its place and side.
 */
public abstract class SegmentTile extends AbstractTrackPiece implements Editable, SwitchableTile {

    protected SegmentTile() {
        super();
    }

    /**
     * @param side Side of the tile.
     */
    protected SegmentTile(Direction side) {
        super(side);
    }

    /**
     * @param tile tile to make a clone of.
     */
    protected SegmentTile(SegmentTile tile) {
        super(tile);
    }

    public SimpleView createView(ViewContainer item) {
        return new SimpleView(getTileX(), getTileY(), getOrientation2(), getSide(), (BoardView) item);
    }

    @Override
    public void draw(Painter painter) {
        painter.paintBlockSegment((SwitchableTile) this);
    }
}
