package nl.gallafen.train.accessory;

import java.util.Map;
import java.util.function.Predicate;

import nl.gallafen.util.MapFactory;

/**
 * The last value stored for each key; a key with no value reads as the default value.
 */
public class ValueStore {

	private final Object defaultValue;

	private final Map<Object, Object> values = MapFactory.newHashMap();

	/**
	 * Constructor
	 * @param defaultValue the value of a key that has none stored
	 */
	public ValueStore(Object defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * @return the value stored for the key, or the default value
	 */
	public synchronized Object get(Object key) {
		Object value = values.get(key);
		return (value != null) ? value : defaultValue;
	}

	/**
	 * Stores a value for the key
	 */
	public synchronized void put(Object key, Object value) {
		values.put(key, value);
	}

	/**
	 * Stores a value for the key when the check passes for the current value
	 * @param value the new value
	 * @param check the check on the current value, the default value when none is stored
	 * @return whether the value was stored
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public synchronized boolean putIf(Object key, Object value, Predicate check) {
		if (check.test(get(key))) {
			values.put(key, value);
			return true;
		}
		return false;
	}
}
