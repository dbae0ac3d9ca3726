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
 * Road tile that gives the direction vehicles drive in.
 */
public final class RoadDirectionTile extends AbstractTrackPiece implements Editable, SwitchableTile {

    /**
     * Creates new {@link RoadDirectionTile}.
     */
    public RoadDirectionTile() {
        super();
    }

    /**
     * Creates new {@link RoadDirectionTile}.
     *
     * @param side Side of the tile.
     */
    public RoadDirectionTile(Direction side) {
        super(side);
    }

    /**
     * Creates new {@link RoadDirectionTile}.
     *
     * @param tile {@link RoadDirectionTile} to make a clone of.
     */
    protected RoadDirectionTile(RoadDirectionTile tile) {
        super(tile);
    }

    @Override
    public RoadDirectionTile copy() {
        return new RoadDirectionTile(this);
    }

    public SimpleView createView(ViewContainer item) {
        return new SimpleView(getTileX(), getTileY(), getOrientation2(), getSide(), (BoardView) item);
    }

    @Override
    public void draw(Painter painter) {
        painter.paintBlockSegment((SwitchableTile) this);
    }
}
