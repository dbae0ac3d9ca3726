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
 * Tile of a lane on the road.
 */
public final class LaneTile extends AbstractTrackPiece implements Editable, SwitchableTile {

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

    public SimpleView createView(ViewContainer item) {
        return new SimpleView(getTileX(), getTileY(), getOrientation2(), getSide(), (BoardView) item);
    }

    @Override
    public void draw(Painter painter) {
        painter.paintBlockSegment((SwitchableTile) this);
    }
}
