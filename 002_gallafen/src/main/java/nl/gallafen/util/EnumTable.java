package nl.gallafen.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Table of an enumeration's coded values, found by their code. The values keep the order in
 * which they were given.
 */
public final class EnumTable<T extends Coded> {
	private final ImmutableSet<T> values;
	private final Map<Integer, T> byCode;

	/**
	 * Builds the table over the values, usually an enum's {@code values()}.
	 * When two values share a code, the first one is found.
	 */
	@SafeVarargs
	public static <T extends Coded> EnumTable<T> build(T... values) {
		return new EnumTable<T>(values);
	}

	@SuppressWarnings("unchecked")
	private EnumTable(T[] values) {
		this.values = ImmutableSet.of((Object[]) values);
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
	public ImmutableSet<T> values() {
		return values;
	}
}
