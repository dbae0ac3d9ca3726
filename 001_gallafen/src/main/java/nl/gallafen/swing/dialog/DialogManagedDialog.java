/*
 * Lets a dialog owned by another dialog run an optional callback once, when ManagedDialog reports
 * that it has closed.
 */
package nl.gallafen.swing.dialog;

import java.awt.Dialog;

final class DialogManagedDialog extends ManagedDialog {
   private static final long serialVersionUID = 7199323532964403034L;
   final Runnable action;
   DialogManagedDialog(Dialog owner, String title, Runnable action) {
      super(owner, title);
      this.action = action;
   }
   @Override
   public void onClosed() {
      // A null action is allowed and makes closing a no-op.
      if (action != null) action.run();
   }
}
