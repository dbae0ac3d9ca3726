package nl.gallafen.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Lookup of the constants of an enum by their code. The code is taken from
 * {@link Coded} or {@link Day}; other enums are found by ordinal.
 * The constants keep their declaration order.
 */
public final class EnumLookup<T extends Enum<T>> {
	private final T[] values;
	private final Map<Integer, T> byCode;

	/**
	 * Creates a lookup over the values, usually an enum's {@code values()}.
	 * When two values share a code, the first one is found.
	 */
	@SafeVarargs
	public static <T extends Enum<T>> EnumLookup<T> of(T... values) {
		return new EnumLookup<T>(values);
	}

	private EnumLookup(T[] values) {
		this.values = values.clone();
		this.byCode = new HashMap<Integer, T>(values.length * 2);
		for (T value : values) {
			byCode.putIfAbsent(codeOf(value), value);
		}
	}

	private static int codeOf(Enum<?> value) {
		if (value instanceof Coded) {
			return ((Coded) value).getCode();
		}
		if (value instanceof Day) {
			return ((Day) value).getValue();
		}
		return value.ordinal();
	}

	/**
	 * @return the value with the code, or {@code fallback} when no value has it.
	 */
	public T get(int code, T fallback) {
		T value = byCode.get(code);
		return value != null ? value : fallback;
	}

	/**
	 * The value {@code offset} places after {@code base} in declaration
	 * order, wrapping around at both ends.
	 */
	public T cycle(int offset, T base) {
		int n = values.length;
		int index = 0;
		for (int i = 0; i < n; i++) {
			if (values[i] == base) {
				index = i;
				break;
			}
		}
		return values[Math.floorMod(index + offset, n)];
	}

	/**
	 * @return all values, in declaration order.
	 */
	public ImmutableSet all() {
		return ImmutableSet.of((Object[]) values);
	}

	/**
	 * @return all values as a list, in declaration order.
	 */
	public ImmutableList getList() {
		return ImmutableList.copyOf((Object[]) values);
	}
}
