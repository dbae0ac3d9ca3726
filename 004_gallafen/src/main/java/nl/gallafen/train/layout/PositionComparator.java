package nl.gallafen.train.layout;

import java.util.Comparator;

/**
 * And comparator for position checks
 */
final class PositionComparator implements Comparator
{

    /**
     * Compare two position checks
     *
     * @param check1 object 1
     * @param check2 object 2
     * @return difference
     */
    public int compareChecks(final PositionCheck check1, final PositionCheck check2)
    {
        final int position = Double.compare(check1.getPosition(), check2.getPosition());
        // Backward checks sort in descending position, so the first one reached is at the head;
        // mixing directions in one queue breaks this order.
        return (check1.isForward()? position: -position);
    }

    /**
     * {@inheritDoc}
     */
    public int compare(final Object object1, final Object object2)
    {
        return compareChecks((PositionCheck) object1, (PositionCheck) object2);
    }

}
