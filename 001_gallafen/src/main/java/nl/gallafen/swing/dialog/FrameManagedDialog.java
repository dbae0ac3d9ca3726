/*
 * Lets a dialog owned by a frame run an optional callback once, when ManagedDialog reports that it
 * has closed.
 */
package nl.gallafen.swing.dialog;

import java.awt.Frame;

final class FrameManagedDialog extends ManagedDialog {
   private static final long serialVersionUID = 7199323532964403034L;
   final Runnable action;
   FrameManagedDialog(Frame owner, String title, Runnable action) {
      super(owner, title);
      this.action = action;
   }
   @Override
   public void onClosed() {
      // A null action is allowed and makes closing a no-op.
      if (action != null) action.run();
   }
}
