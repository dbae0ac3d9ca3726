/*
 * Sorts the table when a header column is double-clicked, using that column's comparator.
 */
package nl.gallafen.train.swing.itemtable;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TableClickListener extends MouseAdapter {

    final ItemTablePanel panel;

    TableClickListener(ItemTablePanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {

        // Only a click count of exactly 2 sorts, so further clicks in the same burst do not sort
        // again.
        boolean isDoubleClick = e.getClickCount() == 2;
        if (isDoubleClick) {
            panel.sortByColumn(e.getX());
        }
    }
}
