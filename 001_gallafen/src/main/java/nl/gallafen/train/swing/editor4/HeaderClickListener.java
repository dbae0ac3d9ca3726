/*
 * Turns a double click on the table header into a sort of the owning panel by the column under the
 * pointer.
 */
package nl.gallafen.train.swing.editor4;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HeaderClickListener extends MouseAdapter {
   final ItemTablePanel panel;

   HeaderClickListener(final ItemTablePanel panel) {
      this.panel = panel;
   }

   @Override
   public void mouseClicked(final MouseEvent event) {
      if (event.getClickCount() == 2) {
         this.panel.sortByColumn(event.getX());
      }
   }

}
