/*
 * Shows a progress bar above a centered message label in a two-row panel with a 16 pixel empty
 * border, handed out through getComponent. Updates come through getUpdater, getCallback or
 * setProgress. Those reaching updateOnEventThread run update on the Swing event thread, directly
 * or queued, so work on other threads can report progress. update ignores percentages outside 0 to
 * 100 and null messages, letting a caller change just one of the two.
 */
package nl.gallafen.swing;

import java.awt.EventQueue;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import nl.gallafen.common.Reporter;
import nl.gallafen.swing.widgets.Viewable;
import nl.gallafen.util.Platform;
import nl.gallafen.util.ProgressListener;

public final class ProgressPanel
  implements Viewable
  {
  //----------------------------------------------------------------------
  //  Constants.
  //----------------------------------------------------------------------
  public static final Border border =
          BorderFactory.createEmptyBorder(16, 16, 16, 16);

  //----------------------------------------------------------------------
  //  Instance data.
  //----------------------------------------------------------------------
  private final JPanel panel;
  private final JProgressBar progress;
  private final JLabel progressMessage;

  //----------------------------------------------------------------------
  //  Constructors.
  //----------------------------------------------------------------------
  public ProgressPanel()
    {
    Platform platform       = Platform.getInstance();
    // When true the bar paints no percentage string, and update then skips setString too.
    boolean noProgressText  =
      platform.getOsType().isMacOs() && platform.getVersion().isAtLeast(10, 10);

    progressMessage = new JLabel();
    progressMessage.setHorizontalAlignment(SwingConstants.CENTER);

    progress = new JProgressBar();
    progress.setStringPainted(!noProgressText);

    // Combine components.
    panel = new JPanel(new GridLayout(2, 1, 4, 4));
    panel.setBorder(border);
    panel.add(progress);
    panel.add(progressMessage);
    }

  //----------------------------------------------------------------------
  //  Controls.
  //----------------------------------------------------------------------
  @Override
  public JComponent getComponent()
    {
    return panel;
    }

  /**
   * Affects only the bar and the label; the panel and its border stay as they are.
   */
  public void setEnabled(boolean enabled)
    {
    progress        .setEnabled(enabled);
    progressMessage .setEnabled(enabled);
    }

  public void setVisible(boolean visible)
    {
    progress        .setVisible(visible);
    progressMessage .setVisible(visible);
    }

  //----------------------------------------------------------------------

  public ProgressListener getUpdater()
    {
    // Returns a method reference bound to this panel, so the listener routes each call through
    // updateOnEventThread.
    return this::updateOnEventThread;
    }

  /**
   * The same updates as {@link #getUpdater()}, as a Reporter.
   */
  public Reporter getCallback()
    {
    return new ProgressCallback(this);
    }

  /**
   * Safe to call from any thread; see {@link #updateOnEventThread(int, String)}.
   */
  void setProgress(int percentage, String message)
    {
    updateOnEventThread(percentage, message);
    }

  private void updateOnEventThread(int percentage, String message)
    {
    if     (EventQueue.isDispatchThread())
      {
      update(percentage, message);
      }
    else
      {
      // invokeLater runs queued updates in the order they were posted, each with the values
      // captured at call time.
      EventQueue.invokeLater(() -> update(percentage, message));
      }
    }

  void update(int percentage, String message)
    {
    // Example: update(42, null) sets the bar to 42 and, if its text is painted, the text to 42%,
    // leaving the label; update(-1, "Saving") changes only the label.
    if     (percentage >= 0 && percentage <= 100)
      {
      progress.setValue(percentage);
      if     (progress.isStringPainted())
        {
        progress.setString(percentage + "%");
        }
      }
    
    if     (message != null)
      {
      progressMessage.setText(message);
      }
    }

//----------------------------------------------------------------------
  }
