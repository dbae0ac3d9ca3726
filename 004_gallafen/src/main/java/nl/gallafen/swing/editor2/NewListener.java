/*
 * Forwards a button press to EditorPanel.newItem, which starts editing a fresh item not yet in the
 * table.
 */
package nl.gallafen.swing.editor2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NewListener implements ActionListener {
    final EditorPanel panel;

    NewListener(EditorPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.newItem();
    }
}
