package nl.gallafen.train.swing.scroll;

import nl.gallafen.swing.SwingUtil;
import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.signal.PeriodicTicker;

/**
 * Ticker for the accessory views of the window: the ticks come from the scheduler of the
 * layout, and the listeners are notified on the event dispatch thread.
 */
public final class ScrollAccessoryDialogs extends PeriodicTicker
{
	private final Scheduler scheduler;

	/**
	 * Constructor.
	 *
	 * @param scheduler the scheduler that times the ticks
	 */
	public ScrollAccessoryDialogs(Scheduler scheduler)
	{
		this.scheduler = scheduler;
	}

	@Override
	protected Scheduler getScheduler()
	{
		return scheduler;
	}

	/**
	 * Queues the runnable on the event dispatch thread; the scheduler's thread does not wait.
	 */
	@Override
	public void post(Runnable runnable)
	{
		SwingUtil.invokeLater(runnable);
	}
}
