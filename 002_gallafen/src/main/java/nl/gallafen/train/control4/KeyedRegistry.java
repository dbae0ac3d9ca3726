/*
 * Keeps a map from arbitrary keys to Refreshable values behind the instance monitor, so each read,
 * write and bulk operation runs one at a time against the same map. drainAll returns the values
 * and empties the map in a single step.
 */
package nl.gallafen.train.control4;

import java.util.Map;
import java.util.Set;

import nl.gallafen.train.model.Refreshable;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.MapFactory;

/**
 * Thread-safe map from key to Refreshable.
 */
public final class KeyedRegistry
{
    private final Map entries = MapFactory.newHashMap();

    public synchronized int size()
    {
        return entries.size();
    }
    public synchronized boolean contains(Object propertyName)
    {
        return entries.containsKey(propertyName);
    }
    public synchronized Refreshable get(Object propertyName)
    {
        return (Refreshable) entries.get(propertyName);
    }
    public synchronized ImmutableList drainAll()
    {
        ImmutableList values = ImmutableList.ofValues(entries);
        entries.clear();
        return values;
    }
    public synchronized Refreshable remove(Object propertyName)
    {
        return (Refreshable) entries.remove(propertyName);
    }
    public synchronized boolean removeValue(Refreshable value)
    {
        // Matches by identity, not equals, and removes only the first entry found. Returning right
        // after the remove stops the loop before it advances over the map it just changed.
        for (Map.Entry entry : (Set<Map.Entry>) entries.entrySet()) {
            if (entry.getValue() == value) {
                entries.remove(entry.getKey());
                return true;
            }
        }
        return false;
    }
    public synchronized Refreshable put(Object propertyName, Refreshable key)
    {
        return (Refreshable) entries.put(propertyName, key);
    }
}
