package nl.gallafen.util;

import java.util.Map;
import java.util.function.BiFunction;

/**
 * An accumulator of keys and values over a Map.
 *
 */
public class EntryAccumulator {

	/** Value accumulated. */
	private Object value;

	/**
	 * Retrieves a key of the map: the last one visited by {@link Map#forEach}.
	 * 
	 * @param map
	 *            to walk through.
	 * @return key found or <code>null</code> if the map is empty.
	 */
	public static final Object firstKey(final Map map) {
		// The accumulator keeps overwriting its value, so the result is whichever key the map's
		// forEach visits last.
		final KeyAccumulator accu = new KeyAccumulator();
		// For a map without a defined order, the key returned is not predictable.
		map.forEach(accu);
		return accu.getValue();
	}

	/**
	 * Retrieves a value of the map: the last one visited by {@link Map#forEach}.
	 * 
	 * @param map
	 *            to walk through.
	 * @return value found or <code>null</code> if the map is empty.
	 */
	public static final Object firstValue(final Map map) {
		final ValueAccumulator accu = new ValueAccumulator();
		map.forEach(accu);
		return accu.getValue();
	}

	/**
	 * Applies a function to each key/value pair of a map and keeps the last result.
	 * 
	 * @param map to walk through.
	 * @param fun to apply.
	 * @return value produced for the last entry visited, or <code>null</code> if the map is empty.
	 */
	public static final Object reduce(final Map map, final BiFunction fun) {
		// The function runs on every entry for any side effects, but only its last result is kept.
		final FunctionAccumulator reduce = new FunctionAccumulator(fun);
		map.forEach(reduce);
		return reduce.getValue();
	}

	/**
	 * Sets the accumulated value.
	 * 
	 * @param value
	 *            accumulated.
	 */
	public final void setValue(final Object value) {
		this.value = value;
	}

	/**
	 * Retrieves accumulated value.
	 * 
	 * @return value of the accumulation.
	 */
	public final Object getValue() {
		return value;
	}

	/**
	 * Optionally converts accumulated value to a list, with an empty list if the value is null.
	 * 
	 * @return list indicating/containing value.
	 */
	public final ImmutableList toOptional() {
		// A null value and an empty map both produce an empty list, so they cannot be told apart.
		return (value == null) ? ImmutableList.empty() : ImmutableList.singleton(value);
	}

}
