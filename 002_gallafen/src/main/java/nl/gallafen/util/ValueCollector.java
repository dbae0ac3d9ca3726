/*
 * Map.forEach callback that appends each value to this list and ignores keys.
 */
package nl.gallafen.util;

import java.util.function.BiConsumer;

final class ValueCollector extends ObjectList implements BiConsumer {
	public ValueCollector(int capacity) {
		super(capacity);
	}

	@Override
	public void accept(Object key, Object value) {
		add(value);
	}
}
