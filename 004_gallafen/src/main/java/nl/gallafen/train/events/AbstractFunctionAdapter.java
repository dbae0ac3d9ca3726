/*
 * Funnels every DecoderFunctionListener callback into the one abstract onLocoChanged, so a
 * subclass reacts to any locomotive change in a single place, whatever kind of change it was. The
 * generic onEventWith is cast to locomotive types and sent through onLocoUpdated, which in turn
 * reaches onLocoChanged, so property events take the same path.
 */
package nl.gallafen.train.events;

import nl.gallafen.train.model.BlockReservation;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveInfoType;
import nl.gallafen.train.model.LocomotiveProperty2;
import nl.gallafen.train.model.Property;
import nl.gallafen.train.model.TrainDirection;

public abstract class AbstractFunctionAdapter implements DecoderFunctionListener {

    @Override
    public void onLocoAssigned(Locomotive2 loco) {
        onLocoChanged(loco);
    }

    @Override
    public void onLocoReleased(Locomotive2 loco) {
        onLocoChanged(loco);
    }

    @Override
    public void onLocoSpeedChanged(Locomotive2 loc, float speed) {
        onLocoChanged(loc);
    }

    @Override
    public void onLocoDirectionChanged(Locomotive2 loc, int direction) {
        onLocoChanged(loc);
    }

    @Override
    public void onLocoDirectionSet(Locomotive2 loc, TrainDirection direction) {
        onLocoChanged(loc);
    }

    @Override
    public void onLocoReserved(Locomotive2 loc, BlockReservation reservation) {
        onLocoChanged(loc);
    }

    @Override
    public void onLocoInfoChanged(Locomotive2 loc, LocomotiveInfoType type) {
        onLocoChanged(loc);
    }

    @Override
    public void onLocoFunctionChanged(Locomotive2 loc, int function) {
        onLocoChanged(loc);
    }

    @Override
    public void onLocoUpdated(Locomotive2 loc, LocomotiveProperty2 property, Object value) {
        onLocoChanged(loc);
    }

    /**
     * The single hook that each callback above ends in. The event details, such as the speed,
     * direction, function number or reservation, are dropped on the way, so read the current state
     * from the locomotive itself.
     */
    public abstract void onLocoChanged(Locomotive2 loco);

    @Override
    public void onEventWith(Configurable2 source, Property property, Object value) {
        // The casts require a Locomotive2 source and a LocomotiveProperty2 property; anything else
        // throws ClassCastException before any hook runs.
        onLocoUpdated((Locomotive2) source, (LocomotiveProperty2) property, value);
    }

}
