package nl.gallafen.swing.zoom;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import nl.gallafen.train.swing.canvas.CanvasContent;

/**
 * Zoomable panel whose content is drawn in view units and magnified by the zoom factor; mouse,
 * key and focus input in view units goes to the mouse handler.
 */
public abstract class ZoomablePanel extends ZoomableCanvas {

    private static final long serialVersionUID = 4208532561744930113L;

    /**
     * The handler given to setMouseHandler, or null.
     */
    private InteractionListener mouseHandler;

    /**
     * Passes the canvas input on to the mouse handler; null while there is no handler.
     */
    private HandlerContent content;


    public ZoomablePanel(final double zoom) {
        super(zoom);
    }


    /**
     * @return the input handler of the panel content, or null when there is no mouse handler
     */
    @Override
    public CanvasContent getContent() {
        return this.content;
    }


    /**
     * Clears the content, as {@link #clear()} does.
     */
    @Override
    public void refresh() {
        clear();
    }


    /**
     * Clears the content of the panel.
     */
    public abstract void clear();


    /**
     * @return the handler that receives the input of this panel
     */
    public InteractionListener getMouseHandler() {
        return this.mouseHandler;
    }


    /**
     * Sends the mouse, key and focus input of this panel to the handler; null stops it.
     */
    public void setMouseHandler(final InteractionListener handler) {
        this.mouseHandler = handler;
        this.content = (handler != null) ? new HandlerContent(handler) : null;
        setInteractionListener(this.content);
    }


    /**
     * Sets the size of the content in view units, without resizing or repainting.
     */
    protected final void setViewSize(final int width, final int height) {
        initCellSize(width, height);
    }


    /**
     * Sets the size of the content in view units; the panel takes that size times the zoom
     * factor and is repainted.
     */
    public void setZoomedSize(final int width, final int height) {
        setCellSize(width, height);
    }


    public final int getViewWidth() {
        return getCellWidth();
    }


    public final int getViewHeight() {
        return getCellHeight();
    }


    public final double getZoom() {
        return getScale();
    }


    /**
     * Zooms so the whole content fits in the parent.
     */
    public void zoomFit() {
        fitToWindow();
    }


    @Override
    public void paintContent(final Graphics2D g, final Rectangle clip) {
        drawContent(g, clip);
    }


    /**
     * Draws the content in view units; the graphics are already zoomed.
     */
    public abstract void drawContent(Graphics2D g, Rectangle bounds);


    @Override
    protected int getUnitWidth() {
        return getHorizontalUnitIncrement();
    }


    @Override
    protected int getUnitHeight() {
        return getVerticalUnitIncrement();
    }


    @Override
    protected int getBlockWidth() {
        return getHorizontalBlockIncrement();
    }


    @Override
    protected int getBlockHeight() {
        return getVerticalBlockIncrement();
    }


    protected abstract int getHorizontalUnitIncrement();


    protected abstract int getVerticalUnitIncrement();


    protected abstract int getHorizontalBlockIncrement();


    protected abstract int getVerticalBlockIncrement();


    /**
     * Canvas input handed on to an interaction listener; dragging has no counterpart there.
     */
    private static final class HandlerContent implements CanvasListener, CanvasContent {

        private final InteractionListener handler;

        HandlerContent(final InteractionListener handler) {
            this.handler = handler;
        }

        @Override
        public String tooltipAt(final int x, final int y, final MouseEvent e) {
            return this.handler.getTooltip(x, y, e);
        }

        @Override
        public void onClick(final int x, final int y, final MouseEvent e) {
            this.handler.mouseClicked(x, y, e);
        }

        @Override
        public void onPress(final int x, final int y, final MouseEvent e) {
            this.handler.mousePressed(x, y, e);
        }

        @Override
        public void onDrag(final int x, final int y, final MouseEvent e) {
        }

        @Override
        public void onRelease(final int x, final int y, final MouseEvent e) {
            this.handler.mouseReleased(x, y, e);
        }

        @Override
        public void onEnter(final int x, final int y, final MouseEvent e) {
            this.handler.mouseEntered(x, y, e);
        }

        @Override
        public void onExit(final int x, final int y, final MouseEvent e) {
            this.handler.mouseExited(x, y, e);
        }

        @Override
        public void onKeyPressed(final KeyEvent e) {
            this.handler.keyPressed(e);
        }

        @Override
        public void onKeyReleased(final KeyEvent e) {
            this.handler.keyReleased(e);
        }

        @Override
        public void onFocusGained(final FocusEvent e) {
            this.handler.focusGained(e);
        }

        @Override
        public void onFocusLost(final FocusEvent e) {
            this.handler.focusLost(e);
        }
    }
}
