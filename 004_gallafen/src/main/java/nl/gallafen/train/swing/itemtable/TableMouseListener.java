package nl.gallafen.train.swing.itemtable;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Double-clicking a row with the left button edits the selected item.
 */
class TableMouseListener extends MouseAdapter {

    final ItemTablePanel panel;

    TableMouseListener(ItemTablePanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {

        boolean isDoubleClick = e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1;
        if (isDoubleClick) {
            panel.editSelected();
        }
    }
}
