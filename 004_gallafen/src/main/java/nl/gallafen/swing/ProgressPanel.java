/*
 * Shows a progress bar above a centred message label in a padded two-row grid, and is driven
 * through a Reporter. Reports reach setProgress, which applies them at once on the EDT or queues a
 * ProgressUpdate with invokeLater from any other thread, so the Swing components are only touched
 * on the EDT.
 */
package nl.gallafen.swing;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import nl.gallafen.common.Reporter;
import nl.gallafen.swing.form.ComponentProvider;

public class ProgressPanel implements ComponentProvider {

  /** The border applied to this panel. */
  public static final Border PADDING_BORDER = BorderFactory.createEmptyBorder(
      16, 16, 16, 16);

  private final JPanel panel;
  private final JProgressBar progressBar = new JProgressBar();
  private final JLabel messageLabel;
  private final Reporter callback;

  public ProgressPanel() {

    this.progressBar.setStringPainted(true);

    this.messageLabel = new JLabel();
    this.messageLabel.setHorizontalAlignment(SwingConstants.CENTER);

    this.panel = new JPanel(new GridLayout(2, 1, 4, 4));
    this.panel.setBorder(PADDING_BORDER);
    this.panel.add(this.progressBar);
    this.panel.add(this.messageLabel);

    // The callback keeps this panel, so every report made through getCallback ends up in
    // setProgress.
    this.callback = new ProgressCallback(this);
  }

  @Override
  public JComponent getComponent() {
    return this.panel;
  }

  public Reporter getCallback() {
    return this.callback;
  }

  void setProgress(final int percentage, final String message) {
    if (SwingUtilities.isEventDispatchThread()) {
      updateProgress(percentage, message);
    } else {
      SwingUtilities.invokeLater(new ProgressUpdate(this, percentage, message));
    }
  }

  void updateProgress(final int percentage, final String message) {
    // A value such as -1 or 101 leaves the bar and its text unchanged, so a caller can send only a
    // message.
    if (percentage >= 0 && percentage <= 100) {
      this.progressBar.setValue(percentage);
      this.progressBar.setString(percentage + "%");
    }
    if (message != null) {
      this.messageLabel.setText(message);
    }
  }
}
