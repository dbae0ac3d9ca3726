package nl.gallafen.train.layout;

import nl.gallafen.train.view.BoardView;
import nl.gallafen.train.view.SlopeView;
import nl.gallafen.train.view.ViewContainer;
import nl.gallafen.text.Alignment;
import nl.gallafen.text.Direction;

/**
 * Generic implementation of an up/down slope marker.
 */
public final class SlopeTile extends AbstractMarker implements SignalComponent {


    /**
     * Creates new {@link SlopeTile}.
     */
    public SlopeTile() {}

    /**
     * Creates new {@link SlopeTile}.
     *
     * @param orientation Side the marker aligns to.
     * @param position Orientation of the marker.
     * @param align Alignment of marker onto the side.
     * @param count Number of tiles the marker spans.
     */
    public SlopeTile(nl.gallafen.train.item.Direction orientation, Direction position, Alignment align, float count) {
        // Parameter names differ from their order in the superclass call; they are passed as they
        // stand.
        super(orientation, position, align, count);
    }

    /**
     * Creates new {@link SlopeTile}.
     *
     * @param t {@link SlopeTile} to make a clone of.
     */
    protected SlopeTile(SlopeTile t) {
        super(t);
    }

    @Override
    public SlopeTile copy() {
        // copy goes through the copy constructor so marker settings are kept.
        return new SlopeTile(this);
    }

    public SlopeView createView(ViewContainer item) {
        SlopeView g = new SlopeView(getTileX(), getTileY(), getOrientation(), getShape(), getSide(), (BoardView) item,
                getAlignment(), getSpacing(), getCount());

        // // Copy the 'stop' property
        g.setStop(getStop());
        return g;
    }

    @Override
    public void drawTo(Painter g) {
        // Drawn as a signal component.
        g.paintCurvedBlock((SignalComponent) this);
    }
}
