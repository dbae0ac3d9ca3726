package nl.gallafen.train.control4;

import java.util.function.UnaryOperator;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.CarPositionList;
import nl.gallafen.train.model.LaneEqOperator;
import nl.gallafen.train.model.LaneVisitor;
import nl.gallafen.train.model.PackedAspect;
import nl.gallafen.train.model.PropertyContainer;
import nl.gallafen.train.model.SignalState;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.Turnout;

/**
 * Listens for routes set or released on turnouts; the boolean methods let a listener allow or
 * refuse a change.
 */
public interface RouteListener2 extends PropertyContainer, LaneVisitor {

    void onRouteSet(Controller controller, Turnout turnout);

    void onRouteReleased(Turnout turnout, Route route);

    /**
     * Returns false to refuse the change described by the operator.
     */
    boolean canRouteChange(Turnout turnout, LaneEqOperator op);

    void onRouteUpdated(Turnout turnout, CarPositionList list);

    /**
     * A different aspect is asked for one side of the lane; the listener decides when it is
     * applied.
     */
    void onAspectSet(Turnout turnout, PackedAspect aspect, TrackSide side);

    boolean canApplyRoute(Turnout turnout, UnaryOperator op);

    /**
     * Applies a received aspect to one side of the lane here; the code is the aspect's type.
     */
    default void setSignal(Turnout turnout, SignalState state, TrackSide side) {
        turnout.tryReserve(PackedAspect.of(state.getCode()), side);
    }

    /**
     * Applies a received car state to the lane here.
     */
    default void setCars(Turnout turnout, Route cars) {
        turnout.changeState(cars);
    }

    /**
     * Applies a received wait list to the lane here.
     */
    default void setWaits(Turnout turnout, CarPositionList waits) {
        turnout.changeTrafficRule(waits);
    }
}
