package nl.gallafen.train.control4;

import java.util.function.UnaryOperator;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.CarPositionList;
import nl.gallafen.train.model.LaneEqOperator;
import nl.gallafen.train.model.LaneVisitor;
import nl.gallafen.train.model.PropertyContainer;
import nl.gallafen.train.model.Turnout;

/**
 * Listens for routes set or released on turnouts; the boolean methods let a listener allow or
 * refuse a change.
 */
public interface RouteListener2 extends PropertyContainer, LaneVisitor {

    void onRouteSet(Controller controller, Turnout turnout);

    void onRouteReleased(Turnout turnout, TurnoutRoute route);

    /**
     * Returns false to refuse the change described by the operator.
     */
    boolean canRouteChange(Turnout turnout, LaneEqOperator op);

    void onRouteUpdated(Turnout turnout, CarPositionList list);

    boolean canApplyRoute(Turnout turnout, UnaryOperator op);
}
