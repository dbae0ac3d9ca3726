package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * The waits of the trains in a block, one {@link TrainTimer} per element, looked up by the element
 * that waits.
 */
public final class TimerMap {

	/**
	 * The map of a block in which nothing waits.
	 */
	public static final TimerMap EMPTY = new TimerMap(ImmutableList.empty());

	public static TimerMap of(ImmutableList timers) {
		return timers.isEmpty() ? EMPTY : new TimerMap(timers);
	}

	private final ImmutableList timers;

	private TimerMap(ImmutableList timers) {
		this.timers = timers;
	}

	/**
	 * @return the wait of the element, or null when the element doesn't wait here
	 */
	public TrainTimer find(Object element) {
		for (TrainTimer timer : (Iterable<TrainTimer>) timers) {
			if (timer.getElement() == element) {
				return timer;
			}
		}
		return null;
	}

	public ImmutableList getTimers() {
		return timers;
	}
}
