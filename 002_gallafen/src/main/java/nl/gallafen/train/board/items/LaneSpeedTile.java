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
 * Lane tile that sets the speed of vehicles on the lane.
 */
public final class LaneSpeedTile extends AbstractTrackPiece implements Editable, SwitchableTile {

    /**
     * Creates new {@link LaneSpeedTile}.
     */
    public LaneSpeedTile() {
        super();
    }

    /**
     * Creates new {@link LaneSpeedTile}.
     *
     * @param side Side of the tile.
     */
    public LaneSpeedTile(Direction side) {
        super(side);
    }

    /**
     * Creates new {@link LaneSpeedTile}.
     *
     * @param tile {@link LaneSpeedTile} to make a clone of.
     */
    protected LaneSpeedTile(LaneSpeedTile tile) {
        super(tile);
    }

    @Override
    public LaneSpeedTile copy() {
        return new LaneSpeedTile(this);
    }

    public SimpleView createView(ViewContainer item) {
        return new SimpleView(getTileX(), getTileY(), getOrientation2(), getSide(), (BoardView) item);
    }

    @Override
    public void draw(Painter painter) {
        painter.paintBlockSegment((SwitchableTile) this);
    }
}
