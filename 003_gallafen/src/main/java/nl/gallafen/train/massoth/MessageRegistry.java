package nl.gallafen.train.massoth;

import java.util.Map;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.MapFactory;

/**
 * Message registry
 */
public final class MessageRegistry {

    /**
     * Entries are keyed by the boxed int from the entry's key; a put with an existing key replaces
     * the old entry.
     */
    private final Map entries;

    /**
     * Message registry
     */
    public MessageRegistry() {
        this.entries = MapFactory.newHashMap();
    }

    /**
     * Remove entry
     *
     * @param key the key
     * @return MessageEntry
     */
    public synchronized MessageEntry remove(int key) {
        return (MessageEntry) entries.remove(keyOf(key));
    }

    /**
     * Get entry
     *
     * @param key the key
     * @return MessageEntry
     */
    public synchronized MessageEntry get(int key) {
        return (MessageEntry) entries.get(keyOf(key));
    }

    /**
     * Add entry
     *
     * @param entry the entry
     * @return MessageEntry
     */
    public synchronized MessageEntry put(MessageEntry entry) {
        entries.put(keyOf(entry.getKey()), entry);
        return entry;
    }

    /**
     * Create an immutable snapshot of the entries.
     *
     * @return {@link ImmutableList} of entries
     */
    public synchronized ImmutableList snapshot() {
        // All methods lock on the registry, so the snapshot matches a single state of the map.
        return ImmutableList.ofValues(entries);
    }

    private static Integer keyOf(int key) {
        return key;
    }

}
