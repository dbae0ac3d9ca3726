package nl.gallafen.swing.zoom;

import java.awt.Rectangle;

import nl.gallafen.train.swing.editor3.PopupMenuHandler;

/**
 * Zoom view shown in a window of its own: it follows the window's size, can be unloaded when the
 * window closes, and brings the extent, fit and view-region helpers of its panels.
 */
public abstract class ZoomPanel extends ZoomView {

    private static final long serialVersionUID = 5409371863262518420L;


    public ZoomPanel(final double zoom) {
        super(zoom);
    }


    /**
     * @return the smallest width of the panel in view units, one cell unless overridden
     */
    protected int getPanelWidth() {
        return getCellWidth();
    }


    /**
     * @return the smallest height of the panel in view units, one cell unless overridden
     */
    protected int getPanelHeight() {
        return getCellHeight();
    }


    @Override
    protected int getMinWidth() {
        return getPanelWidth();
    }


    @Override
    protected int getMinHeight() {
        return getPanelHeight();
    }


    /**
     * Sets the size of the content in view units; the panel takes that size times the zoom
     * factor and is repainted when it changed.
     */
    public void setExtent(final int width, final int height) {
        updateContentSize(width, height);
    }


    /**
     * @return the width of the visible panel in view units
     */
    public int getViewWidth() {
        return (int) (getWidth() / getZoom());
    }


    /**
     * @return the height of the visible panel in view units
     */
    public int getViewHeight() {
        return (int) (getHeight() / getZoom());
    }


    /**
     * @return the width of the content in pixels at the current zoom factor
     */
    public int getScaledWidth() {
        return (int) Math.ceil(getContentWidth() * getZoom());
    }


    /**
     * Repaints a region given in view units.
     */
    public void repaintRegion(final int x, final int y, final int width, final int height) {
        repaintArea(x, y, width, height);
    }


    /**
     * Zooms so that the whole content fits in the window.
     */
    public void fitToWindow() {
        setZoom(ZoomLevel.ZOOM_FIT);
    }


    /**
     * @return the scale at which the whole content fits in the given width and height
     */
    public double computeScale(final double width, final double height) {
        return Math.min(width / getContentWidth(), height / getContentHeight());
    }


    /**
     * Scrolls so that the region, given in view units, is visible, and paints it again.
     */
    public void setViewBounds(final double x, final double y, final double width, final double height) {
        final double zoom = getZoom();
        final Rectangle region = new Rectangle((int) Math.floor(x * zoom), (int) Math.floor(y * zoom),
                (int) Math.ceil(width * zoom), (int) Math.ceil(height * zoom));
        scrollRectToVisible(region);
        repaint(region);
    }


    /**
     * Makes the given popup menu the one of this panel; it also receives the panel's input.
     */
    protected void attachPopupMenu(final PopupMenuHandler popupMenu) {
        setMenu(popupMenu);
    }


    /**
     * @return the popup menu given to attachPopupMenu, or null
     */
    public PopupMenuHandler getPopupMenu() {
        return super.getPopupHandler();
    }


    @Override
    public PopupMenuHandler getPopupHandler() {
        return getPopupMenu();
    }


    /**
     * Follows a change of the window's size: a fit zoom level is fitted again, otherwise the
     * panel is laid out anew.
     */
    public void updateLayout() {
        final ZoomLevel level = getZoomLevel();
        if (level.isFitMode()) {
            setZoom(level);
        } else {
            revalidate();
        }
    }


    /**
     * Called when the panel is unloaded, before it lets go of its input; subclasses remove their
     * own listeners here.
     */
    public void onDetach() {
    }


    /**
     * Detaches the panel when its window closes.
     */
    public void unload() {
        onDetach();
        dispose();
    }
}
