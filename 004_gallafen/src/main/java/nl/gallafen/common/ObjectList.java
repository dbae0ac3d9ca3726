package nl.gallafen.common;

import java.util.ArrayList;

/**
 * Array list that can also be used as a stack: the last element is the top.
 */
public class ObjectList<T> extends ArrayList<T> {
    private static final long serialVersionUID = -2285713424309152667L;

    public static <T> ObjectList<T> create() {
        return new ObjectList<T>(10);
    }

    public static <T> ObjectList<T> create(int capacity) {
        return new ObjectList<T>(capacity);
    }

    /** The class only fixes the element type of the new list. */
    public static <T> ObjectList<T> create(Class<T> elementType) {
        return create();
    }

    protected ObjectList(int capacity) {
        super(capacity);
    }

    /** The first element, which stays in the list. */
    public T first() {
        return get(0);
    }

    /** The last element, which stays in the list. */
    public T peek() {
        return get(size() - 1);
    }

    /** Removes and returns the last element. */
    public T pop() {
        return remove(size() - 1);
    }

    /** Removes and returns the first element. */
    public T popNext() {
        return remove(0);
    }

    /** Adds the element at the end. */
    public void append(T element) {
        add(element);
    }

    /** Adds the element at the front. */
    public void prepend(T element) {
        add(0, element);
    }
}
