/*
 * Immutable pair of an accessory index and an AccessoryColor kind, compared by value. Through the
 * static factories, index 0 with kind BOTH or NONE comes back as one of two shared constants, and
 * every other pair is a new object. The isEnabled queries and appendKind read only the kind.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.control.Addressable;

public final class Address implements Addressable {

	public static final Address zeroBoth = new Address(0, AccessoryColor.BOTH);
	public static final Address zeroNone = new Address(0, AccessoryColor.NONE);

	public static Address ofBoth(int index) {
		if (index == 0)
			return zeroBoth;
		return new Address(index, AccessoryColor.BOTH);
	}

	public static Address ofNone(int index) {
		if (index == 0)
			return zeroNone;
		return new Address(index, AccessoryColor.NONE);
	}

	/**
	 * Only BOTH and NONE have shared zero instances, so index 0 with any other kind falls through
	 * to a new Address.
	 */
	public static Address forIndex(int index, AccessoryColor state) {
		if (index == 0) {
			if (state.isBoth())
				return zeroBoth;
			else if (state.isNone())
				return zeroNone;
		}
		return new Address(index, state);
	}

	private final int index;
	private final AccessoryColor kind;

	private Address(int address, AccessoryColor k) {
		index = address;
		kind = k;
	}

	public boolean isZero() {
		return index == 0;
	}

	public int getIndex() {
		return index;
	}

	public AccessoryColor getKind() {
		return kind;
	}

	public boolean isEnabledA() {
		return kind.isNone();
	}

	public boolean isEnabledB() {
		return kind.isBoth();
	}

	public boolean isEnabledC() {
		return kind.isLit();
	}

	public boolean isEnabledD() {
		return kind.isRed();
	}

	public boolean isEnabledE() {
		return kind.isGreen();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Mixes the kind and then the index, the same two fields that equals compares.
		int result = kind.hashCode();
		result = prime * result + index;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result;
		if (this == obj)
			result = true;
		else if (obj != null && getClass() == obj.getClass()) {
			final Address other = (Address) obj;
			result = index == other.index && kind == other.kind;
		} else result = false;
		return result;
	}

	/**
	 * Match with current address
	 * @param state AccessoryColor to match with this address
	 */
	public boolean matchesKind(AccessoryColor state) {
		return kind == state;
	}

	/**
	 * Test if the current address matches an address for an
	 * accessory configuration.
	 *
	 * @param idx Index to test
	 * @param state AccessoryColor to test
	 * @return true if index and kind match
	 */
	public boolean matchesIndexAndKind(int idx, AccessoryColor state) {
		return index == idx && kind == state;
	}

	/**
	 * True when this index is exactly one above next's index and next's kind is not lit; index 5
	 * against a next of index 4 with an unlit kind gives true, and against index 3 gives false.
	 */
	public boolean isPreviousOf(Address next) {
		return index == next.index + 1 && !next.kind.isLit();
	}

	/**
	 * Change address to the new kind
	 */
	public Address withKind(AccessoryColor state) {
		// Returns this when the kind is unchanged; otherwise it builds a new object even for index
		// 0, so the result is not a shared zero constant and must be compared with equals.
		if (kind.equals(state))
			return this;
		return new Address(index, state);
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("Address: ");
		builder.append(index);
		appendKind(builder, kind);
		return builder.toString();
	}

	/**
	 * Appends one suffix letter, g for green and r for red, and nothing for other kinds; toString
	 * on index 12 with a green kind therefore reads Address: 12g.
	 */
	public static void appendKind(StringBuilder builder, AccessoryColor kind) {
		if (kind.isGreen())
			builder.append('g');
		else if (kind.isRed())
			builder.append('r');
	}
}
