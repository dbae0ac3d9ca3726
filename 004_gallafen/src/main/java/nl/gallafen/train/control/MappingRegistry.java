/*
 * Keeps item records in two maps, one by key and one by value, plus a cached immutable list of all
 * records. Every method locks the registry, so both maps and the cache change together. add and
 * update replace records by key, and getEvents rebuilds the list only after a change has set the
 * cache to null.
 */
package nl.gallafen.train.control;

import java.util.Map;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.MapFactory;

/**
 * A registry of item records, indexed by their key and by their value. An additional method is added to
 * return all records.
 */
public final class MappingRegistry implements ItemStore {
    private final Map byNumber;
    private final Map byAddress;
    private ImmutableList cache;

    /**
     * Constructs a registry that can hold the given number of records.
     *
     * @param capacity The capacity.
     */
    public MappingRegistry(int capacity) {
        this.byNumber = MapFactory.newMap(capacity);
        this.byAddress = MapFactory.newLookupMap(capacity);
        this.cache = ImmutableList.empty();
    }

    public synchronized void clear() {
        byNumber.clear();
        byAddress.clear();
        cache = ImmutableList.empty();
    }

    public synchronized int count() {
        return byNumber.size();
    }

    public synchronized void add(ItemRecord event) {
        Object previous = byNumber.put(event.getKey(), event);
        // The old record's value entry is dropped only if it still points to that record, so
        // another record sharing the value keeps its entry. Replacing key 3 at value 10 with key 3
        // at value 12 removes 10 and adds 12.
        if (previous != null && byAddress.get(((ItemRecord)previous).getValue()) == previous) {
            byAddress.remove(((ItemRecord)previous).getValue());
        }
        byAddress.put(event.getValue(), event);
        // Null marks the list as stale; getEvents rebuilds it on its next call.
        cache = null;
    }

    public synchronized void remove(ItemRecord event) {
        byNumber.remove(event.getKey());
        // Removes whichever record holds this value, even if it is not this record.
        byAddress.remove(event.getValue());
        cache = null;
    }

    public synchronized ItemRecord update(ItemRecord source, Object newValue) {
        // The new record keeps the key, state and source but takes the new value; removing first
        // clears the old value entry, so a lookup by the old value returns null.
        ItemRecord result = ItemRecord.of(source.getKey(), newValue, source.getState(), source.getSource());
        remove(source);
        add(result);
        return result;
    }

    public synchronized ItemRecord findByValue(Object value) {
        return (ItemRecord)byAddress.get(value);
    }

    public synchronized ItemRecord findByKey(Integer key) {
        return (ItemRecord)byNumber.get(key);
    }

    public synchronized ImmutableList getEvents() {
        if (cache == null) {
            // The list is copied from the key map's values, so its order follows that map.
            cache = ImmutableList.copyOf(byNumber.values());
        }
        return cache;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("Mappings:");
        for (ItemRecord r : (Iterable<ItemRecord>)getEvents()) {
            sb.append('\n');
            sb.append(r.getKey());
            sb.append(" : ");
            sb.append(r.getValue());
        }
        return sb.toString();
    }
}
