/*
 * Forwards a button press to EditorPanel.deleteSelected, which removes the selected row and clears
 * the editor if that row was being edited.
 */
package nl.gallafen.swing.editor2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteListener implements ActionListener {
    final EditorPanel panel;

    DeleteListener(EditorPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.deleteSelected();
    }
}
