package nl.gallafen.util;

import java.util.EnumSet;

/**
 * An immutable set of constants of one enum type, such as the control types a station takes or
 * the protocols a selector offers.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public final class Token {

	private final EnumSet values;

	private Token(final EnumSet values) {
		this.values = values;
	}

	/**
	 * The token holding the one constant.
	 */
	public static Token of(final Enum value) {
		return new Token(EnumSet.of(value));
	}

	/**
	 * The token holding all constants of the enum type.
	 */
	public static Token of(final Class type) {
		return ofType(type);
	}

	/**
	 * The token holding all constants of the enum type.
	 */
	public static Token ofType(final Class type) {
		return new Token(EnumSet.allOf(type));
	}

	/**
	 * The token holding the given constants, which are all of one enum type.
	 */
	public static Token ofAll(final Enum first, final Enum... rest) {
		return new Token(EnumSet.of(first, rest));
	}

	public boolean contains(final Object value) {
		return values.contains(value);
	}

	/**
	 * Whether this token holds every constant of the other.
	 */
	public boolean covers(final Token other) {
		return values.containsAll(other.values);
	}

	/**
	 * This token with the constant added.
	 */
	public Token select(final Enum value) {
		final EnumSet copy = values.clone();
		copy.add(value);
		return new Token(copy);
	}

	public boolean isEmpty() {
		return values.isEmpty();
	}

	@Override
	public boolean equals(final Object o) {
		return o instanceof Token && values.equals(((Token) o).values);
	}

	@Override
	public int hashCode() {
		return values.hashCode();
	}

	@Override
	public String toString() {
		return values.toString();
	}
}
