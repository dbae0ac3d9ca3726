/*
 * Tracks, per vehicle, the LaneState it is heading for, in a map guarded by the instance monitor.
 * enterRoute stores a new lane choice. reserveAfter claims the stored lane through LaneHelper and
 * the interlocking's route locks, then marks it RESERVED. markEntered moves it to ENTERED.
 * removeAndRelease, reserveRoute and flush give lanes back through LaneHelper.canReserve. Those
 * LaneHelper and lock calls run outside the monitor.
 */
package nl.gallafen.train.control4;

import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Consumer;

import nl.gallafen.train.model.LaneHelper;
import nl.gallafen.train.model.TrackRoute;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.path.RouteLocks;
import nl.gallafen.train.path.RouteStrategy;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.MapFactory;

/**
 * Keeps the lane reservation state of each vehicle.
 */
public final class Reservations
{
    private final SignalBlock interlocking;
    private final Map states;

    public Reservations(SignalBlock interlocking)
    {
        this.interlocking = interlocking;
        this.states = MapFactory.newHashMap();
    }

    private RouteLocks getRoutes()
    {
        return interlocking.getRouteLocks();
    }

    // --- Private helpers ---

    private boolean tryClaim(ControlledVehicle track, LaneState state)
    {
        // A state that is already RESERVED or ENTERED is not claimed again.
        if (state.isClaimed())
            return false;

        TrackRoute items = state.getItems();
        if (items.isEmpty()) {
            // No accessories to lock
            return LaneHelper.tryAdd(track, interlocking, state);
        }

        RouteLocks cluster = getRoutes();
        if (cluster != null) {
            if (!LaneHelper.isAllowed(track, interlocking, state))
                return false;
            if (!cluster.isAvailable(items))
                return false;
            // Locks are confirmed only after tryAdd succeeds and are unlocked if it fails, so a
            // failed claim holds no locks. When no route locks exist, the claim fails.
            if (cluster.tryLock(items)) {
                if (LaneHelper.tryAdd(track, interlocking, state)) {
                    cluster.confirm(items);
                    return true;
                }
                cluster.unlock(items);
            }
            return false;
        }

        return false;
    }

    /**
     * Copies each vehicle's state into a ReservedEntry and empties the map under the monitor, so
     * flush can run the releases without holding it.
     */
    private synchronized ImmutableList drain()
    {
        if (states.isEmpty())
            return ImmutableList.empty();

        ImmutableList items = ImmutableList.ofMapped(states, (BiFunction<ControlledVehicle, LaneState, ReservedEntry>) (track, state) -> new ReservedEntry(track, state));
        states.clear();

        return items;
    }

    /**
     * Only RESERVED entries are handed back; ENTERED and CREATED entries are dropped without a
     * canReserve call.
     */
    public void flush()
    {
        drain().forEach((Consumer<ReservedEntry>) ReservedEntry::releaseIfReserved);
    }

    public synchronized LaneState stateOf(ControlledVehicle track)
    {
        return (LaneState) states.get(track);
    }

    private synchronized LaneState removeState(ControlledVehicle track)
    {
        return (LaneState) states.remove(track);
    }

    private synchronized LaneState putState(ControlledVehicle track, LaneState state)
    {
        return (LaneState) states.put(track, state);
    }

    /**
     * A vehicle with no position gets EMPTY. The new state replaces any earlier one, and if the
     * earlier one was RESERVED its lane is handed back.
     */
    public LaneState enterRoute(ControlledVehicle track, Turnout lane)
    {
        RouteStrategy cur = track.getPosition();
        LaneState state = cur != null ? cur.select(lane) : LaneState.EMPTY;
        LaneState old = putState(track, state);

        if (old != null && old.isReserved())
            LaneHelper.canReserve(track, old.getLane());

        return state;
    }

    /**
     * Claims the stored lane only when the predecessor, if given, already holds a claimed state.
     * The claim runs between two synchronized blocks. Before committing, the stored state is
     * compared by identity with the one that was claimed, so a state replaced by another thread is
     * kept.
     */
    public boolean reserveAfter(ControlledVehicle track, ControlledVehicle pred)
    {
        LaneState predState, trackState;
        synchronized (this) {
            // Check predecessor is claimed
            if (pred != null) {
                predState = stateOf(pred);
                if (predState == null || !predState.isClaimed())
                    return false;
            }

            trackState = stateOf(track);
        }
        if (trackState == null || !tryClaim(track, trackState))
            return false;

        synchronized (this) {
            if (stateOf(track) == trackState) {
                putState(track, trackState.reserve());
                return true;
            }
        }
        // The stored state changed meanwhile; hand the claimed lane back.
        LaneHelper.canReserve(track, trackState.getLane());
        return false;
    }

    /**
     * Returns the ENTERED state only when this call changed it. Returns null when the vehicle has
     * no state or was already ENTERED.
     */
    public synchronized LaneState markEntered(ControlledVehicle track)
    {
        LaneState current = stateOf(track);
        if (current != null) {
            LaneState entered = current.enter();
            if (entered != current) {
                putState(track, entered);
                return entered;
            }
        }

        return null;
    }

    /**
     * Only a RESERVED lane is handed back; an ENTERED one is simply removed.
     */
    public LaneState removeAndRelease(ControlledVehicle track)
    {
        LaneState old = removeState(track);
        if (old != null && old.isReserved())
            LaneHelper.canReserve(track, old.getLane());

        return old;
    }

    /**
     * Requires the vehicle to be RESERVED. Walks the route from its start, skips reserved
     * positions, and stops at the vehicle itself. Each RESERVED vehicle met before it is set back
     * to CREATED, and so is the vehicle's own state. The canReserve calls run after the monitor is
     * released, the vehicle's own last.
     */
    public boolean reserveRoute(ControlledVehicle track, Route route)
    {
        ImmutableList releases = ImmutableList.empty();

        LaneState trackState;
        synchronized (this) {
            trackState = stateOf(track);
            if (trackState == null || !trackState.isReserved())
                return false;

            // Release all reservations in front of track, collecting entries for callbacks
            for (CarPosition stat : (Iterable<CarPosition>) route.getItems()) {
                if (stat.isReserved())
                    continue;
                ControlledVehicle item = stat.getCar();
                if (item == track)
                    break;

                LaneState state = stateOf(item);
                if (state != null && state.isReserved()) {
                    putState(item, state.release());
                    releases = releases.append(new ReservedEntry(item, state));
                }
            }

            // Release track's own reservation
            putState(track, trackState.release());
        }

        // Execute all releases outside lock
        releases.forEach((Consumer<ReservedEntry>) ReservedEntry::applyState);

        LaneHelper.canReserve(track, trackState.getLane());
        return true;
    }
}
