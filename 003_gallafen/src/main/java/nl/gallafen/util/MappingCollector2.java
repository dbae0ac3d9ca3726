/*
 * Map.forEach callback that maps each key and value through the mapper and adds the result to the
 * pair.
 */
package nl.gallafen.util;

import java.util.function.BiConsumer;
import java.util.function.BiFunction;

final class MappingCollector2 extends PairCollector implements BiConsumer {
	private final BiFunction mapper;

	public MappingCollector2(BiFunction f) {
		mapper = f;
	}

	@Override
	public void accept(final Object key, final Object value) {
		this.add(mapper.apply(key, value));
	}
}
