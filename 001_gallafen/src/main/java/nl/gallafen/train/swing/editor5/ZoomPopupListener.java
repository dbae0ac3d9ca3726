package nl.gallafen.train.swing.editor5;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

import nl.gallafen.swing.mouse.PopupMouseListener;

/**
 * Adapts the event handlers as delegates inside a handler.
 * This hides the protected {@code onMousePressed} and
 * {@code onMouseReleased} methods.
 */
class ZoomPopupListener extends PopupMouseListener {

    /** The handler. */
    final AbstractMouseHandler handler;

    /**
     * Constructs a delegating listener.
     */
    ZoomPopupListener(AbstractMouseHandler handler, JPopupMenu popupMenu) {
        // The popup menu goes to the base listener. This class only adds forwarding of press and
        // release events to the handler.
        super(popupMenu);
        this.handler = handler;
    }

    /**
     * Passes the event to the zoom handler.
     * @param e  the mouse event
     */
    @Override
    protected void onMousePressed(MouseEvent e) {
        // Forwards to the handler's public hook, which subclasses of AbstractMouseHandler
        // override.
        handler.onMousePressed(e);
    }

    /**
     * Passes the event to the zoom handler.
     * @param e  the mouse event
     */
    @Override
    protected void onMouseReleased(MouseEvent e) {
        handler.onMouseReleased(e);
    }

    /**
     * Passes a double click to the zoom handler; a single click is left to the handler the
     * component passes its mouse events to.
     * @param e  the mouse event
     */
    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            handler.handleClick(e);
        }
    }

    /**
     * Lets the zoom handler fill the popup menu before it is shown.
     * @param e  the mouse event
     */
    @Override
    protected void beforeShow(MouseEvent e) {
        handler.buildPopup(e);
    }

}
