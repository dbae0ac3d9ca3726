/*
 * Starts and ends route control for a controlled vehicle. activate uses a RouteFinder when no car
 * route is given and a ChainRoute otherwise, and installs the strategy only if it has a target. A
 * running vehicle is then marked ACTIVE with its main light on. reset asks an active route to
 * finish, and finish clears signals, state, light and strategy.
 */
package nl.gallafen.train.path;

import nl.gallafen.train.events.RouteControlListener;
import nl.gallafen.train.model.CarOption;
import nl.gallafen.train.model.CarRoute;
import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.RouteElement;
import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.route.RouteState;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.control4.TrainUtils;

/**
 * Controls route signaling and flag lighting for a train.
 */
public final class SignalRoute extends BaseController {
    
    public SignalRoute(
            Scheduler updater,
            TrainContext context,
            ControlledVehicle block,
            RouteControlListener listener)
    {
        super(updater, context, block, listener);
    }

    final ControlledVehicle getRouteBlock() {
        return (ControlledVehicle) this.getController();
    }
    
    public void activate(final CarRoute route, final ControlType2 type) {
        final ControlledVehicle block = this.getRouteBlock();
        // Does nothing while a route is already active.
        if (!block.getTrackState().isActive()) {
            final RouteStrategy strategy = (route == null) ? new RouteFinder(this)
                                                           : new ChainRoute(this, route);
            if (strategy.hasTarget()) {
                block.setRouteStrategy(strategy);
                TrainUtils.applyRouteSignals(block);
                // State is checked again after the signals are applied; a vehicle that is not
                // running gets the strategy and signals but stays inactive.
                if (!block.getTrackState().isActive() && block.getRunFlags().isRunning()) {
                    setAutoLight(block, true);
                    block.updateTrackState(RouteState.ACTIVE);
                }
            }
        }
    }

    @Override
    public void activate(final RouteElement route, final ControlType2 type) {
        // Any RouteElement other than a CarRoute makes this cast throw a ClassCastException.
        this.activate((CarRoute) route, type);
    }

    @Override
    public void reset() {
        ControlledVehicle block = this.getRouteBlock();
        // Only moves to FINISHING; the cleanup is left to finish.
        if (block.getTrackState().isActive())
            block.updateTrackState(RouteState.FINISHING);
    }

    @Override
    public void finish() {
        final ControlledVehicle block = this.getRouteBlock();
        // Only an active vehicle is cleaned up.
        if (block.getTrackState().isActive()) {
            TrainUtils.clearRouteSignals(block);
            block.updateTrackState(RouteState.NONE);
            setAutoLight(block, false);
            block.setRouteStrategy(null);
        }
    }

    private static void setAutoLight(ControlledVehicle block, boolean value) {
        // Only vehicles with the AUTO_LIGHT option are touched, and only when their sound group
        // lists light.main. Its index is the function number that gets switched.
        if (block.getChecks().contains(CarOption.AUTO_LIGHT)) {
            int pos = block.getSoundGroup().indexOf("light.main");
            if (pos >= 0)
                block.setFunction(pos, value);
        }
    }
}
