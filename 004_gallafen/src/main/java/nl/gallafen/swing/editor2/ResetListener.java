/*
 * Forwards a button press to EditorPanel.resetEdit, which shows the current item again and drops
 * unapplied changes.
 */
package nl.gallafen.swing.editor2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetListener implements ActionListener {
    final EditorPanel panel;

    ResetListener(EditorPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.resetEdit();
    }
}
