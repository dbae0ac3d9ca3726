/*
 * Action listener for the Cancel button that hides its OkCancelDialog with a cancelled result.
 */
package nl.gallafen.swing.dialog2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener implements ActionListener
{
  final OkCancelDialog dialog;

  CancelListener(OkCancelDialog okCancelDialog)
  {
    dialog = okCancelDialog;
  }

  @Override
  public void actionPerformed(ActionEvent ae)
  {
    dialog.dismiss(true);
  }
}
