package nl.gallafen.train.layout;

import java.util.Comparator;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.util.CircularArrayDeque;
import nl.gallafen.common.ImmutableList;

/**
 * PositionCheck queue
 */
public final class CheckQueue implements ArrayShiftList
{
    /**
     * This logger is named after BlockController, not CheckQueue.
     */
    private static Logger LOGGER = Logger.getLogger(BlockController.class.getName());

    private static Comparator COMPARATOR = new PositionComparator();

    private final CircularArrayDeque checks;

    /** The ids queued on this queue, oldest first. */
    private final CircularArrayDeque ids;

    public CheckQueue()
    {
        this.checks = CircularArrayDeque.create();
        this.ids = CircularArrayDeque.create();
    }

    /**
     * Clear a check queue
     */
    public synchronized void clear()
    {
        this.checks.clear();
        this.ids.clear();
    }

    /**
     * Remove a prior check from the queue
     *
     * @param check PositionCheck
     */
    public synchronized void remove(final PositionCheck check)
    {
        this.checks.remove(check);
    }

    /**
     * Queue a new check
     *
     * @param check PositionCheck
     */
    public synchronized void enqueue(final PositionCheck check)
    {
        // Checks are kept sorted so the head is always the next one to be reached; equal positions
        // insert at the found or insertion index.
        int index = this.checks.binarySearch(check, COMPARATOR);
        if (index < 0)
        {
            // A negative search result encodes the insertion point as -(point + 1); for example -3
            // becomes index 2.
            index = -(index + 1);
        }
        this.checks.add(index, check);
    }

    /**
     * Take a list of reached checks
     *
     * @param position measured position
     * @return reached checks
     */
    /**
     * Queues an id at the end of the ids of this queue.
     */
    @Override
    public synchronized void enqueue(final Object id)
    {
        this.ids.add(id);
    }

    private synchronized ImmutableList takeReached(final double position)
    {
        ImmutableList result = ImmutableList.empty();
        // Stops at the first unreached head, which relies on the queue being sorted in reach order
        // for one direction.
        for (PositionCheck check = (PositionCheck) this.checks.peek();
             check != null && check.isReached(position);
             check = (PositionCheck) this.checks.peek())
        {
            result = result.with(this.checks.pollFirst());
        }
        return result;
    }

    /**
     * Check positions
     *
     * @param position measured position
     */
    public void checkPosition(final double position)
    {
        // Reached checks are taken under the lock but run outside it, so an action may enqueue or
        // remove checks without deadlocking.
        for (Iterator it = takeReached(position).iterator(); it.hasNext();)
        {
            final PositionCheck check = (PositionCheck) it.next();
            if (LOGGER.isLoggable(Level.FINE))
            {
                LOGGER.fine(String.format("Check %s succeeded at position %.3f m",
                        check.getName(), Double.valueOf(position)));
            }
            check.run();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized String toString()
    {
        return "Checks: " + this.checks;
    }

}
