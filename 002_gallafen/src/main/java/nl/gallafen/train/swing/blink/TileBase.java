package nl.gallafen.train.swing.blink;

import java.awt.Component;

/**
 * A handler for the tiles of the board that keeps a selection and may ask for its settings in a
 * dialog.
 */
public interface TileBase {

    /**
     * Sets the handler back to its starting state.
     */
    void reset();

    /**
     * Forgets the selected tiles.
     */
    void clearSelection();

    /**
     * Shows the settings of the handler in a dialog beside the anchor.
     *
     * @param anchor The component the dialog is shown beside.
     * @return <code>true</code> if the settings were confirmed.
     */
    boolean showDialog(Component anchor);

    /**
     * Releases the handler when the program closes; a handler that holds nothing releases
     * nothing.
     */
    default void close() {
    }
}
