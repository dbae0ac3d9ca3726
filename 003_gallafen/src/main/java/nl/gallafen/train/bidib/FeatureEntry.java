/*
 * Pairs a Feature with an int value. No method changes the fields after construction. Equality
 * uses both fields, but ordering compares only the feature code, so two entries for one feature
 * with different values compare as 0 yet are not equal.
 */
package nl.gallafen.train.bidib;

public final class FeatureEntry implements Comparable {
	public static FeatureEntry of(Feature f, int value) {
		return new FeatureEntry(f, value);
	}

	private Feature feature;
	private int value;

	private FeatureEntry(Feature f, int value) {
		this.feature = f;
		this.value = value;
	}

	public Feature getFeature() {
		return feature;
	}

	public int getValue() {
		return value;
	}

	@Override
	public int hashCode() {
		return feature.hashCode() ^ value;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null || getClass() != obj.getClass()) return false;
		FeatureEntry other = (FeatureEntry) obj;

		return feature == other.feature && value == other.value;
	}

	public int compareByFeature(FeatureEntry o) {
		// Feature codes lie in 0x00..0xFF, so this subtraction cannot overflow.
		return feature.getOrdinal() - o.feature.getOrdinal();
	}

	@Override
	public String toString() {
		return feature.name() + "(" + feature.getOrdinal() + ")=" + value;
	}

	public FeatureEntry withValue(int value) {
		// Returns the same instance when the value is unchanged, so callers can detect "no change"
		// by identity.
		if (this.value == value) return this;
		return new FeatureEntry(this.feature, value);
	}

	@Override
	public int compareTo(Object o) {
		// Comparing with anything other than a FeatureEntry throws ClassCastException.
		return compareByFeature((FeatureEntry) o);
	}

}
