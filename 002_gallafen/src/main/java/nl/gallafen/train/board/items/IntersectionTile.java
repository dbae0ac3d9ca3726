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
 * Tile of a road intersection.
 */
public final class IntersectionTile extends AbstractTrackPiece implements Editable, SwitchableTile {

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

    public SimpleView createView(ViewContainer item) {
        return new SimpleView(getTileX(), getTileY(), getOrientation2(), getSide(), (BoardView) item);
    }

    @Override
    public void draw(Painter painter) {
        painter.paintBlockSegment((SwitchableTile) this);
    }
}
