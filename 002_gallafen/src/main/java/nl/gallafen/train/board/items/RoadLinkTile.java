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
 * Road tile that links one road to another.
 */
public final class RoadLinkTile extends AbstractTrackPiece implements Editable, SwitchableTile {

    /**
     * Creates new {@link RoadLinkTile}.
     */
    public RoadLinkTile() {
        super();
    }

    /**
     * Creates new {@link RoadLinkTile}.
     *
     * @param side Side of the tile.
     */
    public RoadLinkTile(Direction side) {
        super(side);
    }

    /**
     * Creates new {@link RoadLinkTile}.
     *
     * @param tile {@link RoadLinkTile} to make a clone of.
     */
    protected RoadLinkTile(RoadLinkTile tile) {
        super(tile);
    }

    @Override
    public RoadLinkTile copy() {
        return new RoadLinkTile(this);
    }

    public SimpleView createView(ViewContainer item) {
        return new SimpleView(getTileX(), getTileY(), getOrientation2(), getSide(), (BoardView) item);
    }

    @Override
    public void draw(Painter painter) {
        painter.paintBlockSegment((SwitchableTile) this);
    }
}
