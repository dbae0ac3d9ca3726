package nl.gallafen.train.swing.listeners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that runs the same action for every action event, whatever its source.
 */
public final class RunnableListener implements ActionListener {

	private final Runnable runnable;

	public RunnableListener(Runnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		runnable.run();
	}
}
