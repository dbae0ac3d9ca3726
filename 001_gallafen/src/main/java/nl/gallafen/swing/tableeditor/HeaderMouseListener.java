/*
 * Turns a double click on the table header into a sort of the panel's rows.
 */
package nl.gallafen.swing.tableeditor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import nl.gallafen.swing.InputModifiers;

class HeaderMouseListener extends MouseAdapter {
    final TableEditPanel panel;

    HeaderMouseListener(TableEditPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        if (InputModifiers.isDoubleClick(event)) {
            // The panel maps x to a model column and sorts only if that column has a comparator.
            panel.sortByColumn(event.getX());
        }
    }

} // end class HeaderMouseListener
