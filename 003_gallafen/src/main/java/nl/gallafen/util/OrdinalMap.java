package nl.gallafen.util;

/**
 * An OrdinalMap is an alternative for switch statements for selecting among values given an
 * ordinal id.
 *
 * Depends on immutability of the values.
 */
@SuppressWarnings("unchecked")
public final class OrdinalMap<O extends Ordinal> {
	/**
	 * The values that are contained in the map.
	 */
	private final ImmutableSet valueSet;

	/**
	 * The slots array for the given values, indexed by ordinal plus offset, covering the range
	 * from the lowest to the highest ordinal.
	 */
	private final Object[] slots;

	/**
	 * The ordinal offset to accept negative ordinal values.
	 */
	private final int offset;

	/**
	 * Creates a new map with the given values.
	 *
	 * @param values The values to create the map from, empty or null for an empty map.
	 */
	@SafeVarargs
	public static <O extends Ordinal> OrdinalMap<O> of(final O... values) {
		if (values == null || values.length == 0) return new OrdinalMap<>();
		return new OrdinalMap<>(values);
	}

	private OrdinalMap() {
		valueSet = ImmutableSet.empty();
		slots = new Object[0];
		offset = 0;
	}

	private OrdinalMap(final Ordinal[] values) {
		int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
		for (final Ordinal eval : values) {
			final int val = eval.getOrdinal();
			if (val < min) min = val;
			if (val > max) max = val;
		}
		// The slots span min to max, e.g. ordinals -2 and 5 need 8 slots with offset 2.
		final int size = 1 + max - min;
		final int offset = -min;
		Object[] slotValues = new Object[size];
		for (final Ordinal eval : values) {
			// With duplicate ordinals the later value takes the slot.
			slotValues[eval.getOrdinal() - min] = eval;
		}
		this.valueSet = ImmutableSet.of(values);
		this.slots = slotValues;
		this.offset = offset;
	}

	private Ordinal slotAt(final int index) {
		return (Ordinal) this.slots[index];
	}

	/**
	 * Returns the value with the given ordinal id, or defsel when there is none.
	 */
	public O getOrDefault(final int id, final O defsel) {
		// Ids outside the covered range or landing on a gap return defsel.
		final int i = id + this.offset;
		if (i >= 0 && i < this.slots.length) {
			final Ordinal ev = slotAt(i);
			if (ev != null) return (O) ev;
		}
		return defsel;
	}

	public ImmutableSet getValueSet() {
		return valueSet;
	}

	@Override
	public String toString() {
		return "EnumValueMap offset=" + this.offset + ", values=" + this.valueSet;
	}

}
