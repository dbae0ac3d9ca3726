/*
 * Orders locomotives by the name of their signal and, where those are equal, by their own name,
 * both through Comparators.STRING_ORDER.
 */
package nl.gallafen.train.swing.editor3;

import java.util.Comparator;

import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.Signal2;

class EntryNameComparator implements Comparator {
    final EntryNameOwner owner;

    EntryNameComparator(final EntryNameOwner owner) {
        this.owner = owner;
    }

    public int compareItems(final Locomotive2 left, final Locomotive2 right) {
        final Signal2 leftEntry = left.getSignal();
        final Signal2 rightEntry = right.getSignal();
        // A locomotive without a signal is compared as an empty name, so a null signal never
        // reaches the string comparison.
        final String leftEntryName = leftEntry != null ? leftEntry.getName2() : "";
        final String rightEntryName = rightEntry != null ? rightEntry.getName2() : "";
        int result = Comparators.STRING_ORDER.compare(
            leftEntryName, rightEntryName);
        if (result == 0) {
            result = Comparators.STRING_ORDER.compare(left.getName2(),
                    right.getName2());
        }
        return result;
    }

    /**
     * Each argument must be a Locomotive2, or the cast throws ClassCastException.
     */
    public int compare(final Object left, final Object right) {
        return compareItems((Locomotive2) left, (Locomotive2) right);
    }
}
