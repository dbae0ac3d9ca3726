/*
 * Tells the panel when the row selection settles, so the editor can switch to the selected object.
 */
package nl.gallafen.swing.tableeditor;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionListener implements ListSelectionListener {
    final TableEditPanel panel;

    SelectionListener(TableEditPanel panel) {
        this.panel = panel;
    }

    @Override
    public void valueChanged(ListSelectionEvent event) {
        // Ignoring intermediate adjusting events means any pending edit is applied once per final
        // selection.
        if (!event.getValueIsAdjusting()) {
            panel.onSelectionChanged();
        }
    }
}
