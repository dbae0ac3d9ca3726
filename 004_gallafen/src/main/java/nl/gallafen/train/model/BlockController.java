package nl.gallafen.train.model;

import nl.gallafen.common.ImmutableSet;
import nl.gallafen.train.events.VehicleListener;

/**
 * Interface over the blocks, routes and vehicle listeners; its methods are given by the code that
 * implements it.
 */
public interface BlockController extends TrainHandle {

    ImmutableSet getFeedback(int id);

    void setRoute(Item block, WaitingPeriod state);

    void setRule(Item block, LocationReservation reservation, ReservationListener rule);

    void setSignal(Item block, SignalAspect2 signal, Direction next);

    void setLocked(Item block, boolean locked);

    Item createBlock(String classStr, String name);

    TurnoutNode findRoute(Route parent, TurnoutModel turnoutModel);

    SignalWrapper makeSwitch(Route parent, TrackSection signal, SignalState state);

    TurntableNode addSetup(Route parent, TurntableDevice table);

    TransferTableNode applyChange(Route parent, Direction side, NodeState state);

    BlockMove withBlock(Route parent, Item block, Direction side);

    /**
     * A listener that is added here keeps getting vehicle events until it is passed to
     * removeListener.
     */
    void addListener(VehicleListener listener);

    void removeListener(VehicleListener listener);

}
