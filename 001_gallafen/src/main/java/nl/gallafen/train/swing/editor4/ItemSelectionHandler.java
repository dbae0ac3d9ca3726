/*
 * Connects the panel's combo toolbar to its table: a chosen combo entry selects that item's row,
 * and entries are shown by their name.
 */
package nl.gallafen.train.swing.editor4;

import nl.gallafen.swing.input.ItemAdapter;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.ItemData;

class ItemSelectionHandler implements ItemAdapter {
   final ItemTablePanel panel;

   ItemSelectionHandler(final ItemTablePanel panel) {
      this.panel = panel;
   }

   @Override
   public void setItem(final Object item) {
      selectItem((Item2) item);
   }

   public void selectItem(final Item2 item) {
      this.panel.selectItem(item);
   }

   @Override
   public String formatItem(final Object item) {
      // Objects that are not ItemData get null as their text.
      return item instanceof ItemData ? ((ItemData) item).getName() : null;
   }
}
