package nl.gallafen.train.swing.render;

import nl.gallafen.swing.zoom.InteractionListener;

/**
 * Handles the mouse, the keys and the focus of a board that shows a track layout.
 */
public interface MouseKeyFocusHandler extends InteractionListener {

}
