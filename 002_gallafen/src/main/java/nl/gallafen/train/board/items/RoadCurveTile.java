package nl.gallafen.train.board.items;

import nl.gallafen.train.layout.AbstractTrackPiece;
import nl.gallafen.train.layout.Editable;
import nl.gallafen.train.layout.Painter;
import nl.gallafen.train.layout.SwitchableTile;
import nl.gallafen.train.view.BoardView;
import nl.gallafen.train.view.SimpleView;
import nl.gallafen.train.view.ViewContainer;

/**
 * Curved piece of road; its size is the number of tiles the curve spans.
 */
public final class RoadCurveTile extends AbstractTrackPiece implements Editable, SwitchableTile {

    private final int size;

    /**
     * Creates new {@link RoadCurveTile}.
     *
     * @param size Number of tiles the curve spans.
     */
    public RoadCurveTile(int size) {
        super();
        this.size = size;
    }

    /**
     * Creates new {@link RoadCurveTile}.
     *
     * @param tile {@link RoadCurveTile} to make a clone of.
     */
    protected RoadCurveTile(RoadCurveTile tile) {
        super(tile);
        this.size = tile.size;
    }

    public int getSize() {
        return size;
    }

    @Override
    public RoadCurveTile copy() {
        return new RoadCurveTile(this);
    }

    public SimpleView createView(ViewContainer item) {
        return new SimpleView(getTileX(), getTileY(), getOrientation2(), getSide(), (BoardView) item);
    }

    @Override
    public void draw(Painter painter) {
        painter.paintBlockSegment((SwitchableTile) this);
    }
}
