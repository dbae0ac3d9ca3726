/*
 * No-op SwitchDecoderAdapter for Signal2 objects. Generic events are cast: onEventWith goes to
 * onSignalPropertyChanged, and onEvent goes to onSignalChanged.
 */
package nl.gallafen.train.events;

import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.Property;
import nl.gallafen.train.model.SequenceProperty;
import nl.gallafen.train.model.Signal2;

public class AbstractSwitchListener implements SwitchDecoderAdapter {

    public AbstractSwitchListener() {
    }

    @Override
    public void onSignalPropertyChanged(Signal2 signal, SequenceProperty property, Object value) {
    }

    public void onSignalChanged(Signal2 signal) {
    }

    @Override
    public void onEventWith(Configurable2 source, Property property, Object value) {
        // The casts require a Signal2 source and a SequenceProperty property, or
        // ClassCastException is thrown.
        onSignalPropertyChanged((Signal2) source, (SequenceProperty) property, value);
    }

    @Override
    public void onEvent(Configurable2 source) {
        onSignalChanged((Signal2) source);
    }

}
