/*
 * Orders ReadOnlyDescribed items so that those with the read-only flag set come first, by mapping
 * each flag to 1 or 0 and subtracting the first from the second.
 */
package nl.gallafen.train.swing.columns;

import java.util.Comparator;

import nl.gallafen.train.model.ReadOnlyDescribed;

/**
 * Sorts items with the flag set before items without it.
 */
class ActiveComparator implements Comparator {

    ActiveComparator(ActiveColumn owner) {
        this.owner = owner;
    }

    final ActiveColumn owner;


    public int compareActive(ReadOnlyDescribed block1, ReadOnlyDescribed block2) {
        int active1 = block1.isReadOnly() ? 1 : 0;
        int active2 = block2.isReadOnly() ? 1 : 0;
        // Example: the first flagged and the second not gives 0 - 1 = -1, so the flagged item
        // sorts first; equal flags give 0.
        return active2 - active1;
    }

    public int compare(Object o1, Object o2) {
        return compareActive((ReadOnlyDescribed)o1, (ReadOnlyDescribed)o2);
    }
}
