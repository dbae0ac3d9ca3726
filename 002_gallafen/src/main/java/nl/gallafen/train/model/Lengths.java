package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * The length of a turnout or crossing: one length for the whole element, or a length per state.
 * When lengths per state are given, the total length is 0.
 */
public final class Lengths {

	public static final Lengths EMPTY = new Lengths(0F, ImmutableList.empty());

	/**
	 * A length of 0 yields EMPTY.
	 */
	public static Lengths of(float length) {
		return length == 0F ? EMPTY : new Lengths(length, ImmutableList.empty());
	}

	/**
	 * @param length the length of the whole element
	 * @param stateLengths the {@link StateLength}s of the states
	 */
	public static Lengths of(float length, ImmutableList stateLengths) {
		return length == 0F && stateLengths.isEmpty() ? EMPTY : new Lengths(length, stateLengths);
	}

	private final float length;
	private final ImmutableList stateLengths;

	private Lengths(float length, ImmutableList stateLengths) {
		this.length = length;
		this.stateLengths = stateLengths;
	}

	/**
	 * @return whether a length is given, as a whole or for at least one state
	 */
	public boolean isDefined() {
		return length != 0F || !stateLengths.isEmpty();
	}

	public float getLength() {
		return length;
	}

	public ImmutableList getStateLengths() {
		return stateLengths;
	}

	/**
	 * @return the length given for the state, or the length of the whole element when the state
	 *         has none
	 */
	public float getLength(State state) {
		for (Object o : stateLengths) {
			StateLength s = (StateLength) o;
			if (s.getState() == state) return s.getLength();
		}
		return length;
	}

	/**
	 * Tells whether this gives a length for every state of a turnout type: either the total length
	 * or a length per state.
	 */
	public boolean accepts(TurnoutType type) {
		if (length > 0F) return true;
		for (Object o : type.getStates()) {
			if (!(getLength((State) o) > 0F)) return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		return 31 * Float.floatToIntBits(length) + stateLengths.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Lengths)) return false;
		Lengths that = (Lengths) o;
		return length == that.length && stateLengths.equals(that.stateLengths);
	}

	@Override
	public String toString() {
		return "Lengths: " + length + " " + stateLengths;
	}
}
