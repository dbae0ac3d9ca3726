package nl.gallafen.train.model;

import nl.gallafen.train.control4.Route;

/**
 * What route finding asks of a lane before sending a car onto it: whether it has room left and
 * whether it takes the car.
 */
public final class LaneBlockInfo {
    private final Turnout lane;

    public LaneBlockInfo(Turnout lane) {
        this.lane = lane;
    }

    /**
     * A most count of zero means no limit; otherwise the cars now on the lane must be fewer.
     */
    public boolean hasCapacity() {
        int capacity = lane.getMaxCount();
        Route route = lane.getRoute();
        return capacity == 0 || route == null || route.size() < capacity;
    }

    /**
     * An enabled lane takes every kind of car; a disabled lane takes none.
     */
    public boolean accepts(CarType type) {
        return lane.isEnabled();
    }
}
