package nl.gallafen.util;

import java.util.function.BiConsumer;

/**
 * Accumulation of keys of a map, using a BiConsumer.
 *
 */
final class KeyAccumulator extends EntryAccumulator implements BiConsumer {

	/**
	 * {@inheritDoc}
	 */
	public void accept(final Object key, final Object value) {
		// Overwrites the value on every entry, so the last key visited remains.
		setValue(key);
	}

}
