/*
 * Treats all locomotives as equal, so a stable sort keeps them in their current order.
 */
package nl.gallafen.train.swing.editor3;

import java.util.Comparator;

import nl.gallafen.train.model.Locomotive2;

class NullComparator implements Comparator {
    final NullOwner owner;

    NullComparator(final NullOwner owner) {
        this.owner = owner;
    }

    public int compareItems(final Locomotive2 left, final Locomotive2 right) {
        return 0;
    }

    /**
     * The cast still runs, so any argument that is not a Locomotive2 throws ClassCastException.
     */
    public int compare(final Object left, final Object right) {
        return compareItems((Locomotive2) left, (Locomotive2) right);
    }
}
