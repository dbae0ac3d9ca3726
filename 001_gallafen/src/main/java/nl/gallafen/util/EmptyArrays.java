package nl.gallafen.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared empty arrays, and factories for new, empty, growable collections.
 */
public final class EmptyArrays {

    /**
     * The empty object array; having no elements it can be shared by everyone.
     */
    public static final Object[] OBJECTS = ArrayUtils.EMPTY;

    private EmptyArrays() {
    }

    /**
     * @return A new empty list.
     */
    public static <T> List<T> newList() {
        return new ArrayList<>();
    }

    /**
     * @param capacity The number of elements the list holds before it grows.
     * @return A new empty list.
     */
    public static <T> List<T> newList(int capacity) {
        return new ArrayList<>(capacity);
    }

    /**
     * @param capacity The number of elements the list holds before it grows.
     * @return A new empty list.
     */
    public static List createList(int capacity) {
        return new ArrayList(capacity);
    }

    /**
     * @return A new empty deque.
     */
    public static CircularArrayDeque createDeque() {
        return CircularArrayDeque.create();
    }
}
