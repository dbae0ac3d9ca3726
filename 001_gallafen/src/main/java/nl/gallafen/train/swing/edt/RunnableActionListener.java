package nl.gallafen.train.swing.edt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

/**
 * Runs an action when a menu item or button fires; the action is queued on the event dispatch
 * thread, so it runs after the menu has closed.
 */
public final class RunnableActionListener implements ActionListener {

	private final Runnable action;

	public RunnableActionListener(final Runnable action) {
		this.action = action;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		SwingUtilities.invokeLater(action);
	}
}
