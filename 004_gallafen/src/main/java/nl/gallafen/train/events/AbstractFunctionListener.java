/*
 * No-op DecoderFunctionListener, so subclasses override only the callbacks they need. The generic
 * Handler2 events are routed to the typed hooks: onEventWith goes to onLocoUpdated, and onEvent
 * goes to onLocoChanged. Unlike AbstractFunctionAdapter, the specific callbacks do not fan into
 * onLocoChanged. onTrainChanged and onSpeedStepChanged are extra hooks that nothing in this class
 * calls.
 */
package nl.gallafen.train.events;

import nl.gallafen.train.model.BlockReservation;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveInfoType;
import nl.gallafen.train.model.LocomotiveProperty2;
import nl.gallafen.train.model.Property;
import nl.gallafen.train.model.TrainDirection;

public abstract class AbstractFunctionListener implements DecoderFunctionListener {

    @Override
    public void onLocoAssigned(Locomotive2 loco) {
    }

    @Override
    public void onLocoReleased(Locomotive2 loco) {
    }

    @Override
    public void onLocoSpeedChanged(Locomotive2 loc, float speed) {
    }

    @Override
    public void onLocoDirectionChanged(Locomotive2 loc, int direction) {
    }

    @Override
    public void onLocoDirectionSet(Locomotive2 loc, TrainDirection direction) {
    }

    @Override
    public void onLocoReserved(Locomotive2 loc, BlockReservation reservation) {
    }

    @Override
    public void onLocoInfoChanged(Locomotive2 loc, LocomotiveInfoType type) {
    }

    @Override
    public void onLocoFunctionChanged(Locomotive2 loc, int function) {
    }

    @Override
    public void onLocoUpdated(Locomotive2 loc, LocomotiveProperty2 property, Object value) {
    }

    /**
     * Overrides the interface default; within this class only onEvent calls it.
     */
    public void onLocoChanged(Locomotive2 loco) {
    }

    public void onTrainChanged(Locomotive2 loco) {
    }

    public void onSpeedStepChanged(Locomotive2 loco, int speed) {
    }

    @Override
    public void onEventWith(Configurable2 source, Property property, Object value) {
        // Both casts must hold, a Locomotive2 source and a LocomotiveProperty2 property, or
        // ClassCastException is thrown.
        onLocoUpdated((Locomotive2) source, (LocomotiveProperty2) property, value);
    }

    @Override
    public void onEvent(Configurable2 source) {
        onLocoChanged((Locomotive2) source);
    }

}
