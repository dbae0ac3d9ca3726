package nl.gallafen.train.layout;

import nl.gallafen.train.view.BoardView;
import nl.gallafen.train.item.Direction;
import nl.gallafen.train.view.SimpleView;
import nl.gallafen.train.view.ViewContainer;

/**
 * Generic implementation of a switchable simple drawable component.
 */
public final class SimpleTile extends AbstractTrackPiece implements Editable, SwitchableTile {

    /**
     * Creates new {@link SimpleTile}.
     */
    public SimpleTile() {
        super();
    }

    /**
     * Creates new {@link SimpleTile}.
     *
     * @param r Side of the tile.
     */
    public SimpleTile(Direction r) {
        super(r);
    }

    /**
     * Creates new {@link SimpleTile}.
     *
     * @param stop {@link SimpleTile} to make a clone of.
     */
    protected SimpleTile(SimpleTile stop) {
        super(stop);
    }

    @Override
    public SimpleTile copy() {
        // copy goes through the copy constructor so the side is kept.
        return new SimpleTile(this);
    }

    public SimpleView createView(ViewContainer item) {
        // The container is cast to BoardView; any other container throws.
        return new SimpleView(getTileX(), getTileY(), getOrientation2(), getSide(), (BoardView) item);
    }

    @Override
    public void draw(Painter painter) {
        // Drawn as a plain tile only.
        painter.paintBlockSegment((SwitchableTile) this);
    }
}
