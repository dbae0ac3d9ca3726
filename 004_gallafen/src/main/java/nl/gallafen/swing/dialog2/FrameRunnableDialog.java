/*
 * BaseDialog owned by a frame that runs the supplied callback, when it is non-null, after the
 * dialog has closed.
 */
package nl.gallafen.swing.dialog2;

import java.awt.Frame;

final class FrameRunnableDialog extends BaseDialog
{
  private static final long serialVersionUID = 7199323532964403034L;

  final Runnable onFit;

  FrameRunnableDialog(Frame frame, String title, Runnable runnable)
  {
    super(frame, title);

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
