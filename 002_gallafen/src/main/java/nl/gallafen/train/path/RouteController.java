/*
 * Base for the route controllers of a RouteController2. create picks a CancellablePathFinder when
 * no train is given and an ActiveRoute otherwise. Subclasses supply nextStep and update, and may
 * override the other methods, whose defaults are given here. stop only raises a volatile flag that
 * isStopped reports; nothing here acts on it.
 */
package nl.gallafen.train.path;

import nl.gallafen.train.model.ControlOption;
import nl.gallafen.train.model.RouteMode;
import nl.gallafen.train.model.RouteType;
import nl.gallafen.train.model.Train;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.route.RouteState;

public abstract class RouteController {
    public static RouteController create(RouteController2 controller, Train train) {
        if (train == null) {
            return (new CancellablePathFinder(controller));
        }
        return (new ActiveRoute(controller, train));
    }

    protected RouteController(RouteController2 owner) {
        this.owner = owner;
    }

    protected void finishTrain(Train2 train) {
        owner.setActivity(train, RouteState.FINISHING);
    }

    public RouteType getMode() {
        return RouteType.DEFAULT;
    }

    public abstract PathNode nextStep(Train2 train);

    public abstract PathNode nextStep(Train2 train, boolean isFirst);

    public abstract void update();

    public int getLimit() {
        return 0;
    }

    public int getDepth() {
        return 0;
    }

    public boolean shouldSetAccessory() {
        // Reads the owner's SET_ACCESSORY_ALWAYS option on each call, so a change to that option
        // takes effect at once.
        return owner.isEnabled(ControlOption.SET_ACCESSORY_ALWAYS);
    }

    public RouteMode getDependency() {
        return RouteMode.DEPENDENT;
    }

    public void stop() {
        stopped = true;
    }

    public final boolean isStopped() {
        return stopped;
    }

    private volatile boolean stopped;
    private final RouteController2 owner;
}
