/*
 * Immutable name and value pair: equality requires both strings to match and the class to be
 * exactly Attribute, and the hash combines both strings.
 */
package nl.gallafen.properties;

/**
 * Attribute instances have a name and a value.
 * Attributes are immutable.
 */
public final class Attribute {

	private final String name;
	private final String value;

	public Attribute(final String name, final String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	@Override
	public int hashCode() {
		// XOR of the two hashes, so swapping name and value gives the same hash; a null name or
		// value throws here.
		return name.hashCode() ^ value.hashCode();
	}

	@Override
	public boolean equals(final Object other) {
		final boolean eq;
		if (this == other) {
			eq = true;
		} else if ((other != null) && (getClass() == other.getClass())) {
			final Attribute rhs = (Attribute) other;
			eq = name.equals(rhs.name) && value.equals(rhs.value);
		} else {
			eq = false;
		}
		return eq;
	}

	@Override
	public String toString() {
		return name + " = " + value;
	}

}
