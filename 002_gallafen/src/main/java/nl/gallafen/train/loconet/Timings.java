package nl.gallafen.train.loconet;

/**
 * Slot timings of a LocoNet interface: how often slots are polled and where the feedback
 * indexes of the Lissy units begin.
 */
public final class Timings {

	/**
	 * Polls every second; Lissy unit 1 has feedback index 0.
	 */
	public static final Timings DEFAULT = new Timings(1000, 0);

	private final int pollInterval;
	private final int lissyOffset;

	public Timings(int pollInterval, int lissyOffset) {
		this.pollInterval = pollInterval;
		this.lissyOffset = lissyOffset;
	}

	/**
	 * @return the poll interval in milliseconds
	 */
	public int getPollInterval() {
		return pollInterval;
	}

	/**
	 * @return the feedback index of the first Lissy unit
	 */
	public int getLissyOffset() {
		return lissyOffset;
	}
}
