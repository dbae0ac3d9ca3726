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
 * Straight piece of road.
 */
public final class RoadStraightTile extends AbstractTrackPiece implements Editable, SwitchableTile {

    /**
     * Creates new {@link RoadStraightTile}.
     */
    public RoadStraightTile() {
        super();
    }

    /**
     * Creates new {@link RoadStraightTile}.
     *
     * @param side Side of the tile.
     */
    public RoadStraightTile(Direction side) {
        super(side);
    }

    /**
     * Creates new {@link RoadStraightTile}.
     *
     * @param tile {@link RoadStraightTile} to make a clone of.
     */
    protected RoadStraightTile(RoadStraightTile tile) {
        super(tile);
    }

    @Override
    public RoadStraightTile copy() {
        return new RoadStraightTile(this);
    }

    public SimpleView createView(ViewContainer item) {
        return new SimpleView(getTileX(), getTileY(), getOrientation2(), getSide(), (BoardView) item);
    }

    @Override
    public void draw(Painter painter) {
        painter.paintBlockSegment((SwitchableTile) this);
    }
}
