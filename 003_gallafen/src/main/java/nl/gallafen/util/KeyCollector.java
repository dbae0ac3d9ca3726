/*
 * Passed to Map.forEach, adds each key to the inherited pair.
 */
package nl.gallafen.util;

import java.util.function.BiConsumer;

final class KeyCollector extends PairCollector implements BiConsumer {

	@Override
	public void accept(final Object key, final Object value) {
		this.add(key);
	}
}
