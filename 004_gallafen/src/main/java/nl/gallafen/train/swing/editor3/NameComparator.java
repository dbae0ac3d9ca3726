/*
 * Orders locomotives by name alone through Comparators.STRING_ORDER, so two locomotives with equal
 * names compare as equal.
 */
package nl.gallafen.train.swing.editor3;

import java.util.Comparator;

import nl.gallafen.train.model.Locomotive2;

class NameComparator implements Comparator {
    final NameOwner owner;

    NameComparator(final NameOwner owner) {
        this.owner = owner;
    }

    public int compareItems(final Locomotive2 left, final Locomotive2 right) {
        return Comparators.STRING_ORDER.compare(left.getName2(),
            right.getName2());
    }

    /**
     * Each argument must be a Locomotive2, or the cast throws ClassCastException.
     */
    public int compare(final Object left, final Object right) {
        return compareItems((Locomotive2) left, (Locomotive2) right);
    }
}
