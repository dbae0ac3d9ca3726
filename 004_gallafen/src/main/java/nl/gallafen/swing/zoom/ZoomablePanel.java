package nl.gallafen.swing.zoom;

import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.SwingConstants;

import nl.gallafen.graphics.ScaleSteps;

/**
 * Zoomable panel whose content is drawn in view units and magnified by the zoom factor; mouse,
 * key and focus input in view units goes to the mouse handler.
 */
public abstract class ZoomablePanel extends ZoomView {

    private static final long serialVersionUID = 4208532561744930113L;

    /**
     * The handler given to setMouseHandler, or null.
     */
    private InteractionListener mouseHandler;


    public ZoomablePanel(final double zoom) {
        super(zoom);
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
        setInteractionListener(handler);
    }


    /**
     * Sets the size of the content in view units, without resizing or repainting.
     */
    protected final void setViewSize(final int width, final int height) {
        setContentSize(width, height);
    }


    /**
     * Sets the size of the content in view units; the panel takes that size times the zoom
     * factor and is repainted.
     */
    public void setZoomedSize(final int width, final int height) {
        updateContentSize(width, height);
    }


    public final int getViewWidth() {
        return getContentWidth();
    }


    public final int getViewHeight() {
        return getContentHeight();
    }


    /**
     * Zooms so the whole content fits in the parent.
     */
    public void zoomFit() {
        setZoom(ZoomLevel.ZOOM_FIT);
    }


    /**
     * Zooms in one step.
     */
    public void zoomIn() {
        setZoom(ZoomLevel.ofFactor(ScaleSteps.nextScale(getZoom(), 1)));
    }


    /**
     * Zooms out one step.
     */
    public void zoomOut() {
        setZoom(ZoomLevel.ofFactor(ScaleSteps.nextScale(getZoom(), -1)));
    }


    @Override
    protected void paintContent(final Graphics2D g, final Rectangle clip) {
        drawContent(g, clip);
    }


    /**
     * Draws the content in view units; the graphics are already zoomed.
     */
    public abstract void drawContent(Graphics2D g, Rectangle bounds);


    @Override
    protected int getCellWidth() {
        return getHorizontalUnitIncrement();
    }


    @Override
    protected int getCellHeight() {
        return getVerticalUnitIncrement();
    }


    @Override
    public int getScrollableBlockIncrement(final Rectangle visibleRect, final int orientation, final int direction) {
        final int block = (orientation == SwingConstants.VERTICAL) ? getVerticalBlockIncrement()
                : getHorizontalBlockIncrement();
        return Math.max(1, (int) (block * getZoom()));
    }


    protected abstract int getHorizontalUnitIncrement();


    protected abstract int getVerticalUnitIncrement();


    protected abstract int getHorizontalBlockIncrement();


    protected abstract int getVerticalBlockIncrement();
}
