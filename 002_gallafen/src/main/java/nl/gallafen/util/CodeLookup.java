package nl.gallafen.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Lookup of coded values by their code. The values keep the order in which
 * they were given.
 */
public final class CodeLookup<T extends Coded> {
	private final T[] values;
	private final Map<Integer, T> byCode;

	/**
	 * Creates a lookup over the values, usually an enum's {@code values()}.
	 * When two values share a code, the first one is found.
	 */
	@SafeVarargs
	public static <T extends Coded> CodeLookup<T> of(T... values) {
		return new CodeLookup<T>(values);
	}

	private CodeLookup(T[] values) {
		this.values = values.clone();
		this.byCode = new HashMap<Integer, T>(values.length * 2);
		for (T value : values) {
			byCode.putIfAbsent(value.getCode(), value);
		}
	}

	/**
	 * @return the value with the code, or {@code fallback} when no value has it.
	 */
	public T get(int code, T fallback) {
		T value = byCode.get(code);
		return value != null ? value : fallback;
	}

	/**
	 * @return all values, in the order given.
	 */
	public ImmutableSet all() {
		return ImmutableSet.of((Object[]) values);
	}
}
