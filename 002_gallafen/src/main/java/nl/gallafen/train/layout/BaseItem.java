package nl.gallafen.train.layout;

import java.util.concurrent.Future;

import nl.gallafen.graphics.Point2;
import nl.gallafen.train.events.ChangeListener2;
import nl.gallafen.train.item.Direction;
import nl.gallafen.train.item.EditContext;
import nl.gallafen.train.item.ItemWriter;
import nl.gallafen.train.item.Popup;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.route.DrawLayer;

/**
 * Base class for layout items that live on the board.
 *
 * This class adds an orientation to the bounds of the item.
 */
public abstract class

        BaseItem extends Bounds implements LayoutElement, LayoutItem {

    /**
     * Half of the 21-unit tile; intersects() grows the bounds by this much on every side, 21 in
     * total per axis.
     */
    private static double HALF_SIZE = 10.5;
    private volatile BoardOwner listener;
    private Direction orientation;
    private int index = -1;

    protected BaseItem(Direction orientation) {
        // New items start as one 21 by 21 tile at the origin; moveTo and setSize scale tile counts
        // by the same 21.
        super(0, 0, 21, 21);
        this.orientation = orientation;
    }

    /**
     * The copy keeps the owner and index of the source, so it reports to the same owner until
     * setListener is called.
     */
    protected BaseItem(BaseItem copy) {
        super(copy.getElement());
        listener = copy.listener;
        orientation = copy.orientation;
        index = copy.index;
    }

    private BoardOwner getListener() {
        return listener;
    }

    @Override
    public final BoardItem attachTo(BoardOwner newListener) {
        listener = newListener;
        return this;
    }

    @Override
    public void dispose() {
        // Back to -1, the value of a fresh item, and the owner is dropped so later notifications
        // do nothing.
        index = -1;
        listener = null;
    }

    @Override
    public final Bounds getElement() {
        return this;
    }

    @Override
    public int getLayer() {
        return 5;
    }

    protected void onChanged() {
        refresh();
    }

    /**
     * Notify the owner that this item has changed.
     *
     * Nothing happens when the item is not connected to any owner.
     */
    public final void notifyAttached() {
        final BoardOwner owner = getListener();
        if (owner != null) {
            owner.onEvent(this);
        }
    }

    public final void refresh() {
        BoardOwner owner = getListener();
        if (owner != null) {
            owner.requestRedraw();
        }
    }

    /**
     * Without an owner the runnable runs at once on the calling thread instead of being queued.
     */
    public final void post(Runnable runnable) {
        BoardOwner owner = getListener();
        if (owner != null) {
            owner.post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Sets the orientation; the counterpart of getOrientation2.
     */
    public final void setOrientation2(Direction newOrientation) {
        setOrientation(newOrientation);
    }

    /**
     * The pixel coordinate of the left edge of the tile; the same as getX.
     */
    public final int getPixelX() {
        return getX();
    }

    /**
     * The pixel coordinate of the top edge of the tile; the same as getY.
     */
    public final int getPixelY() {
        return getY();
    }

    /**
     * The pixel coordinate of the left edge; the same as getX.
     */
    public final int getLeft() {
        return getX();
    }

    /**
     * The pixel coordinate of the top edge; the same as getY.
     */
    public final int getTop() {
        return getY();
    }

    /**
     * Returns null when there is no owner; the runnable is then never run.
     */
    public final Future postDelayed(Runnable runnable, int delay) {
        BoardOwner owner = getListener();
        return owner != null ? owner.schedule(runnable, delay) : null;
    }

    public final void attachTo(ChangeListener2 listener) {
        BoardOwner owner = getListener();
        if (owner != null) {
            owner.addListener(listener);
        }
    }

    public final void detachFrom(ChangeListener2 listener) {
        BoardOwner owner = getListener();
        if (owner != null) {
            owner.removeListener(listener);
        }
    }

    @Override
    public Direction orientationTo(BoardItem item) {
        return getDirectionTo(item.getElement());
    }

    /**
     * The compass direction from the centre of this item towards the centre of the other bounds;
     * NONE when both centres coincide.
     */
    private Direction getDirectionTo(Bounds other) {
        final int dx = (int) Math.signum(other.getCenterX() - getCenterX());
        final int dy = (int) Math.signum(other.getCenterY() - getCenterY());
        for (Direction direction : Direction.values()) {
            if (direction.getDx() == dx && direction.getDy() == dy) {
                return direction;
            }
        }
        return Direction.NONE;
    }

    @Override
    public Direction orientationOr(final boolean forward) {
        // Only builds a reversed orientation; the stored orientation is left as it is.
        return forward ? orientation : orientation.opposite();
    }

    @Override
    public final Direction getOrientation2() {
        return orientation;
    }

    /**
     * Set the orientation of this element.
     *
     * @param newOrientation The new direction to use.
     */
    public final void setOrientation(Direction newOrientation) {
        this.orientation = newOrientation;
    }

    public void rotate(int steps) {
        orientation = orientation.rotate(steps);
    }

    public void setReversed(boolean reverse) {
        orientation = orientationOr(!reverse);
    }

    public void reverse() {
        orientation = orientation.opposite();
    }

    /**
     * The edit context builds the popup menu that belongs to this item.
     */
    @Override
    public Popup popupFor(EditContext context) {
        return context.createPopup(this);
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public final int getIndex() {
        return index;
    }

    @Override
    public final void setIndex(int index) {
        this.index = index;
    }

    @Override
    public DrawLayer getKind() {
        return DrawLayer.NORMAL;
    }

    @Override
    public final void moveTo(int tileX, int tileY) {
        // Tile coordinates times 21, so tile (2, 3) lands at (42, 63).
        setLocation(tileX * 21, tileY * 21);
    }

    public final void setSize(int width, int height) {
        setSize2(width * 21, height * 21);
    }

    /**
     * Copies the fields directly, so unlike setSize2 no change notification or redraw follows.
     */
    public final void copyBoundsFrom(Bounds copy) {
        x = copy.x;
        y = copy.y;
        width = copy.width;
        height = copy.height;
    }

    @Override
    public final void setLocation(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public final void translate(int x, int y) {
        this.x += x;
        this.y += y;
    }

    /**
     * Redraws only when the size really changes, so repeated calls with the same size cost
     * nothing.
     */
    @Override
    public final void setSize2(int width, int height) {
        if ((this.width != width) || (this.height != height)) {
            this.width = width;
            this.height = height;
            onChanged();
        }
    }

    /**
     * True when this item and the other cover some grid cell in common.
     */
    @Override
    public boolean sharesCell(BoardItem item) {
        return overlaps(item.getElement());
    }

    @Override
    public boolean containsAt(Point2 point) {
        return contains(point.x, point.y);
    }

    @Override
    public boolean containsPoint(double x, double y) {
        return contains(x, y);
    }

    @Override
    public boolean intersects(final nl.gallafen.graphics.Bounds bounds) {
        // The tested box is the bounds grown by half a tile on each side: a 21 by 21 item at (0,
        // 0) tests (-10.5, -10.5) to (31.5, 31.5).
        return bounds.intersects(x - HALF_SIZE, y - HALF_SIZE, width + 21, height + 21);
    }

    @Override
    public boolean appendStatus(ItemWriter status, Point2 point) {
        // Direction is shown only outside the "none" mode and only when the item has an orientation.
        if (status.getCurrent().isNotBase()) {
            final Direction orientation = getOrientation2();
            if (orientation.isSet()) {
                status.writeText("Dir=");
                status.writeText(orientation.toString());
                return true;
            }
        }
        return false;
    }

    /**
     * NEXT when primary exceeds the margin, PREV when below minus the margin, NONE in the band
     * between, edges included.
     */
    private static TrackSide classifyDirection(double primary, double secondary) {
        TrackSide offset = TrackSide.NONE;
        if (primary > secondary) {
            offset = TrackSide.NEXT;
        } else if (primary < -secondary) {
            offset = TrackSide.PREV;
        }
        return offset;
    }

    /**
     * Calculate the relative position of the point based on the current orientation.
     * @param point The point to resolve the position of.
     * @return NEXT or PREV when the point lies beyond the margin along the
     *  orientation, NONE otherwise.
     */
    public final TrackSide resolveDirection(Point2 point) {

        // The names are swapped: relYpos holds the x offset and relXpos the y offset from the
        // centre.
        double relYpos = point.x - getCenterX();
        double relXpos = point.y - getCenterY();

        final TrackSide result;
        switch (getOrientation2()) {
            case WEST:
                // The margin 5.25 is a quarter tile; e.g. facing EAST a point 6 right of centre is
                // NEXT, 6 left is PREV, 5 is NONE.
                result = classifyDirection(-relYpos, 5.25);
                break;
            case EAST:
                result = classifyDirection(relYpos, 5.25);
                break;
            case NORTH:
                result = classifyDirection(-relXpos, 5.25);
                break;
            case SOUTH:
                result = classifyDirection(relXpos, 5.25);
                break;
            case NORTH_WEST:
                // Diagonals project onto the sum or difference of both offsets, against the same
                // 5.25 margin.
                result = classifyDirection(-relYpos - relXpos, 5.25);
                break;
            case SOUTH_EAST:
                result = classifyDirection(relYpos + relXpos, 5.25);
                break;
            case NORTH_EAST:
                result = classifyDirection(relYpos - relXpos, 5.25);
                break;
            case SOUTH_WEST:
                result = classifyDirection(relXpos - relYpos, 5.25);
                break;
            default:
                result = TrackSide.NONE;
        }

        return result;
    }

}
