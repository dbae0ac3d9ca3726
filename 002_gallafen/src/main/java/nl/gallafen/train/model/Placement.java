package nl.gallafen.train.model;

/**
 * Physical placement of a function's effect on a vehicle.
 */
public enum Placement {

	/** No placement. */
	NONE,
	/** Everywhere on the vehicle. */
	ALL,
	/** Both ends. */
	BOTH,
	/** Both ends, inside variant. */
	BOTH_INSIDE,
	/** Only at the vehicle's front end. */
	FRONT,
	/**
	 * Only at the vehicle's rear end.
	 */
	REAR, HEAD, TAIL, PLATFORM, LEFT, RIGHT;

	/**
	 * The queries cover only the single-value cases. ALL, BOTH_INSIDE and PLATFORM have no query
	 * method and must be compared directly.
	 */
	public boolean isNone() {
		return this == NONE;
	}

	public boolean isBoth() {
		return this == BOTH;
	}

	public boolean isFront() {
		return this == FRONT;
	}

	public boolean isRear() {
		return this == REAR;
	}

	public boolean isHead() {
		return this == HEAD;
	}

	public boolean isTail() {
		return this == TAIL;
	}

	public boolean isLeft() {
		return this == LEFT;
	}

	public boolean isRight() {
		return this == RIGHT;
	}
}
