/*
 * BaseDialog owned by another dialog that runs the supplied callback, when it is non-null, after
 * the dialog has closed.
 */
package nl.gallafen.swing.dialog2;

import java.awt.Dialog;

final class DialogRunnableDialog extends BaseDialog
{
  private static final long serialVersionUID = 7199323532964403034L;

  final Runnable onFit;

  DialogRunnableDialog(Dialog dialog, String title, Runnable runnable)
  {
    super(dialog, title);

    onFit = runnable;
  }

  @Override
  public void onClose()
  {
    if (onFit != null)
    {
      onFit.run();
    }
  }
}
