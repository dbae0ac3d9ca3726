package nl.gallafen.train.model;

import java.util.Collection;
import java.util.Iterator;
import nl.gallafen.common.ImmutableSet;

/**
 * A collection of Blocks.
 *
 * This collection cannot be changed directly once created,
 * so it can be safely be iterated without synchronization.
 * It can also be safely shared across threads.
 *
 */
public final class Permissions implements Iterable, CollectionSink {

    /**
     * The shared empty forbidden list, which denies nothing and so allows every block. Because the
     * field is not final, it can be reassigned.
     */
    public static Permissions EMPTY = createEmpty();

    /**
     * Creates a Collection that matches the given permissions.
     *
     * @param content a list of Blocks
     * @return the new Permissions object
     */
    public static Permissions of(boolean forbidden, BlockPermission... content) {
        // Does not take the EMPTY shortcut, and a null element in content would be kept.
        return new Permissions(ImmutableSet.ofArray(content), forbidden);
    }

    public static Permissions from(Collection content, boolean forbidden) {
        // Only an empty forbidden list maps to EMPTY. An empty allow list is kept as a new object,
        // and it permits nothing.
        if (((content == null) || content.isEmpty()) && forbidden) return EMPTY;
        return new Permissions(ImmutableSet.copyOf(content), forbidden);
    }

    private static Permissions createEmpty() {
        final ImmutableSet content = ImmutableSet.empty();
        return new Permissions(content, true);
    }

    private final ImmutableSet entries;
    private final boolean forbidden;

    private Permissions(ImmutableSet entries, boolean forbidden) {
        this.entries = entries;
        this.forbidden = forbidden;
    }

    public boolean isForbidden() {
        return forbidden;
    }

    /** Indicates if there are no entries. */
    public boolean isEmpty() {
        return entries.isEmpty();
    }

    /**
     * Gets the number of Blocks in this collection.
     * @return the number of Blocks
     */
    public int size() {
        return entries.size();
    }

    public Iterator iterator() {
        return entries.iterator();
    }

    public ImmutableSet getEntries() {
        return entries;
    }

    public boolean allows(BlockPosition position) {
        return allows(position.getBlock(), position.getDirection());
    }

    /**
     * In forbidden mode a matching entry denies access, and otherwise a matching entry grants it.
     */
    public boolean allows(LayoutBlock block, Direction direction) {
        final boolean matches = matchesEntry(block, direction);
        return forbidden ?
            (!matches) : matches;
    }

    /**
     * A match is the same block by identity together with a BOTH side or the exact requested side.
     * A requested BOTH only matches an entry whose side is BOTH.
     */
    private boolean matchesEntry(LayoutBlock inBlock, Direction inDirection) {
        for (final Iterator aIt = entries.iterator(); aIt.hasNext();) {
            final BlockPermission entry =
                (BlockPermission) aIt.next();

            final boolean matchesBlock = (inBlock == entry.getBlock());
            if (matchesBlock) {
                final Direction side = entry.getSide();
                if (side.isBoth() || (side == inDirection)) {
                    return true;
                }
            }
        }

        return false;
    }

    /** Returns a new Collection with the given block removed. */
    public Permissions without(LayoutBlock block) {
        // The first pass counts matches, so the filtered array can be given its exact size.
        int matches = 0;
        for (final Iterator aIt2 = entries.iterator(); aIt2.hasNext();) {
            final BlockPermission entry =
                (BlockPermission) aIt2.next();

            if (entry.getBlock() == block) ++matches;
        }
        // Nothing to remove, so the same instance is returned.
        if (matches == 0) return this;
        final int count = entries.size() - matches;
        // Only an empty forbidden list maps to EMPTY. An empty allow list is kept as a new
        // object, so it still permits nothing.
        if ((count == 0) && forbidden) return EMPTY;
        final BlockPermission[] filtered = new BlockPermission[count];
        int i = 0;
        for (final Iterator aIt = entries.iterator(); aIt.hasNext();) {
            final BlockPermission entry =
                (BlockPermission) aIt.next();

            if (entry.getBlock() != block) {
                filtered[i++] = entry;
            }
        }
        return new Permissions(ImmutableSet.ofArray(filtered), forbidden);
    }

    public void accept(Collection to) {
        for (final Iterator it = this.entries.iterator(); it.hasNext();) {
            BlockPermission entry = (BlockPermission) it.next();
            to.add(entry.getBlock());
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Gives a different hash for the two modes, using the same flag constants as
        // Boolean.hashCode.
        result = prime * (forbidden ? 1231 : 1237) + entries.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (this.getClass() != obj.getClass()) return false;
        final Permissions other = (Permissions)obj;
        return
            (this.entries.equals(other.entries)) && (this.forbidden == other.forbidden);
    }

    @Override
    public String toString() {
        final StringBuilder result = new StringBuilder();
        // Lists only block names; the sides are left out.
        result.append(forbidden ?
            "Access forbidden:\n" : "Only access to:\n");
        for (final Iterator aIt = entries.iterator(); aIt.hasNext();) {
            final BlockPermission entry =
                (BlockPermission) aIt.next();

            result.append("\nBlock name=");
            result.append(entry.getBlock().getName2());
        }
        return result.toString();
    }

}
