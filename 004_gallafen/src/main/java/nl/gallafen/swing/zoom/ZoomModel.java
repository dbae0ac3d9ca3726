package nl.gallafen.swing.zoom;

/**
 * Zoomable component driven by a zoom selector: it takes zoom level requests and tells its zoom
 * listener of every scale change.
 */
public interface ZoomModel {

    /**
     * @return the current magnification, pixels per view unit
     */
    double getScale();

    /**
     * Applies a fixed zoom factor or a fit level.
     *
     * @param level zoom level
     */
    void setZoomLevel(ZoomLevel level);

    /**
     * Sets the listener told of scale changes; null removes it.
     *
     * @param listener zoom listener
     */
    void setZoomListener(ZoomListener listener);

}
