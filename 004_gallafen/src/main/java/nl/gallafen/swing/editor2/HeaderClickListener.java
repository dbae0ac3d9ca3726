/*
 * On a double click on the table header, sorts the editor table by the column under the pointer by
 * passing the click's x coordinate to EditorPanel.sortByColumn.
 */
package nl.gallafen.swing.editor2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HeaderClickListener extends MouseAdapter {
    final EditorPanel panel;

    HeaderClickListener(EditorPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            panel.sortByColumn(e.getX());
        }
    }
}
