/*
 * Holds an immutable table of bus node entries, kept both as a list and as an array indexed by the
 * last byte of each entry's address. add and remove never change a table. They return a new one
 * with a level one higher, or this table when nothing changes, so level acts as a change counter.
 * of builds a table from prepared parts and trims the lookup array so it ends at the highest used
 * slot.
 */
package nl.gallafen.train.bidib;

import java.util.Iterator;
import java.util.function.Consumer;
import nl.gallafen.util.ImmutableList;

public final class NodeTable implements Iterable<NodeEntry> {

    private static final ImmutableList NO_ENTRIES = ImmutableList.empty();
    
    // Returns a copy without the trailing null slots.
    private static final NodeEntry[] trimTrailingNulls(NodeEntry[] entries) {
        int length = entries.length;

        // Scans back from the end: length stops at the last non-null index, or -1 when there is
        // none, and the increment turns it into a count. Example: [a, null, b, null] gives [a,
        // null, b]; an all-null array gives length 0.
        while (--length >= 0) {
            if (entries[length] != null) {
                break;
            }
        }

        length++;
        
        NodeEntry[] trimmed = new NodeEntry[length];

        for (int i = 0; i < length; i++) {
            trimmed[i] = entries[i];
        }

        return trimmed;
    }

    public static NodeTable of(int level, ImmutableList entries, NodeEntry[] entryLookup) {
        return new NodeTable(level, entries, trimTrailingNulls(entryLookup));
    }

    /**
     * Level 0, no entries and no slots.
     */
    public static final NodeTable EMPTY = new NodeTable(0, NO_ENTRIES, new NodeEntry[0]);
    
    public static final int MAX_ENTRIES = 128;

    /**
     * Raised by one on each add or remove that changes the table.
     */
    private final int level;

    private final ImmutableList entries;

    /**
     * Indexed by the last address byte of each entry; unused slots are null.
     */
    private final NodeEntry[] entryLookup;
    
    private NodeTable(int level, ImmutableList entries, NodeEntry[] entryLookup) {
        this.level = level;
        this.entries = entries;
        this.entryLookup = entryLookup;
    }

    public int getLevel() {
        return level;
    }
    
    public int size() {
        return entries.size();
    }
    
    /**
     * An index past the end gives null instead of throwing.
     */
    public NodeEntry getEntry(int index) {
        return index < entries.size() ? (NodeEntry) entries.get(index) : null;
    }

    @Override
    public Iterator<NodeEntry> iterator() {
        return entries.iterator();
    }

    @Override
    public void forEach(Consumer<? super NodeEntry> action) {
        entries.forEach(action);
    }

    public ImmutableList getEntries() {
        return entries;
    }

    /**
     * A slot beyond the array, such as one above the highest used slot, gives null.
     */
    public NodeEntry getSlot(int slot) {
        return slot < entryLookup.length ? entryLookup[slot] : null;
    }

    @Override
    public String toString() {
        return "Node table: " + entries;
    }

    /**
     * Finds the entry by node address while found counts its list position; returns this when the
     * table is empty or nothing matches.
     */
    public NodeTable remove(NodeAddress address) {
        int s = entries.size();

        if (s == 0) {
            return this;
        }

        NodeEntry entry = null;
        int found = 0;

        for (NodeEntry e : (Iterable<NodeEntry>) entries) {
            if (e.getNodeAddress().equals(address)) {
                entry = e;
                break;
            }

            found++;
        }
        
        if (entry == null) {
            return this;
        }

        // Removing the last entry returns an empty table that still bumps the level.
        if (s == 1) {
            return new NodeTable(level + 1, NO_ENTRIES, new NodeEntry[0]);
        }

        // Copies the lookup without the removed entry, compared by identity. The array keeps its
        // length, so trailing nulls can remain.
        int length = entryLookup.length;
        NodeEntry[] updated = new NodeEntry[length];

        for (int i = 0; i < length; i++) {
            NodeEntry e = entryLookup[i];

            if (e != null && e != entry) {
                updated[i] = e;
            }
        }

        return new NodeTable(level + 1, entries.without(found), updated);
    }

    /**
     * An entry already in the list leaves the table unchanged.
     */
    public NodeTable add(NodeEntry entry) {
        if (entries.contains(entry)) {
            return this;
        }

        int index = entry.getAddress().getLastByte();
        int length = entryLookup.length;

        // Grows the lookup only as far as needed: with 3 slots and a last byte of 7, the new array
        // has 8 slots.
        NodeEntry[] updated = new NodeEntry[Math.max(length, index + 1)];
        
        for (int i = 0; i < length; i++) {
            NodeEntry e = entryLookup[i];

            if (e != null) {
                updated[i] = e;
            }
        }

        // Overwrites any entry already held in this slot of the lookup.
        updated[index] = entry;

        return new NodeTable(level + 1, entries.with(entry), updated);
    }
}
