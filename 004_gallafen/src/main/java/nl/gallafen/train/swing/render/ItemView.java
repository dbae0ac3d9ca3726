/*
 * Marker type for board item views; adds nothing to ElementMarker.
 */
package nl.gallafen.train.swing.render;

public interface ItemView extends ElementMarker {
}
