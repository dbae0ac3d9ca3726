package nl.gallafen.train.events;

import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.model.LocomotiveProperty;
import nl.gallafen.train.model.Property;

/**
 * Adapter that calls the onLocoChanged method when an event is fired.
 */
public abstract class AbstractLocoAdapter implements LocoListener {

    /**
     * This method is called by an event when a locomotive was disconnected.
     * @param loco The locomotive that was released.
     */
    @Override
    public void onLocoReleased(LayoutCar loco) {
        // All typed callbacks delegate to onLocoChanged so subclasses handle every locomotive
        // change in one method.
        this.onLocoChanged(loco);
    }

    /**
     * This method is called by an event when the assigned locomotive has changed.
     */
    @Override
    public void onLocoAssigned(LayoutCar loco) {
        this.onLocoChanged(loco);
    }
    /**
     * This method is called by an event when a locomotive speed has changed.
     *
     * @param loco  The locomotive.
     * @param speed The new speed entry.
     */
    @Override
    public void onLocoSpeedChanged(LayoutCar loco, float speed) {
        this.onLocoChanged(loco);
    }

    /**
     * This method is called by an event when a locomotive direction has changed.
     *
     * @param loco The locomotive.
     * @param dir  The new direction.
     */
    @Override
    public void onLocoDirectionChanged(LayoutCar loco, int dir) {
        this.onLocoChanged(loco);
    }

    /**
     * This method is called by an event when a locomotive functions have changed.
     *
     * @param loco The locomotive.
     * @param fu   The new functions.
     */
    @Override
    public void onLocoFunctionChanged(LayoutCar loco, int fu) {
        this.onLocoChanged(loco);
    }

    /**
     * This method is called by an event when a locomotive property has updated.
     * @param loco The locomotive.
     * @param property The property that updated.
     * @param val The new value concerning the change.
     */
    @Override
    public void onLocoUpdated(LayoutCar loco, LocomotiveProperty property, Object val) {
        this.onLocoChanged(loco);
    }

    /**
     * Method called upon a change to the locomotive.
     *
     * @param loco The changed locomotive.
     */
    public abstract void onLocoChanged(LayoutCar loco);

    /**
     * Casts assume a Locomotive target and a LocomotiveProperty; other types throw
     * ClassCastException. onEvent stays abstract for subclasses.
     */
    @Override
    public void onEventWith(Configurable2 target, Property property, Object value) {
        // Passes through onLocoUpdated, so it ends in onLocoChanged unless onLocoUpdated is
        // overridden.
        this.onLocoUpdated((LayoutCar) target, (LocomotiveProperty) property, value);
    }
}
