/*
 * Connects sensors to the ListenerSet add and remove callbacks. When an item is added or removed,
 * the listener passed with it is attached to or detached from that sensor.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.events.SwitchListener2;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.Sensor;

public final class OccupancyEventAdapter extends ListenerSet {

    public OccupancyEventAdapter(int capacity, SwitchListener2 listener) {
        super(capacity, listener);
    }

    public void attachListener(Sensor component, SwitchListener2 listener) {
        component.addListener(listener);
    }

    public void detachListener(Sensor component, SwitchListener2 listener) {
        component.removeListener(listener);
    }

    /**
     * The casts assume each component here is a Sensor and each listener a SwitchListener2;
     * anything else throws ClassCastException.
     */
    @Override
    public void onItemRemoved(Configurable2 component, Object listener) {
        detachListener((Sensor) component, (SwitchListener2) listener);
    }

    @Override
    public void onItemAdded(Configurable2 component, Object listener) {
        attachListener((Sensor) component, (SwitchListener2) listener);
    }
}
