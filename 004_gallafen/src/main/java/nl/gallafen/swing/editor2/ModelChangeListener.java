/*
 * Refreshes an EditorPanel's Apply and Reset buttons each time its EditorModel fires a change.
 */
package nl.gallafen.swing.editor2;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ModelChangeListener implements ChangeListener {
    final EditorPanel panel;

    ModelChangeListener(EditorPanel panel) {
        this.panel = panel;
    }

    public void stateChanged(ChangeEvent e) {
        panel.updateButtons();
    }
}
