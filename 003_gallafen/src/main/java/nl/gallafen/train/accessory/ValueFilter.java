package nl.gallafen.train.accessory;

import java.util.function.Predicate;

/**
 * A filter containing the previous instances of a key and its accompanying value
 */
public final class ValueFilter extends ValueStore {
	/**
	 * Sentinel stored for keys with no value yet, so the predicate in addIfNotEqual never sees
	 * null.
	 */
	private static Integer NO_VALUE = -1;
	
	/**
	 * Constructor
	 */
	public ValueFilter() {
		super(NO_VALUE);
	}
	
	/**
	 * Adds a value for the specified key
	 * @param key the key to add
	 * @param value the value to add
	 */
	public void add(Object key, int value) {
		this.put(key, Integer.valueOf(value));
	}
	
	/**
	 * Adds a value for the specified key using a check that the current value differs from the new value
	 * @param key the key to check
	 * @param value the new value
	 * @return the result of the store
	 */
	public boolean addIfNotEqual(Object key, int value) {
		// Stores only when the current value differs; a key still at the -1 sentinel passes unless
		// value is -1.
		return this.putIf(key, Integer.valueOf(value), (Predicate<Integer>) v -> v.intValue() != value);
	}
}
