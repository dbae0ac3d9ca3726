package nl.gallafen.train.swing.scroll;

import nl.gallafen.train.model.TaskTimer;
import nl.gallafen.train.model.handlers.TimerFactory;
import nl.gallafen.train.ui.common.AccessoryDialogs;
import nl.gallafen.train.ui.common.BlinkListener;
import nl.gallafen.train.ui.common.BlinkSource;

/**
 * Timer wrapper firing a callback and dispatching to listeners.
 */
public final class SwingBlinker implements BlinkSource
{
	/**
	 * One timer per blinker; stop() cancels it, so an instance is unusable afterwards.
	 */
	private final TaskTimer timer = TimerFactory.create("SwingBlink");

	private final AccessoryDialogs dispatcher = new BlinkDispatcher(timer);

	private final Runnable callback;

	/**
	 * Constructor.
	 */
	public SwingBlinker(Runnable callback)
	{
		this.callback = callback;
	}

	/**
	 * Stop dispatching function calls and cleans up the timer.
	 */
	public void stop()
	{
		// The dispatcher is disposed before the timer is cancelled, so listeners get no further
		// dispatches while it shuts down.
		dispatcher.dispose();
		timer.cancel();
	}

	/**
	 * Runs the callback.
	 */
	@Override
	public void fire()
	{
		// Runs on whatever thread calls fire; no thread switch happens here.
		callback.run();
	}

	/**
	 * Add a listener for events.
	 *
	 * @param listener the listener
	 */
	@Override
	public void addListener(BlinkListener listener)
	{
		dispatcher.addListener(listener);
	}

	/**
	 * Remove a listener from the list.
	 *
	 * @param listener the listener
	 */
	@Override
	public void removeListener(BlinkListener listener)
	{
		dispatcher.removeListener(listener);
	}
}
