package nl.gallafen.train.events;

import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.ObjectRef;
import nl.gallafen.train.model.Property;
import nl.gallafen.train.model.PropertyKey;
import nl.gallafen.train.model.Sensor;

/**
 * Adapter for a switch listener.
 */
public class SwitchAdapter implements SwitchListener2 {

    /**
     * This method is called by an event when a switch property has updated.
     * @param sensor The switch.
     * @param property The key that was changed.
     * @param value The new value in the change.
     */
    public void onSwitchUpdated(Sensor sensor, PropertyKey property, Object value) {}

    /**
     * This method is called when the status on a sensor has changed its state from reset to hit.
     *
     * @param s The switch.
     * @param previousState The states of the feedback before the change to keep in history.
     */
    @Override
    public void onSwitchEnabled(Sensor s, boolean previousState) {}

    /**
     * This method is called when the status on a sensor has changed its state from hit to reset.
     *
     * @param s The switch.
     * @param previousState The states of the feedback before the change to keep in history.
     */
    @Override
    public void onSwitchDisabled(Sensor s, boolean previousState) {}

    /**
     * This method is called by an event when the switch was reset.
     *
     * @param s     The switch.
     */
    @Override
    public void onSwitchReset(Sensor s) { }

    /**
     * This method is called by an event when the link to any new items changes.
     *
     * @param s The switch.
     * @param ref The update.
     */
    public void onSwitchChanged(Sensor s, ObjectRef ref) {}

    /**
     * This method is called by an event on the switch without further details.
     *
     * @param s The switch.
     */
    public void onSwitchModified(Sensor s) {}

    /**
     * This method is called by an event when the switch was removed.
     *
     * @param s The switch.
     */
    public void onSwitchSelected(Sensor s) {}

    /**
     * Casts assume a Sensor target and a PropertyKey; other types throw ClassCastException.
     */
    @Override
    public void onEventWith(Configurable2 target, Property property, Object value) {
        // Routes the generic property event to onSwitchUpdated, which is a no-op unless
        // overridden.
        this.onSwitchUpdated((Sensor) target, (PropertyKey) property, value);
    }

    /**
     * The generic event without details maps to onSwitchModified, which does nothing here by
     * default.
     */
    @Override
    public void onEvent(Configurable2 source) {
        // Throws ClassCastException if the source is not a Sensor.
        this.onSwitchModified((Sensor) source);
    }

}
