/*
 * No-op RouteDecoderListener for action sequences. It casts generic events to ActionSequence:
 * onEventWith goes to onSequencePropertyChanged, and onEvent goes to onSequenceChanged. Subclasses
 * override only what they need.
 */
package nl.gallafen.train.events;

import nl.gallafen.train.model.ActionSequence;
import nl.gallafen.train.model.ActionSequenceProperty;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.Property;

public class AbstractRouteListener implements RouteDecoderListener {

    public AbstractRouteListener() {
    }

    @Override
    public void onSequencePropertyChanged(ActionSequence sequence, ActionSequenceProperty property, Object value) {
    }

    @Override
    public void onSequenceActivated(ActionSequence sequence) {
    }

    public void onSequenceChanged(ActionSequence sequence) {
    }

    @Override
    public void onEventWith(Configurable2 source, Property property, Object value) {
        // The casts require an ActionSequence source and an ActionSequenceProperty property.
        onSequencePropertyChanged((ActionSequence) source, (ActionSequenceProperty) property, value);
    }

    @Override
    public void onEvent(Configurable2 source) {
        onSequenceChanged((ActionSequence) source);
    }

}
