/*
 * A TimerDispatcher that takes its scheduling from the Scheduler passed to the constructor and
 * sends every posted job through SwingUtil.runOnEdt.
 */
package nl.gallafen.train.swing.blink;

import nl.gallafen.swing.SwingUtil;
import nl.gallafen.train.layout.TimerDispatcher;
import nl.gallafen.train.model.Scheduler;

public final class SwingRunner extends TimerDispatcher {
	private final Scheduler logger;

	public SwingRunner(final Scheduler logger) {
		super();

		this.logger = logger;
	}

	@Override
	protected Scheduler getScheduler() {
		return logger;
	}

	@Override
	public final void post(final Runnable job) {
		SwingUtil.runOnEdt(job);
	}
}
