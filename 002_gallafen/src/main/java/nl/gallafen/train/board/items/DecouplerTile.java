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
 * Track tile holding a decoupler.
 */
public final class DecouplerTile extends AbstractTrackPiece implements Editable, SwitchableTile {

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

    public SimpleView createView(ViewContainer item) {
        return new SimpleView(getTileX(), getTileY(), getOrientation2(), getSide(), (BoardView) item);
    }

    @Override
    public void draw(Painter painter) {
        painter.paintBlockSegment((SwitchableTile) this);
    }
}
