/*
 * Map.forEach callback that appends each key to this list and ignores values.
 */
package nl.gallafen.util;

import java.util.function.BiConsumer;

final class KeyCollector extends ObjectList implements BiConsumer {
	public KeyCollector(int capacity) {
		super(capacity);
	}

	@Override
	public void accept(Object key, Object value) {
		add(key);
	}

}
