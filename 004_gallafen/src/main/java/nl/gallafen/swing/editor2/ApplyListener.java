/*
 * Forwards a button press to EditorPanel.applyEdit, which writes the editor's contents into the
 * item being edited.
 */
package nl.gallafen.swing.editor2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyListener implements ActionListener {
    final EditorPanel panel;

    ApplyListener(EditorPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.applyEdit();
    }
}
