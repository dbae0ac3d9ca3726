/*
 * When the owner window is closed, closes and disposes the CloseableFrame that depends on it.
 */
package nl.gallafen.swing.dialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseListener extends WindowAdapter {

   final CloseableFrame owner;

   CloseListener( CloseableFrame owner ) {
      this.owner = owner;
   }

   @Override
   public void windowClosed( WindowEvent e ) {
      owner.closeAndDispose();
   }

}
