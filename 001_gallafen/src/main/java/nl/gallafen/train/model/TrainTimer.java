package nl.gallafen.train.model;

/**
 * A wait of an element, in milliseconds: from a start time to an end time, or, with a start of
 * zero, until the clock reaches the end time. An end of zero leaves the wait open.
 */
public abstract class TrainTimer {

	protected final long start;
	protected final long end;
	protected final Object element;
	protected final WaitPosition position;

	protected TrainTimer(long start, long end, Object element, WaitPosition position) {
		this.start = start;
		this.end = end;
		this.element = element;
		this.position = position;
	}

	public final long getStart() {
		return start;
	}

	public final long getEnd() {
		return end;
	}

	public final Object getElement() {
		return element;
	}

	public final WaitPosition getPosition() {
		return position;
	}

	/**
	 * @return whether the wait ends at a clock time rather than after a duration
	 */
	public final boolean isClockMode() {
		return start == 0;
	}

	/**
	 * @return the clock time at which the wait ends
	 */
	public final long getClockTime() {
		return end;
	}

	/**
	 * @return the length of the wait, zero while it is open
	 */
	public final long getDuration() {
		return end > start ? end - start : 0;
	}

	/**
	 * @return the part of the wait that has passed, from 0 to 1; a clock wait or an open wait
	 *         counts as not begun
	 */
	public final float getFraction() {
		final long duration = getDuration();
		if (isClockMode() || duration == 0)
			return 0f;
		final long passed = System.currentTimeMillis() - start;
		return Math.max(0f, Math.min(1f, (float) passed / duration));
	}
}
