package nl.gallafen.train.layout;

import java.util.Collection;
import nl.gallafen.common.ImmutableList;
import nl.gallafen.train.control.Slot;
import nl.gallafen.train.model.BitVector;
import nl.gallafen.train.model.BlockReservation;
import nl.gallafen.train.model.Movement;
import nl.gallafen.train.model.ReservationAction;
import nl.gallafen.train.model.RouteInfo;
import nl.gallafen.train.model.TrainDirection;
import nl.gallafen.train.route.RouteState;

/**
 * Callbacks for every change to a Locomotive2: adding and removing, moving between interfaces,
 * speed, direction, functions, reservations, routing and lifecycle.
 */
public interface SignalListener extends nl.gallafen.train.model.ConfigurableRegistry, nl.gallafen.train.model.LocomotiveRegistry, LocController {
    /**
     * The locomotives of this registry whose first or second address is the given one.
     */
    @Override
    default nl.gallafen.common.ImmutableSet getLocs(int address) {
        java.util.Set locs = new java.util.LinkedHashSet();
        for (Object item : getAll()) {
            nl.gallafen.train.model.Locomotive2 loc = (nl.gallafen.train.model.Locomotive2) item;
            if (loc.getAddress() == address || loc.getSecondAddress() == address) {
                locs.add(loc);
            }
        }
        return nl.gallafen.common.ImmutableSet.copyOf(locs);
    }
    void onAdded(int capacity, nl.gallafen.train.model.Locomotive2 locomotive);
    void onRemoved(int capacity, nl.gallafen.train.model.Locomotive2 locomotive);
    void onMoved(Slot source, Slot destination, nl.gallafen.train.model.Locomotive2 locomotive);
    void onSpeed(nl.gallafen.train.model.Locomotive2 locomotive, double speed, long time);
    /**
     * Sets the movement of the locomotive to the given speed and time, added to the current one
     * when {@code delta} is set.
     */
    void updateMotion(nl.gallafen.train.model.Locomotive2 locomotive, double distance, long time, boolean delta);
    void onSpeedSet(nl.gallafen.train.model.Locomotive2 locomotive, float value);
    void onAspect(nl.gallafen.train.model.Locomotive2 locomotive, int orientation, TrainDirection axis, boolean occupied);
    void onIndex(nl.gallafen.train.model.Locomotive2 locomotive, int s);
    void onState(nl.gallafen.train.model.Locomotive2 locomotive, int function, boolean reset);
    void onDecoder(nl.gallafen.train.model.Locomotive2 locomotive, TrainDirection train);
    void onProperty(nl.gallafen.train.model.Locomotive2 locomotive, BitVector property);
    void onConnection(nl.gallafen.train.model.Locomotive2 locomotive, nl.gallafen.train.model.DrivingMode mode);
    void onInfo(nl.gallafen.train.model.Locomotive2 locomotive, RouteState index);
    void onStatus(nl.gallafen.train.model.Locomotive2 locomotive, RouteInfo status);
    void onSetting(nl.gallafen.train.model.Locomotive2 locomotive, BlockReservation reservation);
    void onEnabled(nl.gallafen.train.model.Locomotive2 locomotive, boolean invalidate);
    void onDisposed(nl.gallafen.train.model.Locomotive2 locomotive);
    void onReset(nl.gallafen.train.model.Locomotive2 locomotive);
    void onLoaded(nl.gallafen.train.model.Locomotive2 locomotive);
    void onEvent(nl.gallafen.train.model.Locomotive2 locomotive, ReservationAction action, nl.gallafen.train.model.LayoutBlock item);
    /**
     * Raised for a change affecting all locomotives, flagged when it came from the central
     * station.
     */
    void onGlobalChange(boolean fromCentral);

    /**
     * Creates a locomotive that no registry holds yet.
     */
    nl.gallafen.train.model.Locomotive2 createLocomotive(String name, String description, nl.gallafen.train.model.LocomotiveType type, boolean active, TrainDirection direction);

    /**
     * Adds the locomotive unless one of its name is held already.
     */
    boolean addLocomotive(nl.gallafen.train.model.Locomotive2 locomotive);

    /**
     * Setters a remote layout's change events are applied through: each sets the value on the
     * locomotive and passes it on to the connected clients.
     */
    void applySpeed(nl.gallafen.train.model.Locomotive2 locomotive, int speed);

    void applyDirection(nl.gallafen.train.model.Locomotive2 locomotive, TrainDirection direction);

    void applyDesiredSpeed(nl.gallafen.train.model.Locomotive2 locomotive, float desiredSpeed);

    void applyFunction(nl.gallafen.train.model.Locomotive2 locomotive, int index, boolean state);

    void applyFunctions(nl.gallafen.train.model.Locomotive2 locomotive, BitVector functions);

    void applyControl(nl.gallafen.train.model.Locomotive2 locomotive, nl.gallafen.train.model.DrivingMode state);

    void applyRouteState(nl.gallafen.train.model.Locomotive2 locomotive, RouteState state);

    void applyStatus(nl.gallafen.train.model.Locomotive2 locomotive, RouteInfo info);

    void applyReservation(nl.gallafen.train.model.Locomotive2 locomotive, BlockReservation reservation);

    void updateValue(nl.gallafen.train.model.Locomotive2 locomotive, Movement movement);

    void updateRange(nl.gallafen.train.model.Locomotive2 locomotive, int start, int end);

    void setSpeedDirection(nl.gallafen.train.model.Locomotive2 locomotive, int speed, TrainDirection direction, boolean highBeamOff);

    /**
     * Removes the locomotive held under the given one's name.
     */
    boolean replaceLocomotive(nl.gallafen.train.model.Locomotive2 locomotive);

    /**
     * Replaces the held locomotives with the given ones; returns those refused.
     */
    ImmutableList addAll(Collection locomotives);

    void clear();
}
