package nl.gallafen.train.swing.editor4;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TableMouseListener extends MouseAdapter {
   final ItemTablePanel panel;

   TableMouseListener(final ItemTablePanel panel) {
      this.panel = panel;
   }

   @Override
   public void mouseClicked(final MouseEvent event) {
      // A double click with the left button edits the selected row, as Enter does.
      if (event.getClickCount() == 2 && event.getButton() == MouseEvent.BUTTON1) {
         this.panel.editSelected();
      }
   }

}
