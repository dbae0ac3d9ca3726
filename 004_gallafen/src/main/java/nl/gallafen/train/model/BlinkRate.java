package nl.gallafen.train.model;

/**
 * The rates at which a signal blinks its blinking aspects.
 */
public enum BlinkRate {

	/** No blinking. */
	NONE(0),
	/** One blink a second. */
	NORMAL(1000);

	/** The blink period in milliseconds. */
	private final int rate;

	private BlinkRate(int rate) {
		this.rate = rate;
	}

	/**
	 * Returns the blink period in milliseconds, 0 for no blinking.
	 */
	public int getRate() {
		return rate;
	}
}
