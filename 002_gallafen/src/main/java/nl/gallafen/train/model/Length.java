package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * A length read from the layout file: one value, or a list of per-state lengths (the value is
 * then 0).
 */
public final class Length {
	public static final Length NONE = new Length(0F, ImmutableList.empty());

	private final float value;
	private final ImmutableList lengths;

	private Length(float value, ImmutableList lengths) {
		this.value = value;
		this.lengths = lengths;
	}

	public static Length of(float value) {
		return new Length(value, ImmutableList.empty());
	}

	public static Length of(float value, ImmutableList lengths) {
		return new Length(value, lengths);
	}

	public float getValue() {
		return value;
	}

	/**
	 * The per-state lengths, empty for a single value.
	 */
	public ImmutableList getLengths() {
		return lengths;
	}

	@Override
	public String toString() {
		return Float.toString(value);
	}
}
