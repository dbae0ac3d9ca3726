/*
 * Passes every change event to the panel's refreshModel, which fires a table-data-changed event so
 * all rows redraw with the new presentation settings.
 */
package nl.gallafen.train.swing.editor5;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Refreshes the table model when presentation settings change.
 *
 */
class ModelChangeListener implements ChangeListener {
    final ItemTablePanel3 view;

    ModelChangeListener(ItemTablePanel3 view) {
        this.view = view;
    }

    @Override
    public void stateChanged(ChangeEvent event) {
        this.view.refreshModel();
    }
}
