/*
 * Gives the table Backspace for delete and Enter for activation.
 */
package nl.gallafen.train.swing.editor4;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class TableKeyListener extends KeyAdapter {
   final ItemTablePanel panel;

   TableKeyListener(final ItemTablePanel panel) {
      this.panel = panel;
   }

   @Override
   public void keyPressed(final KeyEvent event) {
      switch (event.getKeyCode()) {
         case KeyEvent.VK_BACK_SPACE:
            this.panel.deleteSelected();
            // Consuming the event keeps the table's own key bindings, such as Enter moving down a
            // row, from also acting on it.
            event.consume();
            break;

         case KeyEvent.VK_ENTER:
            this.panel.editSelected();
            event.consume();
            break;
      }
   }

}
