/*
 * Drives a train along a list of route targets, one path step at a time. The first step searches
 * from the train's route end over all targets and remembers the blocks of the chosen route. Each
 * later step reads the last remembered segment, slices the target list forward or backward from it
 * and searches again. A hold counter decides when a finish segment sends the train back over the
 * targets and when it finishes the train; it is refilled from the train's reserved start count and
 * forced to one by update. A listener added in the constructor and removed in stop resets the
 * parent when the train changes.
 */
package nl.gallafen.train.path;

import nl.gallafen.train.events.ChangeListener2;
import nl.gallafen.train.model.BlockFacing;
import nl.gallafen.train.model.TrainRouteItems;
import nl.gallafen.train.model.RouteMode;
import nl.gallafen.train.model.RouteOption2;
import nl.gallafen.train.model.RouteType;
import nl.gallafen.train.model.Train;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainHelper;
import nl.gallafen.train.route.BlockMarker;
import nl.gallafen.train.routing.MessageLevel;
import nl.gallafen.util.ImmutableList;

/**
 * Strategy for route dependent routes.
 */
public final class ActiveRoute extends RouteController {

    private final Train state;
    private final TrainRouteItems items;
    private final RouteType kind;
    private final RouteMode mode;
    private final ChangeListener2 listener;
    private final boolean useTypePermissions;
    /**
     * Blocks of the last found route. Both step methods write it under this object's lock, and
     * continueRoute reads it under the same lock.
     */
    private ImmutableList pendingBlocks;
    /**
     * Remaining held steps at a finish segment; isHeld counts it down.
     */
    private int holdCount;

    protected ActiveRoute(final RouteController2 parent, final Train state) {
        super(parent);
        this.state = state;
        this.items = state.getItems();
        this.kind = state.shutdown();
        this.mode = state.getDirectionChange();
        this.useTypePermissions = state.hasCheck(RouteOption2.USE_TYPE_PERMISSIONS);
        this.holdCount = state.getReservedStartCount();
        this.listener = new ActiveRouteListener(this, parent);
        this.state.addListener(listener);
    }

    @Override
    public void stop() {
        // Undoes the listener registration made in the constructor before the parent stops.
        this.state.removeListener(listener);
        super.stop();
    }

    public Train getTrain() {
        return this.state;
    }

    @Override
    public RouteType getMode() {
        // Reads the train each time, unlike the kind field the route searches use, which was fixed
        // at construction.
        return this.state.shutdown();
    }

    @Override
    public int getLimit() {
        return this.state.getRepeatCount();
    }

    @Override
    public int getDepth() {
        return this.state.getReservationCount();
    }

    @Override
    public boolean shouldSetAccessory() {
        // Accessories are set when the parent asks for it or when the train has the SET_ALWAYS
        // option.
        return super.shouldSetAccessory() || this.state.hasCheck(RouteOption2.SET_ALWAYS);
    }

    @Override
    public RouteMode getDependency() {
        return this.mode;
    }

    @Override
    public PathNode nextStep(final Train2 train) {
        final ImmutableList targets = items.getTargets();
        final RouteFinder2 finder = new RouteFinder2(targets, train, kind, mode, useTypePermissions);
        // The first search passes true here, where continuation passes false; a null route end
        // means no path can be searched, so no step is returned.
        final BlockFacing start = TrainHelper.getRouteEnd(train, mode, true);
        if (start == null)
            return null;
        final RouteCandidate result = finder.findBestRoute(start);
        // Stored under the lock because continueRoute reads it from the synchronized two-argument
        // step.
        synchronized (this) {
            pendingBlocks = result.getBlocks();
        }
        return result.getPath();
    }

    @Override
    public synchronized PathNode nextStep(final Train2 comp, final boolean direction) {
        return this.continueRoute(comp);
    }

    private PathNode continueRoute(final Train2 train) {
        // An empty remembered route ends the run.
        if (this.pendingBlocks.isEmpty())
            return null;
        // Continue
        final RouteSegment lastElement = (RouteSegment) this.pendingBlocks.getLast();
        // The last segment's markers choose between slicing backward and slicing forward.
        final BlockMarker option = lastElement.getDirectionFlags();
        final ImmutableList targets = items.getTargets();
        ImmutableList routeTargets;
        // At a finish segment a held train gets the targets sliced backward from that segment.
        // Once the hold is used up, the train continues forward and the counter is refilled for
        // the next finish.
        if (option.hasFinish()) {
            if (this.isHeld(train))
                // Continue
                routeTargets = RouteSlicer.sliceBackward(targets, lastElement);
            else {
                routeTargets = RouteSlicer.sliceForward(targets, lastElement);
                this.holdCount = this.state.getReservedStartCount();
            }
        } else {
            // Cut off from this point
            routeTargets = RouteSlicer.sliceForward(targets, lastElement);
            // When nothing lies beyond the segment, a held train restarts from the full target
            // list, but only if the items report no route state.
            if (routeTargets.isEmpty())
                if (this.isHeld(train) && !this.items.hasRouteState())
                    // Current list
                    routeTargets = targets;
        }
        // No targets left means the run is done, so the caller gets no next step.
        if (routeTargets.isEmpty())
            // Done
            return null;
        // Create a new finder
        final RouteFinder2 finder = new RouteFinder2(routeTargets, train, kind, mode, useTypePermissions);
        // Get the result
        final BlockFacing start = TrainHelper.getRouteEnd(train, mode, false);
        if (start == null)
            return null;
        final RouteCandidate result = finder.findBestRoute(start);
        // Overwritten with the new result, empty or not, so the next continuation starts from it.
        this.pendingBlocks = result.getBlocks();
        // An empty search result is reported to the train as a warning, and its path is still
        // returned.
        if (result.isEmpty())
            train.addUpdate(TrainMessage.of(MessageLevel.WARNING, "route.stop.train.other"));
        return result.getPath();
    }

    @Override
    public synchronized void update() {
        // Makes the next isHeld call release the hold.
        this.holdCount = 1;
    }

    /**
     * At exactly one it returns false and may finish the train. Above one it counts down and
     * returns true. At zero or below it returns true and leaves the count unchanged. Example: a
     * count of 3 gives true, true, then false, and stays at 1, so later calls keep returning
     * false.
     */
    private boolean isHeld(final Train2 state) {
        if (this.holdCount == 1) {
            // A train whose track state is still active is finished when the hold ends.
            if (state.getTrackState().isActive())
                this.finishTrain(state);
            return false;
        }
        if (this.holdCount > 1)
            this.holdCount--;
        return true;
    }
}
