package nl.gallafen.train.control;

/**
 * Object map with int values that defaults to -1.
 */
public final class ExcludingIntSet extends ObjectMap {
	/**
	 * Returned for tags that have no stored value.
	 */
	static private Integer DEFAULT_VALUE = -1;

	public ExcludingIntSet() {
		super(DEFAULT_VALUE);
	}

	public void add(Object tag, int value) {
		addValue(tag, value);
	}

	/**
	 * The predicate compares the unboxed current value, so it fails when the stored value already
	 * equals value.
	 */
	public boolean addUnlessEqual(Object tag, int value) {
		return addIf(tag, (Integer current) -> current != value);
	}
}
