package nl.gallafen.train.model;

/**
 * One connection of a turntable: the slot (step) it sits at and the direction a locomotive takes
 * there. Immutable.
 */
public final class TurntableSlot {

	/**
	 * A connection at the given step without a direction.
	 */
	public static TurntableSlot forStep(int step) {
		return create(step, TurntableConnectionDirection.NONE);
	}

	public static TurntableSlot create(int step, TurntableConnectionDirection direction) {
		return new TurntableSlot(step, direction);
	}

	private final int step;
	private final TurntableConnectionDirection direction;

	private TurntableSlot(int step, TurntableConnectionDirection direction) {
		this.step = step;
		this.direction = direction;
	}

	public int getStep() {
		return step;
	}

	public TurntableConnectionDirection getDirection() {
		return direction;
	}

	@Override
	public String toString() {
		return "Connection: step=" + step + ", direction=" + direction;
	}
}
