/*
 * Map.forEach callback that appends whatever the mapper returns for each entry's key and value,
 * null results included.
 */
package nl.gallafen.util;

import java.util.function.BiConsumer;
import java.util.function.BiFunction;

final class MappingCollector extends ObjectList implements BiConsumer {
	private final BiFunction mapper;

	public MappingCollector(int capacity, BiFunction mapper) {
		super(capacity);
		this.mapper = mapper;
	}

	@Override
	public void accept(Object key, Object value) {
		final Object result = this.mapper.apply(key, value);
		add(result);
	}

}
