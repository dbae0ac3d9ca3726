package nl.gallafen.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates modifiable lists.
 */
public final class Lists {

	private Lists() {
		// Only static methods
	}

	public static final <T> List<T> create() {
		return new ArrayList<>();
	}

	public static final <T> List<T> create(int capacity) {
		return new ArrayList<>(capacity);
	}

	public static final <T> List<T> withCapacity(int capacity) {
		return new ArrayList<>(capacity);
	}
}
