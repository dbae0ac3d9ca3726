package nl.gallafen.train.layout;

import nl.gallafen.train.model.TrainSettings;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.util.ImmutableSet;

/**
 * TrainSettings and routes as a lane reference.
 */
public final class RouteRef extends AbstractTurnoutRoute implements LaneRef {
/*##########################################################################################
#  Constructors
#=========================================================================================*/
    public RouteRef(final TrainSettings turnout) {
        super(turnout);
    }

    public RouteRef(final TrainSettings turnout, final ImmutableSet routes) {
        super(turnout, routes);
    }

/*##########################################################################################
#  Inheritance
#=========================================================================================*/
    @Override
    public RouteRef withRoutes(final ImmutableSet routes) {
        // Returns this when the routes are equal, so callers can compare by identity to detect a
        // change.
        if (getRoutes().equals(routes)) return this;
        // A new instance is built instead of changing this one.
        return new RouteRef(resolveTurnout(), routes);
    }

    /**
     * The turnout, when it is also a lane; otherwise this reference points at no lane.
     */
    @Override
    public Turnout getLaneCopy() {
        final TrainSettings turnout = resolveTurnout();
        return turnout instanceof Turnout ? (Turnout) turnout : null;
    }

}
// class RouteRef
