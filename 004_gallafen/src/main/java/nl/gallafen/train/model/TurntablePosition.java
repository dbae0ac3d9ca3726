package nl.gallafen.train.model;

import nl.gallafen.common.Equality;

/**
 * A turntable position.
 * <p>
 * For a turntable, the {@link #getElementType() type} is {@link ElementType#TURNTABLE}.
 * <p>
 * To store such a position in a switch decoder, this position is mapped to an
 * integer:
 * <ul>
 * <li>The value <b>zero</b> is {@link #NONE}.</li>
 * <li>Positive indexes: clockwise steps, with step = (index - 1).</li>
 * <li>Negative indexes: counter-clockwise steps, with step = (-index - 1).</li>
 * </ul>
 */
public final class TurntablePosition implements Limits {
	/**
	 * Empty turntable state: step zero without a direction.
	 */
	public static final TurntablePosition NONE
			= new TurntablePosition(0, null);

	/**
	 * Step zero, clockwise.
	 */
	public static final TurntablePosition ZERO_CLOCKWISE
			= new TurntablePosition(0, Boolean.TRUE);

	/**
	 * The position a preview of a turntable shows: step zero, clockwise.
	 */
	public static final TurntablePosition PREVIEW = ZERO_CLOCKWISE;

	/**
	 * Returns the turntable state for the specified index.
	 * 
	 * @param index the index value to convert
	 * @return turntable state for the specified index
	 */
	public static TurntablePosition fromIndex(final int index) {
		// Index 0 is NONE; index 3 is step 2 clockwise and index -3 is step 2 counter-clockwise.
		if (index == 0) {
			return NONE;
		} else {
			if (index < 0) {
				return new TurntablePosition(-index - 1, Boolean.FALSE);
			} else {
				return new TurntablePosition(index - 1, Boolean.TRUE);
			}
		}
	}

	/**
	 * Returns the turntable state for the specified step and direction.
	 * 
	 * @param step the step, or a negative value to get the {@link #NONE}
	 *   turntable position
	 * @param clockwise true for clockwise direction; false for
	 *   counter-clockwise direction
	 * @return turntable position for the specified step and direction
	 */
	public static TurntablePosition of(int step, boolean clockwise) {
		// Any negative step gives NONE, whatever the direction.
		if (step < 0) {
			return NONE;
		} else {
			return new TurntablePosition(step, clockwise);
		}
	}
	
	private final int step;
	private final Boolean clockwise;
	
	/**
	 * Creates a turntable state for the specified step with the specified
	 * direction.
	 * 
	 * @param step the step
	 * @param clockwise true for clockwise direction; false for
	 *   counter-clockwise direction; null for no direction
	 */
	private TurntablePosition(int step, Boolean clockwise) {
		this.step = step;
		this.clockwise = clockwise;
	}
	
	/**
	 * Returns {@link ElementType#TURNTABLE}.
	 */
	public ElementType getElementType() {
		return ElementType.TURNTABLE;
	}
	
	/**
	 * Returns the step of this turntable state.
	 * 
	 * @return step
	 */
	public int getStep() {
		return step;
	}
	
	/**
	 * Returns whether this state involves clockwise movement to reach
	 * the {@link #getStep() step}. Returns true if this turntable state has
	 * no direction.
	 * 
	 * @return true for clockwise movement, false for counter-clockwise movement
	 */
	public boolean isClockwise() {
		// A position without a direction reports clockwise.
		return clockwise != null ? clockwise.booleanValue() : true;
	}
	
	/**
	 * Returns true for all turntable states except {@link #NONE}.
	 */
	public boolean isSet() {
		return clockwise != null;
	}
	
	/**
	 * Returns true if this is {@link #NONE}.
	 */
	public boolean isNone() {
		return this == NONE;
	}
	
	/**
	 * Returns the {@link #getCode() ordinal} of this turntable state as
	 * text.
	 */
	public String name() {
		return Integer.toString(getCode());
	}
	
	public int getCode() {
		if (isNone()) {
			return 0;
		} else {
			// Inverse of fromIndex: step 2 gives 3 clockwise and -3 counter-clockwise.
			// ZERO_CLOCKWISE has ordinal 1.
			return isClockwise() ? getStep() + 1 : -getStep() - 1;
		}
	}
	
	/**
	 * Returns a turntable state for the specified step with the direction
	 * of this state, or this state if it already has that step.
	 * 
	 * @return turntable state for the specified step
	 */
	public TurntablePosition withStep(int step) {
		if (step == 0 && clockwise == null) {
			return NONE;
		}
		return this.step == step ? this : new TurntablePosition(step, clockwise);
	}

	/**
	 * Returns the {@link #getStep() step}, as the bounds value.
	 */
	public int getValue() {
		return step;
	}
	
	/**
	 * Returns {@link #withStep(int)} for the specified step.
	 */
	public TurntablePosition withLower(int step) {
		return withStep(step);
	}
	
	/**
	 * Returns {@link #withStep(int)} for the specified step.
	 */
	public TurntablePosition withUpper(int step) {
		return withStep(step);
	}
	
	public String getLabel() {
		return isNone() ? "None" : "Step=" + getStep() + ", clockwise=" + isClockwise();
	}

	@Override
	public int hashCode() {
		// Uses the ordinal, so equal positions share a hash code.
		return getCode();
	}
	
	@Override
	public boolean equals(Object o) {
		boolean result;
		if (this == o) {
			result = true;
		} else if (o == null || getClass() != o.getClass()) {
			result = false;
		} else {
			TurntablePosition other = (TurntablePosition) o;
			// The direction is compared as an object, so a null direction only equals another null
			// direction.
			result = step == other.step
					&& Equality.equalObjects(clockwise, other.clockwise);
		}
		return result;
	}
	
	@Override
	public String toString() {
		return getLabel();
	}
	
}
