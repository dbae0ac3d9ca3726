package nl.gallafen.train.layout;

import nl.gallafen.train.view.BoardView;
import nl.gallafen.train.view.BufferStopView;
import nl.gallafen.train.view.ViewContainer;

/**
 * Buffer stop tile.
 */
public final class BufferStopTile extends AbstractSignalElement implements SwitchableTile {

    /**
     * Creates new {@link BufferStopTile}.
     */
    public BufferStopTile() {
        super();
    }

    /**
     * Creates new {@link BufferStopTile}.
     *
     * @param stop {@link BufferStopTile} to make a clone of.
     */
    protected BufferStopTile(BufferStopTile stop) {
        super(stop);
    }

    @Override
    public BufferStopTile copy() {
        // copy goes through the copy constructor so signal state is kept.
        return new BufferStopTile(this);
    }

    public BufferStopView createView(ViewContainer item) {
        return new BufferStopView(getTileX(), getTileY(), getOrientation2(), getSide(), (BoardView) item);
    }

    @Override
    public void draw(Painter g) {
        // The stop is drawn first, then its end marker over it.
        g.paintBlockEnd((SwitchableTile) this);
        g.drawBufferEnd();
    }
}
