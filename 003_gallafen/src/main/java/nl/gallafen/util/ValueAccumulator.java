package nl.gallafen.util;

import java.util.function.BiConsumer;

/**
 * Accumulation of values of a map, using a BiConsumer.
 *
 */
final class ValueAccumulator extends EntryAccumulator implements BiConsumer {


	/**
	 * {@inheritDoc}
	 */
	public void accept(final Object key, final Object value) {
		// Overwrites on every entry, keeping the last value visited.
		setValue(value);
	}

}
