/*
 * Implements TimerSource by handing listener registration to a SwingRunner dispatcher that is
 * backed by its own Scheduler named "SwingBlink". repaint simply runs the Runnable passed to the
 * constructor, and dispose tears down the dispatcher and then the scheduler.
 */
package nl.gallafen.train.swing.blink;

import nl.gallafen.train.control4.ThreadPoolScheduler2;
import nl.gallafen.train.layout.timer.TimerSource;
import nl.gallafen.train.layout.TimerDispatcher;
import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.signal.TickListener;

public final class SwingBlinker implements TimerSource {
	private final Scheduler logger;
	private final TimerDispatcher scheduler;

	private final Runnable action;

	public SwingBlinker(final Runnable action) {
		super();

		this.logger = ThreadPoolScheduler2.createScheduler("SwingBlink");
		this.scheduler = new SwingRunner(this.logger);

		this.action = action;
	}

	/**
	 * Clears the dispatcher first, then shuts down the Scheduler that the dispatcher was built on.
	 */
	public void dispose() {
		scheduler.clear();

		logger.shutdown();
	}

	@Override
	public void repaint() {
		action.run();
	}

	@Override
	public void addTimerListener(final TickListener listener) {
		scheduler.addListener(listener);
	}

	@Override
	public void removeTimerListener(final TickListener listener) {
		scheduler.removeListener(listener);
	}
}
