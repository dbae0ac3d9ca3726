package nl.gallafen.train.layout;

import nl.gallafen.train.control.Slot;
import nl.gallafen.train.model.RouteChain;
import nl.gallafen.train.model.Signal;

/**
 * Callbacks for route and signal events, also giving access to the layout through Layout2.
 */
public interface RouteListener2 extends nl.gallafen.train.model.ConfigurableRegistry, nl.gallafen.train.model.Layout2 {
    void onEvent(Slot connection, Signal signal);
    void onSignal(RouteChain route, Signal signal);
    void onPosition(Signal signal, nl.gallafen.train.model.State target, int position);
    void onPositionChange(Signal signal, nl.gallafen.train.model.State target);
    boolean canChange(Signal signal, nl.gallafen.train.model.ReservationState2 state, nl.gallafen.train.model.ReservationState2 position);
}
