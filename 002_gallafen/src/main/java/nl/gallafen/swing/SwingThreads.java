package nl.gallafen.swing;

import javax.swing.SwingUtilities;

/**
 * Runs work on the Swing event thread.
 */
public final class SwingThreads {

	/**
	 * Queues the task on the event thread.
	 */
	public static void invokeLater(Runnable task) {
		SwingUtilities.invokeLater(task);
	}

	private SwingThreads() {
		// class cannot be instantiated
	}
}
