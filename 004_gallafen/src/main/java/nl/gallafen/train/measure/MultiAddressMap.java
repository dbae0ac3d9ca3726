package nl.gallafen.train.measure;

import java.util.Map;

import nl.gallafen.common.ImmutableSet;
import nl.gallafen.common.MapFactory;

/**
 * Map from an integer address to a set of values.
 */
public class MultiAddressMap {

    /**
     * Stores each address's values as an immutable set that is replaced on change, so sets
     * returned by get are never altered afterwards.
     */
    private final Map entries;

    /**
     * Constructor for a value map.
     */
    public MultiAddressMap() {
        this.entries = MapFactory.create();
    }

    /**
     * Constructor for a value map.
     * @param size The size to use.
     */
    public MultiAddressMap(int size) {
        this.entries = MapFactory.create(size);
    }

    private Integer toKey(int key) {
        return key;
    }

    /**
     * Method to clear the map.
     */
    public void clear() {
        this.entries.clear();
    }

    /**
     * Method to get an immutable set of values for the specified address.
     * @param key The address to find.
     * @return An immutable set of values for the address; empty if none.
     */
    public final ImmutableSet get(int key) {
        // Invalid keys are never stored, so they skip the lookup and return the empty set.
        ImmutableSet s1 = this.isValidKey(key) ? (ImmutableSet) this.entries.get(this.toKey(key)) : null;
        if (s1 == null) {
            s1 = ImmutableSet.empty();
        }
        return s1;
    }

    /**
     * Method to check if an entry is contained for the address.
     * @param key The address to check.
     * @return <code>true</code> only if an entry for the address exists; <code>false</code> otherwise.
     */
    public final boolean contains(int key) {
        return this.isValidKey(key) ? this.entries.get(this.toKey(key)) != null : false;
    }

    /**
     * Method to check if an value is valid.
     * @param val The value to check.
     * @return Whether the value is valid and accepted in the map.
     */
    protected boolean isValidKey(int val) {
        // Only addresses above zero are accepted; subclasses may widen or narrow this rule.
        return val > 0;
    }

    /**
     * Method to add a value.
     * @param value The value to add.
     * @param key The address.
     * @return <code>true</code> only if the value was not already registered; <code>false</code> otherwise.
     */
    @SuppressWarnings("unchecked")
    public boolean add(Object value, int key) {
        // Invalid addresses are silently refused and reported as unchanged.
        if (!this.isValidKey(key)) {
            return false;
        }
        Integer loc = this.toKey(key);
        ImmutableSet s1 = (ImmutableSet) this.entries.get(loc);
        if (s1 == null) {
            s1 = ImmutableSet.of(value);
            this.entries.put(loc, s1);
            return true;
        } else if (s1.contains(value)) {
            return false;
        } else {
            // append returns a new set that replaces the old one in the map.
            this.entries.put(loc, s1.append(value));
            return true;
        }
    }

    /**
     * Method to remove a value.
     * @param value The value.
     * @param key The address.
     * @return <code>true</code> only if the map changed; <code>false</code> otherwise.
     */
    @SuppressWarnings("unchecked")
    public boolean remove(Object value, int key) {
        if (!this.isValidKey(key)) {
            return false;
        }
        Integer loc = this.toKey(key);
        ImmutableSet s1 = (ImmutableSet) this.entries.get(loc);
        if (s1 != null) {
            ImmutableSet s2 = s1.without(value);
            // An entry that would become empty is removed, so contains stays false for addresses
            // with no values.
            if (s2.isEmpty()) {
                this.entries.remove(loc);
                return true;
            } else if (s2 != s1) {
                this.entries.put(loc, s2);
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "Multi-address map: " + this.entries.toString();
    }
}
