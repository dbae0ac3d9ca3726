package nl.gallafen.train.model;

/**
 * Mass inertia of a vehicle: the delay in milliseconds between two speed steps, and the number of
 * steps taken at a time. {@link #NONE} stands for no inertia.
 */
public final class InertiaSettings {

	/**
	 * No inertia: speed changes are made at once.
	 */
	public static final InertiaSettings NONE = new InertiaSettings(0, 0);

	private final int delay;
	private final int step;

	private InertiaSettings(int delay, int step) {
		this.delay = delay;
		this.step = step;
	}

	/**
	 * A non-positive delay or step gives {@link #NONE}.
	 */
	public static InertiaSettings of(int delay, int step) {
		if (delay <= 0 || step <= 0) {
			return NONE;
		}
		return new InertiaSettings(delay, step);
	}

	public boolean isNone() {
		return this == NONE;
	}

	/** @return the delay in milliseconds between two speed steps */
	public int getDelay() {
		return delay;
	}

	/** @return the number of speed steps taken at a time */
	public int getStep() {
		return step;
	}

	@Override
	public int hashCode() {
		return 31 * delay + step;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof InertiaSettings)) {
			return false;
		}
		final InertiaSettings other = (InertiaSettings) obj;
		return delay == other.delay && step == other.step;
	}

	@Override
	public String toString() {
		return isNone() ? "none" : delay + " ms/" + step; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
