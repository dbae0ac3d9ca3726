/*
 * Forwards settled table selections to the panel's callback.
 */
package nl.gallafen.train.swing.editor4;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import nl.gallafen.train.model.Item2;

class SelectionChangeListener implements ListSelectionListener {
   final ItemTablePanel panel;

   SelectionChangeListener(final ItemTablePanel panel) {
      this.panel = panel;
   }

   @Override
   public void valueChanged(final ListSelectionEvent event) {
      // Skips the in-between events of a drag-select and reports only once the selection stops
      // changing; a cleared selection is not reported.
      if (!event.getValueIsAdjusting()) {
         final Item2 current = this.panel.getSelectedItem();
         if (current != null) {
            this.panel.notifySelected(current);
         }
      }
   }
}
