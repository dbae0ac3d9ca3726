/*
 * Models a driving direction as a sign: +1 for forward, -1 for backward and 0 for none. fromSign
 * maps any integer to a constant by its sign, and reverse uses it to negate a direction, so NONE
 * reverses to itself.
 */
package nl.gallafen.train.model;

/**
 * Driving direction.
 */
public enum TrainDirection {
	/**
	 * NONE's label is fixed text, while the other two labels come from a message lookup.
	 */
	NONE(0, "None"),
	FORWARD(1, nl.gallafen.common.Messages.get("direction.forward")),
	BACKWARD(-1, nl.gallafen.common.Messages.get("direction.backward"));

	private int sign;
	private String label;
	
	public static TrainDirection fromSign(int sign) {
		if (sign > 0) {
			return FORWARD;
		} else if (sign < 0) {
			return BACKWARD;
		} else {
			return NONE;
		}
	}
	
	private TrainDirection(int sign, String label) {
		this.sign = sign;
		this.label = label;
	}
	
	public int getSign() {
		return sign;
	}
	
	@Override
	public String toString() {
		return label;
	}
	
	public boolean isForward() {
		return this == FORWARD;
	}
	
	public boolean isBackward() {
		return this == BACKWARD;
	}
	
	public boolean isSet() {
		return this != NONE;
	}
	
	/**
	 * Like {@link Direction#isAdjacent()}: true when there is explicitly one direction.
	 */
	public boolean isAdjacent() {
		return (this == FORWARD) || (this == BACKWARD);
	}
	
	/**
	 * Compares only signs, so NONE is opposite to NONE (0 == -0), and FORWARD and BACKWARD are
	 * opposite to each other.
	 */
	public boolean isOpposite(TrainDirection other) {
		return sign == -other.sign;
	}
	
	public TrainDirection reverse() {
		return fromSign(-sign);
	}
	
}
