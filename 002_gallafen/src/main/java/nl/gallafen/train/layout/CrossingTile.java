package nl.gallafen.train.layout;

import nl.gallafen.train.view.BoardView;
import nl.gallafen.train.view.CrossingView;
import nl.gallafen.train.item.Direction;
import nl.gallafen.train.view.ViewContainer;

/**
 * Crossing tile that is drawn as a signal component.
 */
public final class CrossingTile extends AbstractSignal implements SignalComponent {

    /**
     * Creates new {@link CrossingTile}.
     *
     * @param o Rotation of the tile.
     */
    public CrossingTile(int o) {
        // The int form takes a rotation, the Side form a side; both go to the signal base.
        super(o);
    }

    /**
     * Creates new {@link CrossingTile}.
     *
     * @param rail Side in which the tile must be constructed.
     */
    public CrossingTile(Direction rail) {
        super(rail);
    }

    /**
     * Creates new {@link CrossingTile}.
     *
     * @param t {@link CrossingTile} to make a clone of.
     */
    protected CrossingTile(CrossingTile t) {
        super(t);
    }

    @Override
    public CrossingTile copy() {
        // copy goes through the copy constructor so subclass state is kept.
        return new CrossingTile(this);
    }

    public CrossingView createView(ViewContainer item) {
        // The container is cast to BoardView; any other container throws.
        return new CrossingView(getTileX(), getTileY(), getOrientation2(), getShape(), getSide(), (BoardView) item);
    }

    @Override
    public void drawWith(Painter g) {
        // Drawn as a signal component rather than as a track tile.
        g.paintCurvedBlock((SignalComponent) this);
    }
}
