/*
 * Forwards each change event to the panel, which enables apply and reset only while the editor
 * reports unsaved changes.
 */
package nl.gallafen.swing.tableeditor;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class EditStateListener implements ChangeListener {
    final TableEditPanel panel;

    EditStateListener(TableEditPanel panel) {
        this.panel = panel;
    }

    @Override
    public void stateChanged(ChangeEvent event) {
        panel.updateButtons();
    }
}
