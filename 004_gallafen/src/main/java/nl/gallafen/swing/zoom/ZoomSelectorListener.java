package nl.gallafen.swing.zoom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for combo box selection changes
 */
class ZoomSelectorListener implements ActionListener {

    final ZoomSelector combo;

    /**
     * @param combo combo box
     */
    ZoomSelectorListener(final ZoomSelector combo) {
        this.combo = combo;
    }


    public void actionPerformed(final ActionEvent actionEvent) {
        // Ignores events fired while the selector is suspended.
        if (this.combo.isActive()) {
            this.combo.onSelectionChanged();
        }
    }

}
