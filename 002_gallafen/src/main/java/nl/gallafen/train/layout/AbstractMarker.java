package nl.gallafen.train.layout;

import nl.gallafen.text.Alignment;
import nl.gallafen.text.Direction;
import nl.gallafen.train.model.RailItem;

/**
 * Base class for the markers placed along a track: the side they mark, the style of their label
 * and the stop they hold. The spacing also tells the number of tiles the marker spans.
 */
public abstract class AbstractMarker extends AbstractTrackPiece implements StopHolder {

    private Direction orientation;
    private Alignment alignment;
    private float spacing;
    private RailItem stop;

    protected AbstractMarker() {
        this(nl.gallafen.train.item.Direction.NONE, Direction.HORIZONTAL, Alignment.CENTER, 0.0f);
    }

    protected AbstractMarker(final nl.gallafen.train.item.Direction region, final Direction orientation,
            final Alignment alignment, final float spacing) {
        super(region);
        this.orientation = orientation;
        this.alignment = alignment;
        this.spacing = spacing;
    }

    /**
     * Copy constructor; the copy holds the same stop.
     */
    protected AbstractMarker(final AbstractMarker other) {
        super(other);
        this.orientation = other.orientation;
        this.alignment = other.alignment;
        this.spacing = other.spacing;
        this.stop = other.stop;
    }

    /**
     * A marker runs straight along the side it marks.
     */
    public nl.gallafen.train.item.Direction getShape() {
        return getRegion();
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
     * The number of tiles the marker spans, the spacing rounded.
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
        drawTo(painter);
    }

    /**
     * Draws the marker itself.
     */
    public abstract void drawTo(Painter painter);
}
