package nl.gallafen.swing.zoom;

/**
 * Implemented by component that wishes to accept zoom level changes,
 * e.g. combo box that displays current zoom setting;
 * use setZoomLevel() to control magnification
 */

public interface ZoomListener {

	/**
	 * Called after every change to the canvas scale, and once when the listener is first set.
	 */
	void onZoomChanged(ZoomModel canvas);
	
}
