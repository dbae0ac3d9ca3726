/*
 * Orders locomotives by numeric address and, where addresses are equal, by name through
 * Comparators.STRING_ORDER.
 */
package nl.gallafen.train.swing.editor3;

import java.util.Comparator;

import nl.gallafen.train.model.Locomotive2;

/**
 * Orders by address, then name.
 */
class AddressComparator implements Comparator {
    final AddressOwner owner;

    AddressComparator(final AddressOwner owner) {
        this.owner = owner;
    }

    public int compareItems(final Locomotive2 left, final Locomotive2 right) {
        // Integer.compare gives the sign with no subtraction: addresses 3 and 12 give a negative
        // result, so address 3 sorts first.
        int result = Integer.compare(left.getAddress(),
            right.getAddress());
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
