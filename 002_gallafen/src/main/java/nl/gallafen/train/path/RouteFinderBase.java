/*
 * Base for route strategies bound to one SignalRoute. It reaches the controlled vehicle through
 * that controller and gives subclasses shared tests on the vehicle's track state and on whether a
 * lane may be entered or used. onStart does nothing unless overridden.
 */
package nl.gallafen.train.path;

import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.LaneDirection;
import nl.gallafen.train.model.LaneSide;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.control4.Route;
import nl.gallafen.train.control4.TrainUtils;

public abstract class RouteFinderBase implements RouteStrategy {

    private final SignalRoute controller;

    public RouteFinderBase(SignalRoute controller) {
        this.controller = controller;
    }

    public final ControlledVehicle getVehicle() {
        return controller.getRouteBlock();
    }

    protected final SignalRoute getRoute() {
        return controller;
    }

    @Override
    public void onStart() {

    }

    protected final void resetController() {
        controller.reset();
    }

    protected final void finishController() {
        controller.finish();
    }

    public final boolean isTrackStateEmpty() {
        return getVehicle().getTrackState().isEmpty();
    }

    /**
     * Once the route no longer runs on (finishing or gone), a loop is not entered again.
     */
    protected final boolean isExhausted() {
        return !getVehicle().getTrackState().isRunning();
    }

    // Checks whether the lane may be entered from the given side
    protected final boolean allowsSide(Turnout lane, TrackSide facing) {
        // A side that is not specific is refused. Entering from the previous side needs a lane
        // direction that is not reservable and either is not clear or belongs to a vehicle for
        // which TrainUtils.isFlashingBlue holds. Any side that passes still needs the lane to
        // accept the driver and the engine to permit the lane and side.
        if (!facing.isSpecific()) {
            return false;
        }
        if (facing.isPrevious()) {
            LaneDirection direction = lane.getDirection();
            if (direction.isReservable()) {
                return false;
            } else if (!direction.isClear() || TrainUtils.isFlashingBlue(getVehicle())) {
                // Select
            } else {
                return false;
            }
        }
        ControlledVehicle veh = getVehicle();
        if (!lane.getBlockInfo().accepts(veh.getDriver())) {
            return false;
        }
        return veh.getEngine().permits(lane,facing);
    }

    protected final static boolean isAvailable(LaneSide facing) {
        Turnout lane = facing.getLane();
        if (!lane.isActive()) {
            return false;
        }
        Route route = lane.getRoute();
        int size = route.size();
        int capacity = lane.getMaxCount();
        // Empty or used in the same direction, and below capacity
        return (size == 0 || route.getDirection() == facing.getSide()) &&
                (capacity == 0 || size < capacity);
    }
}
