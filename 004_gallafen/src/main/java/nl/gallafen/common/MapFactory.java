package nl.gallafen.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates the mutable maps used throughout; all of them are hash maps.
 */
public class MapFactory {

    public static <K, V> Map<K, V> create() {
        return new HashMap<K, V>();
    }

    public static <K, V> Map<K, V> create(int capacity) {
        return new HashMap<K, V>(capacity);
    }

    public static <K, V> Map<K, V> createMap() {
        return new HashMap<K, V>();
    }

    public static <K, V> Map<K, V> createMap(int capacity) {
        return new HashMap<K, V>(capacity);
    }

    public static <K, V> Map<K, V> createWithCapacity(int capacity) {
        return new HashMap<K, V>(capacity);
    }

    public static <K, V> Map<K, V> withCapacity(int capacity) {
        return new HashMap<K, V>(capacity);
    }

    public static <K, V> Map<K, V> newMap() {
        return new HashMap<K, V>();
    }

    public static <K, V> Map<K, V> newMap(int capacity) {
        return new HashMap<K, V>(capacity);
    }

    /** A map keyed by name. */
    public static <V> Map<String, V> createStringMap() {
        return new HashMap<String, V>();
    }

    /** A map keyed by index number. */
    public static <V> Map<Integer, V> createIndexMap() {
        return new HashMap<Integer, V>();
    }

    /** A map for looking up by key, sized for the expected number of entries. */
    public static <K, V> Map<K, V> newLookupMap(int capacity) {
        return new HashMap<K, V>(capacity);
    }

    private MapFactory() {
        // Cannot instantiate
    }
}
