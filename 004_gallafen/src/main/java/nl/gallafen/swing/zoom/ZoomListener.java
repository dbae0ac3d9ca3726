package nl.gallafen.swing.zoom;

/**
 * Zoom level listener
 */
public interface ZoomListener {

    /**
     * Notification that the model zoom level has changed
     *
     * @param model zoom model
     */
    void zoomChanged(ZoomModel model);

}
