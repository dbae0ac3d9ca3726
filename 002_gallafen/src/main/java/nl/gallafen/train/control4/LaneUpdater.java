package nl.gallafen.train.control4;

import nl.gallafen.train.events.StatusListener;
import nl.gallafen.train.model.ControlledVehicle;

/**
 * Attaches the status listener to the cars on a lane as they join the lane's route and detaches
 * it as they leave. A reserved place has no car on the lane yet and gets no listener.
 */
public final class LaneUpdater extends ListenerSet {

    public LaneUpdater(StatusListener listener) {
        super(listener);
    }

    /**
     * ListenerSet calls this when the occupant leaves the set.
     */
    @Override
    public void onAdded(Object occupant, Object listener) {
        if (occupant instanceof ControlledVehicle) {
            ((ControlledVehicle) occupant).removeListener((StatusListener) listener);
        }
    }

    /**
     * ListenerSet calls this when the occupant joins the set.
     */
    @Override
    public void onRemoved(Object occupant, Object listener) {
        if (occupant instanceof ControlledVehicle) {
            ((ControlledVehicle) occupant).addListener((StatusListener) listener);
        }
    }
}
