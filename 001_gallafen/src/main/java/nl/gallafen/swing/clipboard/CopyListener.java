/*
 * When its menu item fires, tells its TextEditPopup to copy the current selection to the
 * clipboard.
 */
package nl.gallafen.swing.clipboard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CopyListener implements ActionListener {
   final TextEditPopup owner;
   CopyListener(TextEditPopup owner) {
      this.owner = owner;
   }
   @Override
   public void actionPerformed( ActionEvent e ) {
      owner.copySelection();
   }
}
