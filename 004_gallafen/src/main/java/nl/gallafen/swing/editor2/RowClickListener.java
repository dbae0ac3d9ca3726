/*
 * On a double click in the editor table, passes the selected item, if there is one, to
 * EditorPanel.onDoubleClick. Single clicks are left to the table's normal selection handling.
 */
package nl.gallafen.swing.editor2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RowClickListener extends MouseAdapter {
    final EditorPanel panel;

    RowClickListener(EditorPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            Object selected = panel.getSelectedItem();
            if (selected != null) {
                panel.onDoubleClick(selected);
            }
        }
    }
}
