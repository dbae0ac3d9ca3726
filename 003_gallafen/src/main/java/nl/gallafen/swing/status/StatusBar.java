package nl.gallafen.swing.status;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

import nl.gallafen.util.Status;

/**
 * A bar along the bottom of a window showing one line of status text; a status with a timeout is
 * cleared once it has been shown that long.
 */
public final class StatusBar {

	private final JPanel panel;
	private final JLabel label;
	private final Timer clearTimer;
	private Status status = Status.EMPTY;

	private StatusBar() {
		label = new JLabel(" ");
		panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		panel.add(label, BorderLayout.CENTER);
		clearTimer = new Timer(0, e -> setStatus(Status.EMPTY));
		clearTimer.setRepeats(false);
	}

	/**
	 * Creates an empty status bar.
	 *
	 * @return a new status bar
	 */
	public static StatusBar create() {
		return new StatusBar();
	}

	/**
	 * Shows a status, replacing the one shown.
	 *
	 * @param newStatus the status; {@code null} clears the bar
	 */
	public void setStatus(Status newStatus) {
		status = newStatus == null ? Status.EMPTY : newStatus;
		clearTimer.stop();
		String text = status.getText();
		// An empty text keeps the label one line high.
		label.setText(text.isEmpty() ? " " : text);
		if (status.hasTimeout()) {
			clearTimer.setInitialDelay(status.getTimeout());
			clearTimer.start();
		}
	}

	/**
	 * @return the component to place in a window
	 */
	public JComponent getComponent() {
		return panel;
	}
}
