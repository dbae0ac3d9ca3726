/*
 * When its menu item fires, tells its TextEditPopup to paste clipboard text into its text
 * component.
 */
package nl.gallafen.swing.clipboard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PasteListener implements ActionListener {
   final TextEditPopup owner;
   PasteListener(TextEditPopup owner) {
      this.owner = owner;
   }
   @Override
   public void actionPerformed( ActionEvent e ) {
      owner.pasteSelection();
   }
}
