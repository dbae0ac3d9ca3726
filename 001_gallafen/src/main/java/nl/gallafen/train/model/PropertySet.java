package nl.gallafen.train.model;

import java.util.Arrays;

/**
 * Immutable, ordered set of property keys, such as the properties shown for every item. A
 * {@code null} key leaves its place unused.
 */
public final class PropertySet {

    private final Enum<?>[] keys;

    /**
     * Creates the set from the given keys, in this order.
     *
     * @param keys  the keys; {@code null} entries are unused places
     */
    public PropertySet(Enum<?>... keys) {
        this.keys = keys.clone();
    }

    @Override
    public String toString() {
        return Arrays.toString(keys);
    }
}
