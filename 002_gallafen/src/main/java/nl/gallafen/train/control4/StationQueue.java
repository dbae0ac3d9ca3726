package nl.gallafen.train.control4;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.StationBlocks;
import nl.gallafen.train.model.StationHooks;
import nl.gallafen.train.model.Train2;

/**
 * Train counter of a station: counts the trains that finished in the station's blocks since the
 * station started waiting, and holds the hooks that wait until that count reaches the threshold.
 */
final class StationQueue {

    private static final Logger logger = Logger.getLogger(StationQueue.class.getName());

    private final Station2 station;
    private final List<StationHooks> waiting = new ArrayList<>();
    private StationBlocks blocks = StationBlocks.EMPTY;
    private int threshold;
    private int finished;

    StationQueue(Station2 station) {
        this.station = station;
    }

    /**
     * Starts counting again from zero, up to the given threshold.
     */
    void startWaiting(int threshold) {
        this.threshold = threshold;
        this.finished = 0;
    }

    /**
     * Takes the blocks of the station and the threshold to count up to.
     */
    void update(StationBlocks blocks, int threshold) {
        this.blocks = blocks;
        this.threshold = threshold;
        runReady();
    }

    /**
     * A block was taken out of the station; only the remaining blocks count from now on.
     */
    void release(Block2 block, StationBlocks remaining) {
        this.blocks = remaining;
    }

    /**
     * A hook whose condition holds is accepted at once when the threshold is reached; otherwise
     * it waits until enough trains have finished.
     */
    boolean enqueue(StationHooks hook, int threshold) {
        this.threshold = threshold;
        if (finished >= threshold && hook.check()) {
            return true;
        }
        if (!waiting.contains(hook)) {
            waiting.add(hook);
        }
        return false;
    }

    /**
     * A train finished in the block; only the blocks of this station count.
     */
    void finish(Block2 block) {
        if (blocks.hasBlock(block)) {
            finished++;
            runReady();
        }
    }

    /**
     * The train no longer waits at this station.
     */
    void removeStation(Train2 train) {
        waiting.removeIf(hook -> hook.getTrain() == train);
    }

    void clear() {
        waiting.clear();
        finished = 0;
    }

    /**
     * Once the threshold is reached, the first waiting hook whose condition holds runs, and the
     * count starts again.
     */
    private void runReady() {
        if (threshold <= 0 || finished < threshold) {
            return;
        }
        for (Iterator<StationHooks> it = waiting.iterator(); it.hasNext();) {
            StationHooks hook = it.next();
            if (hook.check()) {
                it.remove();
                if (logger.isLoggable(Level.FINER)) {
                    logger.finer("Threshold reached for station " + station.getName());
                }
                hook.run();
                startWaiting(threshold);
                return;
            }
        }
    }
}
