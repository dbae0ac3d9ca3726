package nl.gallafen.train.layout;

/**
 * The aspects of a block.
 */
public enum BlockAspect {

	/**
	 * The order of the constants is significant: isBefore and isAfter compare ordinals, so
	 * reordering changes every comparison.
	 */
	NONE,

	ENTRY,

	BRAKE,

	WAIT,

	STOP;

	/**
	 * Is none.
	 *
	 * @return true, if none
	 */
	public boolean isNone() {
		return this == NONE;
	}

	/**
	 * Is stop.
	 *
	 * @return true, if is stop
	 */
	public boolean isStop() {
		return this == STOP;
	}

	/**
	 * Is brake.
	 *
	 * @return true, if is brake
	 */
	public boolean isBrake() {
		return this == BRAKE;
	}

	/**
	 * Checks if is before.
	 *
	 * @param other the other
	 * @return true, if is before
	 */
	public boolean isBefore(BlockAspect other) {
		// Strict comparison: an aspect is neither before nor after itself, e.g. BRAKE is before
		// WAIT and after ENTRY.
		return ordinal() < other.ordinal();
	}

	/**
	 * Checks if is after.
	 *
	 * @param other the other
	 * @return true, if is after
	 */
	public boolean isAfter(BlockAspect other) {
		return ordinal() > other.ordinal();
	}
}
