package nl.gallafen.util;

import java.util.HashSet;
import java.util.Set;

/**
 * Static helpers that make sets.
 */
public final class SetUtil {

	private SetUtil() {
		// Only static methods
	}

	/**
	 * A new set with room for the given number of items.
	 */
	public static final <T> Set<T> create(int capacity) {
		return new HashSet<>(Math.max(16, (int) (capacity / 0.75f) + 1));
	}

	/**
	 * The same as {@link #create(int)}.
	 */
	public static final <T> Set<T> newHashSet(int capacity) {
		return create(capacity);
	}
}
