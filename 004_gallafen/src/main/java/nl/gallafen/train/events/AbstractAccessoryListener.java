/*
 * Adapts the generic Handler2 events to station callbacks: the Configurable2 source is cast to
 * BlockController2 and the property to StationProperty. The station hooks do nothing here, so a
 * subclass overrides only the ones it needs.
 */
package nl.gallafen.train.events;

import nl.gallafen.train.model.BlockController2;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.Property;
import nl.gallafen.train.model.StationProperty;

public class AbstractAccessoryListener implements StationListener {

    public AbstractAccessoryListener() {
    }

    @Override
    public void onStationPropertyChanged(BlockController2 station, StationProperty property, Object value) {
    }

    public void onStationChanged(BlockController2 station) {
    }

    @Override
    public void onEventWith(Configurable2 source, Property property, Object value) {
        // The casts assume every event comes from a station with a StationProperty; any other
        // source or property throws ClassCastException.
        onStationPropertyChanged((BlockController2) source, (StationProperty) property, value);
    }

    @Override
    public void onEvent(Configurable2 source) {
        onStationChanged((BlockController2) source);
    }

}
