package nl.gallafen.train.control;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Map of values by tag object; a tag without a stored value has the default value.
 */
public class ObjectMap {
	private final Map<Object, Object> values = new HashMap<>();
	private final Object defaultValue;

	public ObjectMap(Object defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * The value stored for the tag, or the default value when none is stored.
	 */
	public synchronized Object getValue(Object tag) {
		return values.containsKey(tag) ? values.get(tag) : defaultValue;
	}

	public synchronized void addValue(Object tag, Object value) {
		values.put(tag, value);
	}

	/**
	 * Adds the tag with its current value when the condition holds for that value.
	 * @return whether the condition held.
	 */
	@SuppressWarnings("unchecked")
	public synchronized <V> boolean addIf(Object tag, Predicate<V> condition) {
		V current = (V) getValue(tag);
		if (!condition.test(current)) {
			return false;
		}
		values.put(tag, current);
		return true;
	}
}
