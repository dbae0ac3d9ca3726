package nl.gallafen.train.events;

import nl.gallafen.train.model.ObjectRef;
import nl.gallafen.train.model.PropertyKey;
import nl.gallafen.train.model.Sensor;

/**
 * Switch listener interface.
 */
public interface SwitchListener2 extends Handler2 {

    /**
     * This method is called when the status on a sensor has changed its state from reset to hit.
     * @param s The switch.
     * @param previousState The states of the feedback before the change to keep in history.
     */
    void onSwitchEnabled(Sensor s, boolean previousState);

    /**
     * This method is called when the status on a sensor has changed its state from hit to reset.
     * @param s The switch.
     * @param previousState The states of the feedback before the change to keep in history.
     */
    void onSwitchDisabled(Sensor s, boolean previousState);

    /**
     * This method is called by an event when the switch was reset.
     * @param s The switch.
     */
    void onSwitchReset(Sensor s);

    /**
     * This method is called by an event when the link to any new items changes.
     * @param s The switch.
     * @param item The reference to the item that changed to/is set.
     */
    void onSwitchChanged(Sensor s, ObjectRef item);

    /**
     * This method is called by an event when the switch property changes.
     * @param s The switch.
     * @param property The key that was changed.
     * @param value The new value in the change.
     */
    void onSwitchUpdated(Sensor s, PropertyKey property, Object value);
}
