package nl.gallafen.train.model;

/**
 * The status of a catalog entry: a plain entry, one marked for the user's attention, or one
 * marked removed from the layout.
 */
public enum EntryStatus {
    NORMAL,
    MARKED,
    REMOVED;

    public boolean isMarked() {
        return this == MARKED;
    }

    public boolean isRemoved() {
        return this == REMOVED;
    }
}
