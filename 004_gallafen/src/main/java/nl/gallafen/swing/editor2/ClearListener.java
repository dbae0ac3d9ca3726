/*
 * Forwards a button press to EditorPanel.clearEditor, which empties the editor form and puts it
 * back into edit mode.
 */
package nl.gallafen.swing.editor2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearListener implements ActionListener {
    final EditorPanel panel;

    ClearListener(EditorPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.clearEditor();
    }
}
