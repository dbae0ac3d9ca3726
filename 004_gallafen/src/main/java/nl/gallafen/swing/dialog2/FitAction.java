/*
 * Action named by the given string that resizes its dialog to its preferred size by calling
 * fitWindow.
 */
package nl.gallafen.swing.dialog2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class FitAction extends AbstractAction
{
  private static final long serialVersionUID = 0L;

  final BaseDialog dialog;

  FitAction(BaseDialog baseDialog, String name)
  {
    super(name);

    dialog = baseDialog;
  }

  @Override
  public void actionPerformed(ActionEvent ae)
  {
    dialog.fitWindow();
  }
}
