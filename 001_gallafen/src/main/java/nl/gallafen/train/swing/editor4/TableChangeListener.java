/*
 * Reports the row count to the panel's callback when rows are inserted or deleted or the whole
 * table changes.
 */
package nl.gallafen.train.swing.editor4;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class TableChangeListener implements TableModelListener {
   final ItemTablePanel panel;

   TableChangeListener(final ItemTablePanel panel) {
      this.panel = panel;
   }

   @Override
   public void tableChanged(final TableModelEvent event) {
      final int type = event.getType();

      // A first row of -1 is Swing's header-row marker for structure changes; plain cell updates
      // send nothing.
      if (event.getFirstRow() == -1 || type == TableModelEvent.DELETE || type == TableModelEvent.INSERT) {
         this.panel.fireCountChanged();
      }
   }

}
