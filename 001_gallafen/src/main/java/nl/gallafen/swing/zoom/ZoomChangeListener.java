package nl.gallafen.swing.zoom;

/**
 * A listener for zoom level changes.
 */
public interface ZoomChangeListener {

    /**
     * Indicates that the zoom factor of the given component was changed, or that this listener was attached to it.
     * 
     * @param view the component whose zoom factor applies
     */
    public void zoomChanged(ZoomableComponent view);

}
