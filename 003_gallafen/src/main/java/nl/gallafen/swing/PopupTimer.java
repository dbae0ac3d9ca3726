/*
 * Shows a Swing Popup for a fixed time. show displays it and starts a one-shot Timer, and the
 * Timer's single firing calls dismiss, which stops the timer, hides the popup and drops both
 * references. After dismissal, whether by the timer or by a direct call, show does nothing and
 * isActive returns false.
 */
package nl.gallafen.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Popup;
import javax.swing.Timer;

class PopupTimer implements ActionListener, Dismissable
  {
  private Popup popup;
  private Timer timer;

//----------------------------------------------------------------------

  public PopupTimer(Popup popup, int showMillis)
    {
    this.popup = popup;
    timer = new Timer(showMillis, this);
    // One firing only; without this the timer would call dismiss repeatedly.
    timer.setRepeats(false);
    }

//----------------------------------------------------------------------

  public void show()
    {
    // Each field is read once; after dismiss both are null and show becomes a no-op.
    Popup p = popup;
    Timer t = timer;
    if     (p != null && t != null)
      {
      p.show();
      t.start();
      }
    }

//----------------------------------------------------------------------

  @Override
  public void actionPerformed(ActionEvent e)
    {
    dismiss();
    }

//----------------------------------------------------------------------

  @Override
  public boolean isActive()
    {
    // True only between show and the timer firing or dismiss; before show the timer exists but is
    // not running.
    return timer != null && timer.isRunning();
    }

//----------------------------------------------------------------------

  @Override
  public void dismiss()
    {
    if     (timer != null)
      {
      timer.stop();
      timer = null;
      }

    if     (popup != null)
      {
      popup.hide();
      popup = null;
      }
    }

//----------------------------------------------------------------------
  }
