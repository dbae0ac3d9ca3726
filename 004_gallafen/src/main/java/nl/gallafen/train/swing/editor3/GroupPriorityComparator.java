/*
 * Orders locomotives by group, then by priority, then by name through Comparators.STRING_ORDER.
 */
package nl.gallafen.train.swing.editor3;

import java.util.Comparator;

import nl.gallafen.common.Equality;
import nl.gallafen.train.model.Locomotive2;

class GroupPriorityComparator implements Comparator {
    final GroupPriorityOwner owner;

    GroupPriorityComparator(final GroupPriorityOwner owner) {
        this.owner = owner;
    }

    public int compareItems(final Locomotive2 left, final Locomotive2 right) {
        // Groups are compared with Equality.compareNullable, so a null group reaches it unchanged.
        int result = Equality.compareNullable(left.getGroup(),
            right.getGroup());
        if (result == 0) {
            // Priorities 2 and 5 give 2 - 5 = -3, so within a group the lower priority number
            // sorts first.
            result = left.getPriority() - right.getPriority();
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
