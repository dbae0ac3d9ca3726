/*
 * Orders locomotives by the natural order of their status and, where statuses are equal, by name
 * through Comparators.STRING_ORDER.
 */
package nl.gallafen.train.swing.editor3;

import java.util.Comparator;

import nl.gallafen.train.model.Locomotive2;

class StatusComparator implements Comparator {
    final StatusOwner owner;

    StatusComparator(final StatusOwner owner) {
        this.owner = owner;
    }

    public int compareItems(final Locomotive2 left, final Locomotive2 right) {
        int result = left.getStatus().compareTo(right.getStatus());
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
