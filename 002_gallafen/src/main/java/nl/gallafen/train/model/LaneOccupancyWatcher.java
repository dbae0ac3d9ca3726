package nl.gallafen.train.model;

import java.util.function.Supplier;

import nl.gallafen.train.control4.Route;
import nl.gallafen.train.events.HeadAdapter;

/**
 * Follows the cars of one lane for a {@link FreeLane} or an {@link OccupiedLane} condition, as
 * {@link BlockOccupancyState} follows the trains of a block. While active it listens to the lane
 * and tells its {@link Callback} when the condition starts to hold.
 */
final class LaneOccupancyWatcher extends HeadAdapter implements Subscriber {

    private final Supplier<Turnout> target;

    /**
     * The side the cars must run to; null when the lane must be free.
     */
    private final TrackSide side;

    private final Callback callback;

    /**
     * The lane listened to, so that the same lane is left on deactivate.
     */
    private Turnout lane;

    /**
     * The car last handed to the callback; null when none or when the lane must be free.
     */
    private volatile ControlledVehicle cachedValue;

    LaneOccupancyWatcher(Supplier<Turnout> target, TrackSide side, Callback callback) {
        this.target = target;
        this.side = side;
        this.callback = callback;
    }

    @Override
    public void activate() {
        lane = target.get();
        if (lane != null) {
            lane.addListener(this);
        }
    }

    @Override
    public void deactivate() {
        if (lane != null) {
            lane.removeListener(this);
            lane = null;
        }
    }

    /**
     * Stops listening once the lane is disposed.
     */
    @Override
    public void onHead(Turnout disposed) {
        disposed.removeListener(this);
    }

    @Override
    public void onSegmentChanged(Turnout changed, Route oldRoute) {
        Route route = changed.getRoute();
        if (side == null) {
            // A free lane is told once, when the last car or reservation has left.
            if (isFree(route) && !isFree(oldRoute)) {
                callback.publish(this, null);
            }
        } else {
            ControlledVehicle car = findCar(route);
            // As for a block, only a change of the occupying car is told, compared by reference.
            if (car != null && car != cachedValue) {
                cachedValue = car;
                callback.publish(this, car);
            } else if (car == null) {
                cachedValue = null;
            }
        }
    }

    /**
     * Checks the lane's present cars, ignoring the query; with no lane it is never satisfied.
     */
    @Override
    public boolean accepts(Query query) {
        Turnout current = target.get();
        if (current == null) {
            return false;
        }
        return (side == null) ? isFree(current.getRoute()) : findCar(current.getRoute()) != null;
    }

    @Override
    public void reset() {
        cachedValue = null;
    }

    @Override
    public ControlledVehicle getItem() {
        Turnout current = target.get();
        return (current != null && side != null) ? findCar(current.getRoute()) : null;
    }

    /**
     * A lane is free when it holds neither a car nor a reserved position.
     */
    private static boolean isFree(Route route) {
        return route == null || route.isEmpty();
    }

    /**
     * @return the first car on the lane (reserved positions skipped) when the cars run to a side
     *         the condition covers, else null.
     */
    private ControlledVehicle findCar(Route route) {
        if (route == null || !side.covers(route.getDirection())) {
            return null;
        }
        nl.gallafen.train.control4.CarPosition position = route.firstInside();
        return (position != null) ? position.getCar() : null;
    }
}
