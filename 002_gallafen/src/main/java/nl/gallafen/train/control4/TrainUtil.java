package nl.gallafen.train.control4;

import nl.gallafen.train.model.Train2;
import nl.gallafen.train.route.RouteState;

/**
 * Static helpers for trains that no controller looks after.
 */
public final class TrainUtil
{
    private TrainUtil()
    {
    }

    /**
     * Puts a train back in its initial state: stopped, without route state and cab state.
     */
    public static void resetState(Train2 train)
    {
        train.stop();
        train.setRouteState(RouteState.NONE);
        train.clearCabState();
    }
}
