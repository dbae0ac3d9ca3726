/*
 * Starts and stops route setting for an accessory. activate picks a route finder, or a chained
 * selector when a car route is given, installs it as the accessory's listener and enables the
 * accessory. reset and finish act only while the accessory's route holder is set. reset marks the
 * stop info as finishing, while finish disables the accessory, clears its stop info and light and
 * drops the listener.
 */
package nl.gallafen.train.route;

import nl.gallafen.train.events.RouteControlListener;
import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.model.CarOption;
import nl.gallafen.train.model.CarRoute;
import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.RouteElement;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.handlers.AccessoryHandler;
import nl.gallafen.train.path.BaseController;
import nl.gallafen.train.path.RouteFinder;
import nl.gallafen.train.path.RouteStrategy;

/**
 * Runner to set a route with a controlled accessory.
 */
public final class SignalRoute extends BaseController {

    public SignalRoute(Scheduler document, TrainContext controller, Accessory2 target, RouteControlListener origin) {
        super(document, controller, target, origin);
    }

    final Accessory2 getAccessory() {
        return (Accessory2)getController();
    }

    /**
     * Starts the route setting of the controlled accessory.
     *
     * @param state The train state, if used.
     * @param mode The associated route mode.
     */
    public final void activate(CarRoute state, ControlType2 mode) {
        final Accessory2 accessory = getAccessory();

        // A route already set makes activation a no-op, so repeated calls do not replace the
        // running strategy.
        if (accessory.getRouteHolder().isSet()) {
            return;
        }

        final RouteStrategy route;

        if (state == null) {
            route = new RouteFinder(this);
        } else {
            route = new ChainedRouteSelector(this, state);
        }

        // Without a target nothing is installed or enabled, and the new strategy is dropped.
        if (route.hasTarget()) {
            accessory.setListener(route);
            AccessoryHandler.enable(accessory);

            // Light and ACTIVE stop info are set only if enabling did not already set a route and
            // the train holder is ready.
            if (!accessory.getRouteHolder().isSet()) {
                if (accessory.getTrainHolder().isReady()) {
                    setLight(accessory, true);
                    accessory.setStopInfo(StopInfo.ACTIVE);
                }
            }
        }
    }

    @Override
    public void reset() {
        final Accessory2 accessory = getAccessory();

        if (accessory.getRouteHolder().isSet()) {
            accessory.setStopInfo(StopInfo.FINISHING);
        }
    }

    @Override
    public void finish() {
        final Accessory2 accessory = getAccessory();

        if (accessory.getRouteHolder().isSet()) {
            AccessoryHandler.disable(accessory);
            accessory.setStopInfo(StopInfo.NONE);
            setLight(accessory, false);
            accessory.setListener((RouteListener2)null);
        }
    }

    /**
     * Updates a controlled train light if available.
     */
    private static void setLight(Accessory2 accessory, boolean flag) {
        if (accessory.hasOption(CarOption.AUTO_LIGHT)) {
            // A missing light function gives a negative index, and then no light is switched.
            final int index = accessory.getConfig().indexOf("light.main");

            if (index >= 0) {
                accessory.setLight(index, flag);
            }
        }
    }

    @Override
    public final void activate(RouteElement state, ControlType2 mode) {
        // The request must be a CarRoute, or the cast throws ClassCastException.
        activate((CarRoute)state, mode);
    }
}
