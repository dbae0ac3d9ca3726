package nl.gallafen.train.model;

/**
 * A parsed value for an item of one type: the bits it sets within its mask. Parsed text may give a
 * chain of entries, one per type, linked through {@link #getNext()}.
 */
public final class ItemEnumValue {

	private final ItemType type;
	private final int mask;
	private final int value;
	private final ItemEnumValue next;

	public ItemEnumValue(ItemType type, int mask, int value, ItemEnumValue next) {
		this.type = type;
		this.mask = mask;
		this.value = value;
		this.next = next;
	}

	public ItemType getType() {
		return type;
	}

	public int getMask() {
		return mask;
	}

	public int getValue() {
		return value;
	}

	public ItemEnumValue getNext() {
		return next;
	}

	/**
	 * Returns the given value with the bits of the mask replaced by this entry's bits; a value of
	 * -1 (no value) counts as 0.
	 */
	public int apply(int current) {
		final int base = current == -1 ? 0 : current;
		return (base & ~mask) | (value & mask);
	}
}
