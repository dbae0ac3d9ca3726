package nl.gallafen.train.layout;

import nl.gallafen.text.Alignment;
import nl.gallafen.text.Direction;
import nl.gallafen.train.model.RailItem;

/**
 * Base class for the text labels placed along a track: the style of their text
 * and the stop they hold. The spacing also tells the number of tiles the label marks.
 */
public abstract class AbstractLabel extends AbstractTrackPiece implements StopHolder {

    private Direction orientation;
    private Alignment alignment;
    private float spacing;
    private RailItem stop;

    protected AbstractLabel() {
        this(Direction.HORIZONTAL, Alignment.CENTER, 0.0f);
    }

    protected AbstractLabel(final Direction orientation, final Alignment alignment, final float spacing) {
        this.orientation = orientation;
        this.alignment = alignment;
        this.spacing = spacing;
    }

    /**
     * Copy constructor; the copy holds the same stop.
     */
    protected AbstractLabel(final AbstractLabel other) {
        super(other);
        this.orientation = other.orientation;
        this.alignment = other.alignment;
        this.spacing = other.spacing;
        this.stop = other.stop;
    }

    @Override
    public final Direction getOrientation() {
        return orientation;
    }

    @Override
    public final void setOrientation(final Direction orientation) {
        this.orientation = orientation;
        onChanged();
    }

    @Override
    public final Alignment getAlignment() {
        return alignment;
    }

    @Override
    public final void setAlignment(final Alignment alignment) {
        this.alignment = alignment;
        onChanged();
    }

    @Override
    public final float getSpacing() {
        return spacing;
    }

    @Override
    public final void setSpacing(final float spacing) {
        this.spacing = spacing;
        onChanged();
    }

    /**
     * The number of tiles the label marks, the spacing rounded.
     */
    public final int getCount() {
        return Math.round(spacing);
    }

    @Override
    public final RailItem getStop() {
        return stop;
    }

    @Override
    public final void setStop(final RailItem stop) {
        if (this.stop != stop) {
            this.stop = stop;
            onChanged();
        }
    }

    /**
     * Drops the stop when it is the one held here.
     */
    @Override
    public void detachStop(final RailItem stop) {
        if (this.stop == stop) {
            setStop(null);
        }
    }

    @Override
    public final void draw(final Painter painter) {
        drawLabel(painter);
    }

    /**
     * Draws the label itself.
     */
    protected abstract void drawLabel(Painter painter);
}
