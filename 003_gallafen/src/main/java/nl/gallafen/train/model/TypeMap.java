package nl.gallafen.train.model;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The property keys of a kind of object that are mapped on their own, in the order given.
 */
public final class TypeMap {

    private final List keys;

    public TypeMap(PartKey... keys) {
        this.keys = Collections.unmodifiableList(Arrays.asList(keys));
    }

    /**
     * @return true if the key is in this map
     */
    public boolean contains(PartKey key) {
        return keys.contains(key);
    }

    /**
     * @return the keys of this map
     */
    public List getKeys() {
        return keys;
    }
}
