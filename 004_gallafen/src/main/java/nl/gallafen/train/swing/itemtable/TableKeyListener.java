/*
 * Handles Enter, which edits the selected item, and Backspace, which deletes it; other keys pass
 * through.
 */
package nl.gallafen.train.swing.itemtable;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class TableKeyListener extends KeyAdapter {

    final ItemTablePanel panel;

    TableKeyListener(ItemTablePanel panel) {
        this.panel = panel;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        int key = e.getKeyCode();
        switch (key) {
            case KeyEvent.VK_ENTER:
                panel.editSelected();
                // Consuming the key stops the table's own key bindings from handling it as well.
                e.consume();
                break;
            case KeyEvent.VK_BACK_SPACE:
                panel.deleteSelected();
                e.consume();
                break;
        }
    }
}
