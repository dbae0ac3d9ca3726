/*
 * Action listener for the OK button that closes its OkCancelDialog with a positive OK result.
 */
package nl.gallafen.swing.dialog2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkListener implements ActionListener
{
  final OkCancelDialog dialog;

  OkListener(OkCancelDialog okCancelDialog)
  {
    dialog = okCancelDialog;
  }

  @Override
  public void actionPerformed(ActionEvent ae)
  {
    dialog.ok();
  }
}
