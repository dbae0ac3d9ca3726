/*
 * Declares what a block controller offers beyond TrainHandle: reading a feedback set by id,
 * setting route state, reservation rules, signals and lock state on layout blocks, creating a
 * block from a class string and a name, building route nodes of several kinds under a parent
 * Route, and adding or removing vehicle listeners.
 */
package nl.gallafen.train.model;

import nl.gallafen.common.ImmutableSet;
import nl.gallafen.train.events.VehicleListener;

public interface BlockController extends TrainHandle {

    ImmutableSet getFeedback(int id);

    void setRoute(LayoutBlock block, LocoWaitPeriod state);

    void setRule(LayoutBlock block, LocationReservation reservation, ReservationListener rule);

    void setSignal(LayoutBlock block, SignalAspect2 signal, Direction next);

    void setLocked(LayoutBlock block, boolean locked);

    LayoutBlock createBlock(String classStr, String name);

    TurnoutNode findRoute(Route parent, TurnoutModel turnoutModel);

    SignalWrapper makeSwitch(Route parent, TrackSection signal, SignalState state);

    TurntableNode addSetup(Route parent, TurntableDevice table);

    TransferTableNode applyChange(Route parent, Direction side, NodeState state);

    BlockMove withBlock(Route parent, LayoutBlock block, Direction side);

    void addListener(VehicleListener listener);

    void removeListener(VehicleListener listener);

}
