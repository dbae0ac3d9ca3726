package nl.gallafen.train.control4;

import java.util.Set;

import nl.gallafen.train.model.Block2;
import nl.gallafen.util.Sets;

/**
 * Tracks which of the blocks around a crossing are occupied; the crossing counts as occupied while
 * any of them is. Each change reports whether that overall occupancy changed.
 */
final class CrossingOccupancy
{
    /** The occupied blocks; guarded by this object's monitor. */
    private final Set occupied = Sets.newHashSet();

    /**
     * Takes the block's own occupancy.
     *
     * @return whether the crossing's occupancy changed
     */
    boolean addBlock(final Block2 block)
    {
        return setBlockOccupied(block, block.isOccupied());
    }

    /**
     * @return whether the crossing's occupancy changed
     */
    synchronized boolean setBlockOccupied(final Block2 block, final boolean active)
    {
        final boolean before = !occupied.isEmpty();
        if (active)
            occupied.add(block);
        else
            occupied.remove(block);
        return before != !occupied.isEmpty();
    }

    synchronized boolean isOccupied()
    {
        return !occupied.isEmpty();
    }

    synchronized void clear()
    {
        occupied.clear();
    }
}
