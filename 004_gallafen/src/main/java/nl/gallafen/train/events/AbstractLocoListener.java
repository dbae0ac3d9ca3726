/*
 * No-op ControlListener for signals. It routes the generic events to typed hooks by casting the
 * source to Signal: onEventWith goes to onUpdated, and onEvent goes to onSignalChanged. The
 * further hooks, such as onSignalRemoved, onSelected, onBlockRemoved and the accessory ones, are
 * never called from this class.
 */
package nl.gallafen.train.events;

import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.ObjectProperty;
import nl.gallafen.train.model.Property;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.State;

public class AbstractLocoListener implements ControlListener {

    public AbstractLocoListener() {
    }

    @Override
    public void onUpdated(Signal signal, ObjectProperty property, Object value) {
    }

    @Override
    public void onCleared(Signal signal) {
    }

    @Override
    public void onBlocked(Signal signal) {
    }

    @Override
    public void onPassed(Signal signal, State e) {
    }

    public void onSignalChanged(Signal signal) {
    }

    public void onSignalRemoved(Signal signal) {
    }

    public void onSelected(Signal signal) {
    }

    public void onBlockRemoved(Signal signal) {
    }

    public void onAccessoryReleased(Signal signal) {
    }

    public void onAccessoryUpdated(Signal signal, ObjectProperty property, Object value) {
    }

    @Override
    public void onEventWith(Configurable2 source, Property property, Object value) {
        // The property must be an ObjectProperty and the source a Signal, or the cast throws
        // ClassCastException.
        onUpdated((Signal) source, (ObjectProperty) property, value);
    }

    @Override
    public void onEvent(Configurable2 source) {
        onSignalChanged((Signal) source);
    }

}
