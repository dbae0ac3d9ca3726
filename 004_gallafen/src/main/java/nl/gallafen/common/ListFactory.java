package nl.gallafen.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the mutable lists used throughout; all of them are array lists.
 */
public class ListFactory {

    public static <T> List<T> create() {
        return new ArrayList<T>();
    }

    public static <T> List<T> create(int capacity) {
        return new ArrayList<T>(capacity);
    }

    public static <T> List<T> createList() {
        return new ArrayList<T>();
    }

    public static <T> List<T> createList(int capacity) {
        return new ArrayList<T>(capacity);
    }

    public static <T> List<T> newList() {
        return new ArrayList<T>();
    }

    public static <T> List<T> newList(int capacity) {
        return new ArrayList<T>(capacity);
    }

    public static <T> List<T> newListWithCapacity(int capacity) {
        return new ArrayList<T>(capacity);
    }

    public static <T> List<T> newSizedList(int capacity) {
        return new ArrayList<T>(capacity);
    }

    public static <T> List<T> withCapacity(int capacity) {
        return new ArrayList<T>(capacity);
    }

    private ListFactory() {
        // Cannot instantiate
    }
}
