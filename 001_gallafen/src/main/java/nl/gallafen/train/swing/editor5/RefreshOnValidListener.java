/*
 * Change listener that refreshes the given ItemTable only while its selection is valid; events
 * with an invalid selection are ignored.
 */
package nl.gallafen.train.swing.editor5;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class RefreshOnValidListener implements ChangeListener {
   final ItemTable panel;
   
   RefreshOnValidListener(final ItemTable panel) {
      this.panel = panel;
   }
   
   @Override
   public void stateChanged(final ChangeEvent e) {
      if (panel.isValidSelection()) {
         panel.refresh();
      }
   }
}
