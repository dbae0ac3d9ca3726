/*
 * Adapts an AWT MouseEvent to the board's PointerEvent. The pixel position and an offset point go
 * to the superclass, and the modifier queries read the wrapped event. The kind of event (press,
 * drag, release, click, enter or exit) is judged by a stored ID, which a caller may set to differ
 * from the event's own ID.
 */
package nl.gallafen.train.swing.blink;

import java.awt.event.MouseEvent;

import nl.gallafen.graphics.Point2;
import nl.gallafen.train.layout.PointerEvent;
import nl.gallafen.util.Platform;

public class MouseEventState extends PointerEvent {

    /**
     * Read once when the class loads and shared by every instance.
     */
    private static final boolean macPlatform = Platform.getInstance().isMac();

    private final MouseEvent event;
    private final int eventId;

    public MouseEventState( Point2 offset, MouseEvent event ) {
        this( offset, event, event.getID() );
    }

    /**
     * Every is... query for the event kind compares against this eventId, not event.getID(). A
     * MOUSE_PRESSED event built with MOUSE_RELEASED therefore answers isReleased() true and
     * isPressed() false.
     */
    public MouseEventState( Point2 offset, MouseEvent event, int eventId ) {
        super( offset, new Point2( event.getX(), event.getY() ) );
        this.event = event;
        this.eventId = eventId;
    }

    public final int getClickCount() {
        return event.getClickCount();
    }
    @Override
    public final boolean isShift() {
        return event.isShiftDown();
    }
    @Override
    public final boolean isCtrl() {
        return event.isControlDown();
    }
    @Override
    public final boolean isAlt() {
        return event.isAltDown();
    }
    @Override
    public final boolean isMeta() {
        return event.isMetaDown();
    }
    /**
     * On a Mac the menu shortcut is the Meta key; on other platforms it is Control.
     */
    public final boolean isMenuShortcut() {
        return macPlatform ? isMeta() : isCtrl();
    }

    /**
     * Compares the stored ID, so a press that was rewrapped as MOUSE_CLICKED counts as a click.
     */
    public final boolean isClicked() {
        return eventId == MouseEvent.MOUSE_CLICKED;
    }
    @Override
    public final boolean isPressed() {
        return eventId == MouseEvent.MOUSE_PRESSED;
    }
    @Override
    public final boolean isDragging() {
        return eventId == MouseEvent.MOUSE_DRAGGED;
    }
    @Override
    public final boolean isReleased() {
        return eventId == MouseEvent.MOUSE_RELEASED;
    }

    public final boolean isEntered() {
        return eventId == MouseEvent.MOUSE_ENTERED;
    }
    public final boolean isExited() {
        return eventId == MouseEvent.MOUSE_EXITED;
    }

    @Override
    public String toString() {
        return "State change (" + event.getX() + "," + event.getY() + "), ID=" + eventId;
    }

}
