/*
 * Orders Signal items by the declaration order of their aspect enum, returning the difference of
 * the two ordinals; ordinals are small, so the subtraction cannot overflow.
 */
package nl.gallafen.train.swing.columns;

import java.util.Comparator;

import nl.gallafen.train.model.Signal;

/**
 * Sorts accessories by the order of their aspect.
 */
class AccessoryComparator implements Comparator {

    AccessoryComparator(AccessoryColumn owner) {
        this.owner = owner;
    }

    final AccessoryColumn owner;


    public int compareAccessoryTypes(Signal controller1, Signal controller2) {
        // Example: aspects with ordinals 2 and 0 give 2, so the first signal sorts after the
        // second.
        return controller1.getAspect().ordinal() - controller2.getAspect().ordinal();
    }

    public int compare(Object o1, Object o2) { return compareAccessoryTypes((Signal)o1, (Signal)o2); }
}
