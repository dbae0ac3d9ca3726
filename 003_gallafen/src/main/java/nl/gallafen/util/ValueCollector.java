/*
 * Map.forEach callback adding each value, not its key, to the pair.
 */
package nl.gallafen.util;

import java.util.function.BiConsumer;

final class ValueCollector extends PairCollector implements BiConsumer {

	@Override
	public void accept(final Object key, final Object value) {
		this.add(value);
	}
}
