/*
 * Hands the selected row's object to the panel's activation hook when the table is double-clicked.
 */
package nl.gallafen.swing.tableeditor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import nl.gallafen.swing.InputModifiers;

class RowMouseListener extends MouseAdapter {
    final TableEditPanel panel;

    RowMouseListener(TableEditPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        if (InputModifiers.isDoubleClick(event)) {
            Object item = panel.getSelectedObject();
            // getSelectedObject returns null when no row is selected, and the hook is then
            // skipped.
            if (item != null) {
                panel.onActivate(item);
            }
        }
    }
}
