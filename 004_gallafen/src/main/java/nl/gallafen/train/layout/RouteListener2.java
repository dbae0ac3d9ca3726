package nl.gallafen.train.layout;

import java.util.Collection;
import nl.gallafen.common.ImmutableList;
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

    /**
     * Setters a remote layout's change events are applied through: each sets the value on the
     * accessory and passes it on to the connected clients.
     */
    void setItemState(Signal signal, nl.gallafen.train.model.State state);
    void clearItemState(Signal signal, nl.gallafen.train.model.State state);
    boolean isValidChange(Signal signal, nl.gallafen.train.model.ReservationState2 current, nl.gallafen.train.model.ReservationState2 next);
    boolean addAccessory(Signal signal);
    boolean removeAccessory(Signal signal);
    /**
     * Replaces the held accessories with the given ones; returns those refused.
     */
    ImmutableList replaceAll(Collection signals);
    void clear();
}
