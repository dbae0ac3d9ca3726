/*
 * Calls EditorPanel.onSelectionChanged only once a table selection change has settled.
 * Intermediate events fired while getValueIsAdjusting is true are ignored.
 */
package nl.gallafen.swing.editor2;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionListener implements ListSelectionListener {
    final EditorPanel panel;

    SelectionListener(EditorPanel panel) {
        this.panel = panel;
    }

    public void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting()) {
            panel.onSelectionChanged();
        }
    }
}
