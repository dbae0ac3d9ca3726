package nl.gallafen.util;

import java.util.Map;
import java.util.function.BiFunction;

/**
 * Collects up to two values, eg. the keys or values of a small Map. The first value is kept, any
 * later value replaces the second one.
 */
public class PairCollector
{
	private Object _first;
	private Object _second;

	/**
	 * Collects every key of the map, in its iteration order.
	 */
	public static final ImmutableList keysOf(final Map map)
	{
		final KeyCollector collector = new KeyCollector(map.size());
		map.forEach(collector);
		return collector.toImmutable();
	}

	public static final ImmutableList valuesOf(final Map map)
	{
		final ValueCollector collector = new ValueCollector(map.size());
		map.forEach(collector);
		return collector.toImmutable();
	}

	public static final ImmutableList mappedOf(final Map map, BiFunction f)
	{
		final MappingCollector2 collector = new MappingCollector2(f);
		map.forEach(collector);
		return collector.toList();
	}

	public final void add(final Object value)
	{
		// A null value leaves the first slot empty, so the next value becomes the first.
		if (_first == null)
			_first = value;
		else
			_second = value;
	}

	public final Object getFirst()
	{
		return _first;
	}

	public final Object getSecond()
	{
		return _second;
	}

	/**
	 * With only a second value set, this returns empty, because a null first ends the list.
	 */
	public final ImmutableList toList()
	{
		if (_first == null)
			return ImmutableList.empty();
		if (_second == null)
			return ImmutableList.singleton(_first);
		return ImmutableList.pair(_first, _second);
	}
}
