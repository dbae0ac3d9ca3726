/*
 * Manages locomotives with a named thread-pool scheduler of its own. Every locomotive it creates
 * is a Location.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.Scheduler;

/**
 * Central locomotive access with shutdown
 * 
 *
 */
public final class LocomotiveScheduler extends LocomotiveManager {

    private final Scheduler scheduler;

    /**
     * Creates a new locomotive scheduler.
     * 
     * @param instanceProvider Provider for item instances.
     */
    public LocomotiveScheduler(ContextProvider instanceProvider) {
        super(instanceProvider);
        // One scheduler per manager; it is returned by getTrack and shut down in close.
        this.scheduler = ThreadPoolScheduler2.createScheduler("Locomotive scheduler");
    }

    @Override
    public void close() {
        // The scheduler is shut down before the superclass closes, so no scheduled work outlives
        // the manager's resources.
        scheduler.shutdown();
        super.close();
    }

    @Override
    public Scheduler getTrack() {
        return scheduler;
    }

    @Override
    public DecoderLocomotive createLocomotive(
        String address,
        String name,
        LocomotiveType type,
        boolean longAddress,
        Direction2 direction) {

        // Direction, address kind and type go unchanged to the Location constructor.
        return new Location(address, name, type, longAddress, direction);
    }
}
