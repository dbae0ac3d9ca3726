package nl.gallafen.train.events;

import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.model.LocomotiveProperty;
import nl.gallafen.train.model.Property;

/**
 * Adapter for a locomotive.
 */
public class LocoAdapter implements LocoListener {

    /**
     * This method is called by an event when a locomotive was disconnected.
     * @param loco The locomotive that was released.
     */
    @Override
    public void onLocoReleased(LayoutCar loco) { }

    /**
     * This method is called by an event when the assigned locomotive has changed.
     */
    @Override
    public void onLocoAssigned(LayoutCar loco) { }

    /**
     * This method is called by an event when a locomotive speed has changed.
     *
     * @param loco  The locomotive.
     * @param speed The new speed entry.
     */
    @Override
    public void onLocoSpeedChanged(LayoutCar loco, float speed) { }

    /**
     * This method is called by an event when a locomotive direction has changed.
     *
     * @param loco The locomotive.
     * @param dir  The new direction.
     */
    @Override
    public void onLocoDirectionChanged(LayoutCar loco, int dir) { }

    /**
     * This method is called by an event when a locomotive functions have changed.
     *
     * @param loco The locomotive.
     * @param fu   The new functions.
     */
    @Override
    public void onLocoFunctionChanged(LayoutCar loco, int fu) { }

    /**
     * This method is called by an event when a locomotive property has updated.
     * @param loco The locomotive.
     * @param property The property that updated.
     * @param val The new value concerning the change.
     */
    @Override
    public void onLocoUpdated(LayoutCar loco, LocomotiveProperty property, Object val) { }

    /**
     * This method is called by an event on the locomotive without further details.
     */
    public void onLocoChanged(LayoutCar loco) { }

    /**
     * Casts assume a Locomotive target and a LocomotiveProperty; any other type throws
     * ClassCastException.
     */
    @Override
    public void onEventWith(Configurable2 target, Property property, Object value) {
        // The generic property event lands in onLocoUpdated, which is empty here; overriding it
        // captures both typed and generic updates.
        this.onLocoUpdated((LayoutCar) target, (LocomotiveProperty) property, value);
    }

    /**
     * The generic event without details maps to onLocoChanged, which does nothing unless a
     * subclass overrides it.
     */
    @Override
    public void onEvent(Configurable2 source) {
        this.onLocoChanged((LayoutCar) source);
    }
}
