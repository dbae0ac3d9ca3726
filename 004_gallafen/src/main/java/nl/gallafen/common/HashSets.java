package nl.gallafen.common;

import java.util.HashSet;
import java.util.Set;

// Factory for hash sets
public final class HashSets {
    private static final float LOAD_FACTOR = 0.75f;
    
    /**
     * Capacity that holds size entries without a rehash: 6 entries give round(6 / 0.75) = 8.
     */
    private static final int capacityFor(int size) {
        // float division, rounded to the nearest int
        return Math.round(size / LOAD_FACTOR);
    }

    public static Set create() {
        return new HashSet();
    }

    public static Set create(int size) {
        // Negative size gives a negative capacity and HashSet throws IllegalArgumentException.
        return new HashSet(capacityFor(size), LOAD_FACTOR);
    }

    private HashSets() {
       // Cannot instantiate
    }
}
