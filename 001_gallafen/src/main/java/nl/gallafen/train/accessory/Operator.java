/*
 * Describes one operator on a bus: its position, type, the first accessory number it covers and
 * its name, plus a label that can be set after construction. Its size comes from the type, and
 * containsIndex checks accessory numbers against the range that starts at offset. Equality covers
 * every field including the label, while ordering uses only bus, index and type.
 */
package nl.gallafen.train.accessory;

import nl.gallafen.app.Version;
import nl.gallafen.train.protocol.operator.OperatorType;
import nl.gallafen.util.EqualityHelper;

public final class Operator implements Comparable {

	private final int bus;
	private final int index;
	private final OperatorType type;
	private final int offset;
	private final String name;
	/**
	 * Volatile because it is the only field set after construction, so a label stored later is
	 * visible to other threads.
	 */
	private volatile Version cachedLabel;

	public Operator(final int bus, final int index, final OperatorType type, final int offset, final String name) {
		this.bus = bus;
		this.index = index;
		this.type = type;
		this.offset = offset;
		this.name = name;
	}

	public int getBus() {
		return this.bus;
	}

	public int getIndex() {
		return this.index;
	}

	public OperatorType getType() {
		return this.type;
	}

	public int getCount() {
		return this.type.getSize();
	}

	public int getOffset() {
		return this.offset;
	}

	public boolean containsIndex(final int accessoryIndex) {
		final int relIndex = accessoryIndex - this.getOffset();
		// Offset 100 with size 8 covers accessory numbers 100 to 107.
		return relIndex >= 0 && relIndex < this.getCount();
	}

	public boolean hasName() {
		// Only the empty string counts as no name; the placeholder ??? counts as a name.
		return !this.name.isEmpty();
	}

	public String getName() {
		return this.name;
	}

	public Version getCachedLabel() {
		return this.cachedLabel;
	}

	public void setCachedLabel(final Version version) {
		this.cachedLabel = version;
	}


	@Override
	public int hashCode() {
		// Uses only bus and index, which equal operators always share, so setting the label never
		// changes the hash.
		return this.bus ^ this.index;
	}

	@Override
	public boolean equals(final Object o) {
		final boolean result;
		if (this == o) {
			result = true;
		} else if (o == null || this.getClass() != o.getClass()) {
			result = false;
		} else {
			final Operator operator = (Operator) o;
			result = this.sameAs(operator);
		}
		return result;
	}

	public boolean sameAs(final Operator operator) {
		return this.bus == operator.bus && this.index == operator.index && this.type == operator.type &&
				this.offset == operator.offset && this.name.equals(operator.name) &&
				EqualityHelper.areEqual(this.cachedLabel, operator.cachedLabel);
	}

	/**
	 * Ignores offset, name and label, so two operators can compare as 0 yet not be equal.
	 */
	public int compareWith(final Operator operator) {
		int result = EqualityHelper.compare(bus, operator.bus);
		if (result == 0) {
			result = EqualityHelper.compare(this.index, operator.index);
			if (result == 0) {
				result = this.type.compareTo(operator.type);
			}
		}
		return result;
	}

	@Override
	public String toString() {
		return "Operator bus=" + this.bus +
				", index=" + this.index +
				", type=" + this.type +
				", name=" + this.name +
				", version=" + this.cachedLabel;
	}

	@Override
	public int compareTo(final Object operator) {
		// Casts its argument, so comparing with a non-Operator throws a ClassCastException.
		return this.compareWith((Operator) operator);
	}
}
