/*
 * JDialog base that enables window events and offers a platform-dependent close-shortcut check.
 * The class registers no key listener itself, so handleKeyEvent acts only on events its caller
 * passes in. Closing here hides the dialog rather than disposing it.
 */
package nl.gallafen.swing.dialog2;

import java.awt.AWTEvent;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.KeyEvent;

import javax.swing.JDialog;

import nl.gallafen.common.Platform;

public class CloseOnKeyDialog extends JDialog
{
  private static final long serialVersionUID = 5617590500157905797L;

  public CloseOnKeyDialog(Frame frame, String title, boolean modal)
  {
    super(frame, title, modal);

    init();
  }

  public CloseOnKeyDialog(Dialog dialog, String title, boolean modal)
  {
    super(dialog, title, modal);

    init();
  }

  private void init()
  {
    // With this mask, processWindowEvent receives window events even when no WindowListener is
    // registered.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
  }

  public void close()
  {
    setVisible(false);
  }

  /**
   * Closes the dialog on the platform's close-window shortcut.
   *
   * @param evt Key event to check.
   * @return <tt>true</tt> only when closed via the Windows shortcut.
   */
  public boolean handleKeyEvent(KeyEvent evt)
  {
    // On macOS, Cmd+W closes the dialog but done stays false. Other platforms neither close nor
    // report anything.
    boolean done = false;
    Platform platform = Platform.current();

    switch (platform.getOsType())
    {
      case MAC_OSX:
      {
        if (evt.isMetaDown())
        {
          if (evt.getKeyCode() == KeyEvent.VK_W)
          {
            close();
          }
        }
        break;
      }
      case WINDOWS:
      {
        if (evt.isAltDown())
        {
          done = evt.getKeyCode() == KeyEvent.VK_F4;
          if (done)
          {
            close();
          }
        }
        break;
      }
      default:
        break;
    }
    return done;
  }
}
