/*
 * Describes a train's route by its train, source facing, path and two flags, and lets the holder
 * release it.
 */
package nl.gallafen.train.path;

import nl.gallafen.train.model.BlockFacing;
import nl.gallafen.train.model.BlockLocation;
import nl.gallafen.train.model.Train2;
import nl.gallafen.util.ImmutableList;

public interface Routed {
    Train2 getTrain();
    BlockFacing getSource();
    ImmutableList<BlockLocation> getPath();
    boolean isForward();
    boolean isStopAtEnd();
    void release();
}
