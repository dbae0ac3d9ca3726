package nl.gallafen.train.layout;

import nl.gallafen.graphics.Point2;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.TrackKey;
import nl.gallafen.train.model.Turnout;

/**
 * Object describing the event on the object.
 *
 * This is more than the mouse action, but this includes all the area's where
 * the event happens.
 *
 */
public class PointerEvent {

    private final Point2 start;
    private final Point2 end;
    private TrackKey selection;

    public PointerEvent(Point2 start, Point2 end) {
        this.start = start;
        this.end = end;
    }

    public final Point2 getStart() {
        return start;
    }

    public final Point2 getEnd() {
        return end;
    }

    /**
     * Defaults describe a released button-1 event without modifiers; subclasses override what they
     * carry.
     */
    public int getButton() {
        return 1;
    }

    public boolean isPressed() {
        return false;
    }

    public boolean isDragging() {
        return false;
    }

    public boolean isRightButton() {
        return false;
    }

    public boolean isShift() {
        return false;
    }

    public boolean isCtrl() {
        return false;
    }

    public boolean isAlt() {
        return false;
    }

    public boolean isMeta() {
        return false;
    }

    public boolean isWheel() {
        return false;
    }

    /**
     * With the defaults this is false, since isPressed is false.
     */
    public boolean isDoubleClick() {
        return isPressed() && (getButton() == 1);
    }

    public boolean isReleased() {
        return false;
    }

    public boolean isHovering() {
        return false;
    }

    public boolean isLeftButton() {
        return false;
    }

    /**
     * True when the first button is used.
     */
    public boolean isPrimary() {
        return getButton() == 1;
    }

    /**
     * True when a modifier key is held down.
     */
    public boolean isModified() {
        return isShift() || isCtrl() || isAlt() || isMeta();
    }

    /**
     * A toggle click is a press of the left or the right button; the left one switches on, the
     * right one off.
     */
    public boolean isToggleClick() {
        return isPressed() && (isLeftButton() || isRightButton());
    }

    /**
     * A click is a button released without dragging.
     */
    public boolean isClick() {
        return isReleased() && !isDragging();
    }

    /**
     * Marks the key that this event selects; the handler of the event selects it.
     */
    public void select(TrackKey key) {
        selection = key;
    }

    /**
     * Returns the key that this event selects, or null when nothing was selected.
     */
    public TrackKey getSelection() {
        return selection;
    }

    public boolean acceptsKey(Block2 trainHit) {
        return false;
    }

    public boolean acceptsModifier(Turnout direction) {
        return false;
    }

    public boolean acceptsTouch(TrackKey hit) {
        return false;
    }

}
