package nl.gallafen.common;

import java.util.HashMap;
import java.util.Map;

import nl.gallafen.util.ImmutableSet;

/**
 * Lookup of identified values by their id. The values keep the order in which
 * they were given.
 */
public final class IdLookup<T extends Identified> {
	private final T[] values;
	private final Map<Integer, T> byId;

	/**
	 * Creates a lookup over the values, usually an enum's {@code values()}.
	 * When two values share an id, the first one is found.
	 */
	@SafeVarargs
	public static <T extends Identified> IdLookup<T> of(T... values) {
		return new IdLookup<T>(values);
	}

	private IdLookup(T[] values) {
		this.values = values.clone();
		this.byId = new HashMap<Integer, T>(values.length * 2);
		for (T value : values) {
			byId.putIfAbsent(value.getId(), value);
		}
	}

	/**
	 * @return the value with the id, or {@code fallback} when no value has it.
	 */
	public T get(int id, T fallback) {
		T value = byId.get(id);
		return value != null ? value : fallback;
	}

	/**
	 * @return all values, in the order given.
	 */
	public ImmutableSet all() {
		return ImmutableSet.of((Object[]) values);
	}
}
