package nl.gallafen.train.layout;

import nl.gallafen.graphics.Point2;
import nl.gallafen.text.Alignment;
import nl.gallafen.text.Direction;

/**
 * Base class for the labels that a board item draws next to itself: the style of the text, the box
 * the label took when it was last drawn and the item that hosts it.
 */
public abstract class AbstractDrawable implements MutableLabelStyle {

    /**
     * The item that hosts this label; redraws and changes are reported to it.
     */
    protected final Object host;

    /**
     * The box the label took when it was last drawn.
     */
    protected final TextRect shape;

    private Direction orientation;
    private Alignment alignment;
    private float spacing;

    protected AbstractDrawable(Object host, Direction orientation, Alignment alignment, float spacing) {
        this.host = host;
        this.shape = new TextRect();
        this.orientation = orientation;
        this.alignment = alignment;
        this.spacing = spacing;
    }

    /**
     * Copies the style and the box of the other label; the copy reports to its own host.
     */
    protected AbstractDrawable(Object host, AbstractDrawable other) {
        this.host = host;
        this.shape = new TextRect(other.shape);
        this.orientation = other.orientation;
        this.alignment = other.alignment;
        this.spacing = other.spacing;
    }

    @Override
    public final Direction getOrientation() {
        return orientation;
    }

    @Override
    public final void setOrientation(Direction orientation) {
        this.orientation = orientation;
    }

    @Override
    public final Alignment getAlignment() {
        return alignment;
    }

    @Override
    public final void setAlignment(Alignment alignment) {
        this.alignment = alignment;
    }

    @Override
    public final float getSpacing() {
        return spacing;
    }

    @Override
    public final void setSpacing(float spacing) {
        this.spacing = spacing;
    }

    /**
     * Places the box of the label at the given point.
     */
    protected final void moveTo(double x, double y) {
        shape.setPosition(x, y);
    }

    public final boolean containsAt(Point2 point) {
        return shape.contains(point.x, point.y);
    }

    public final boolean contains(Point2 point) {
        return containsAt(point);
    }

    /**
     * True when the box of the label meets the given bounds.
     */
    public final boolean intersects(nl.gallafen.graphics.Bounds bounds) {
        return bounds.intersects(shape.getX(), shape.getY(), shape.getWidth(), shape.getHeight());
    }

    /**
     * Asks the host to be drawn again.
     */
    protected final void requestRedraw() {
        if (host instanceof BaseItem) {
            ((BaseItem) host).refresh();
        }
    }

    /**
     * Runs the task through the host, on the thread of its owner; without a host that can do so
     * the task runs at once.
     */
    public final void post(Runnable task) {
        if (host instanceof BaseItem) {
            ((BaseItem) host).post(task);
        } else {
            task.run();
        }
    }

    /**
     * Tells the owner of the host that the host has changed.
     */
    protected final void requestRefresh() {
        if (host instanceof BaseItem) {
            ((BaseItem) host).notifyAttached();
        }
    }

    /**
     * Cuts the text to at most the given number of characters.
     */
    protected static String shorten(String text, int length) {
        if (text == null || text.length() <= length) {
            return text;
        }
        return text.substring(0, length);
    }
}
