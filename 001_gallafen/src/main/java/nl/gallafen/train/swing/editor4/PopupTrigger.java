/*
 * Shows the table popup and, just before each showing, enables the given action only when a row is
 * selected, so delete is greyed out with nothing selected.
 */
package nl.gallafen.train.swing.editor4;

import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JPopupMenu;

import nl.gallafen.swing.popup.PopupMouseListener;

class PopupTrigger extends PopupMouseListener {
   final ItemTablePanel panel;
   final Action action;

   PopupTrigger(final ItemTablePanel panel, final JPopupMenu menu, final Action action) {
      super(menu);
      this.panel = panel;
      this.action = action;
   }

   @Override
   protected void beforeShow(final MouseEvent event) {
      this.action.setEnabled(this.panel.getSelectedRow() >= 0);
   }

}
