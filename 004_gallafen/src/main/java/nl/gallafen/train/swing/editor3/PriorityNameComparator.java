/*
 * Orders locomotives by priority, then by group, then by name through Comparators.STRING_ORDER.
 */
package nl.gallafen.train.swing.editor3;

import java.util.Comparator;

import nl.gallafen.common.Equality;
import nl.gallafen.train.model.Locomotive2;

class PriorityNameComparator implements Comparator {
    final PriorityNameOwner owner;

    PriorityNameComparator(final PriorityNameOwner owner) {
        this.owner = owner;
    }

    public int compareItems(final Locomotive2 left, final Locomotive2 right) {
        // Priorities 1 and 4 give 1 - 4 = -3, so the lower priority number sorts first whatever
        // the groups are.
        int result = left.getPriority() - right.getPriority();
        if (result == 0) {
            // Equality.compareNullable only runs for equal priorities, so a null group reaches it
            // unchanged.
            result = Equality.compareNullable(left.getGroup(),
                right.getGroup());
            if (result == 0)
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
