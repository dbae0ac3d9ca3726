/*
 * Contract for a store of ItemRecord entries, found by integer key or by stored value, with add,
 * remove, update and clear.
 */
package nl.gallafen.train.control;

import nl.gallafen.common.ImmutableList;

public interface ItemStore {

    int count();

    ItemRecord findByValue(Object item);

    ItemRecord findByKey(Integer address);

    void clear();

    void add(ItemRecord entry);

    void remove(ItemRecord entry);

    ItemRecord update(ItemRecord entry, Object newItem);

    ImmutableList getEvents();

}
