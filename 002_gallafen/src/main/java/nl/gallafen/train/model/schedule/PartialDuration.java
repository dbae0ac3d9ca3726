package nl.gallafen.train.model.schedule;

/**
 * A duration in whole seconds that may be left unset, as the time a step of a route takes.
 * Instances are immutable.
 */
public final class PartialDuration {

	public static final PartialDuration NONE = new PartialDuration(-1);

	/**
	 * @param seconds the duration in seconds; a negative number gives {@link #NONE}
	 */
	public static PartialDuration ofSeconds(int seconds) {
		return seconds < 0 ? NONE : new PartialDuration(seconds);
	}

	private final int seconds;

	private PartialDuration(int seconds) {
		this.seconds = seconds;
	}

	/**
	 * @return the duration in seconds, or -1 when it is not set
	 */
	public int getSeconds() {
		return seconds;
	}

	public boolean isSet() {
		return seconds >= 0;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof PartialDuration && ((PartialDuration) obj).seconds == seconds;
	}

	@Override
	public int hashCode() {
		return seconds;
	}

	/**
	 * @return the duration as hours, minutes and seconds, e.g. "1:02:05", or an empty text when it
	 *         is not set
	 */
	@Override
	public String toString() {
		if (!isSet()) {
			return "";
		}
		return String.format("%d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
	}
}
