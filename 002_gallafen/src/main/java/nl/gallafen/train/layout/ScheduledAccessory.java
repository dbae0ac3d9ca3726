/*
 * Board element that takes its scheduler and clock from a TrainContext. It registers a listener
 * with that context when constructed and unregisters it in clear. A board event only requests an
 * update. Delayed tasks go first to the context's layout scheduler and are then passed to post.
 */
package nl.gallafen.train.layout;

import java.util.concurrent.Future;

import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.SpeedClock;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.events.ContextListener;

/*
 * Board element that schedules its work through the train context.
 */
public abstract class ScheduledAccessory extends TimerDispatcher implements BoardOwner {
	private final TrainContext trackHost;
	private final ContextListener updateListener;

	protected ScheduledAccessory(TrainContext trackHost) {
		this.trackHost = trackHost;
		this.updateListener = new ScheduledAccessoryListener(this);
		// Registering here ties the context to this object until clear is called; an element
		// dropped without clear stays registered.
		this.trackHost.addListener(this.updateListener);
	}

	@Override
	protected final Scheduler getScheduler() {
		return trackHost.getDecoderSettings().getLayout();
	}

	@Override
	public final SpeedClock getUpdater() {
		return trackHost.getTimeSettings().getCondition();
	}

	@Override
	public void clear() {
		super.clear();
		// The parent's cleanup runs first; only then does the context stop notifying this element.
		this.trackHost.removeListener(this.updateListener);
	}

	@Override
	public void onEvent(BoardItem item) {
		requestUpdate();
	}

	/**
	 * Runs the task on the thread of the board.
	 */
	private void runTask(final Runnable task) {
		post(task);
	}

	@Override
    public final Future schedule(final Runnable runnable, int delayInMilli) {
        // Only the hop to runTask is timed by the scheduler; the runnable itself runs through
        // post, so the returned Future tracks that hop, not the task.
        return getScheduler().scheduleOnce(() -> runTask(runnable), delayInMilli);
    }

}
