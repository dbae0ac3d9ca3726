package nl.gallafen.util;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Fixed sequence of items, walked in the order they were given.
 */
public final class Sequence<T> implements Iterable<T> {
    private final T[] items;

    private Sequence(T[] items) {
	this.items = items;
    }

    @SuppressWarnings("unchecked")
    public static <T> Sequence<T> single(T item) {
	return new Sequence<>((T[]) new Object[] { item });
    }

    @SafeVarargs
    public static <T> Sequence<T> of(T... items) {
	// The array is copied, so later changes to the caller's array don't show here.
	return new Sequence<>(items.clone());
    }

    public int size() {
	return items.length;
    }

    @Override
    public Iterator<T> iterator() {
	return Arrays.asList(items).iterator();
    }
}
