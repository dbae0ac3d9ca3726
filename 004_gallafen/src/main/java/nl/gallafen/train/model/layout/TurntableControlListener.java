/*
 * Passes events from a turntable on to the TurntableConnectionNode that owns it. The node creates
 * one in its constructor, adds it to its turntable in setBlock, and removes it in release and
 * takeTurntable. onBlocked makes the node reselect its route. onCleared makes the node drop its
 * turntable when it is still the current one. onUpdated passes on only connection changes.
 */
package nl.gallafen.train.model.layout;

import nl.gallafen.train.model.Signal;

/**
 * Listener for events of the turntable of a turntable node.
 */
class TurntableControlListener extends nl.gallafen.train.events.AbstractLocoListener {
    final TurntableConnectionNode node;

    TurntableControlListener(TurntableConnectionNode node) {
        this.node = node;
    }

    @Override
    public void onBlocked(Signal turntable) {
        node.onTurntableBlocked(turntable);
    }

    @Override
    public void onUpdated(nl.gallafen.train.model.Signal model, nl.gallafen.train.model.ObjectProperty property, Object newValue) {
        // Only changes to the turntable connections are passed on to the node. Other properties
        // are ignored.
        if (property == nl.gallafen.train.model.ObjectProperty.TURNTABLE_CONNECTIONS) {
            node.onTurntableChanged(model);
        }
    }

    @Override
    public void onCleared(nl.gallafen.train.model.Signal model) {
        node.onTurntableCleared(model);
    }

    /**
     * The generic entry point casts both arguments, so any item that is not a Signal, or any
     * property that is not an ObjectProperty, throws ClassCastException.
     */
    @Override
    public void onEventWith(nl.gallafen.train.model.Configurable2 item, nl.gallafen.train.model.Property property, Object newValue) {
        onUpdated((nl.gallafen.train.model.Signal) item, (nl.gallafen.train.model.ObjectProperty) property, newValue);
    }

    /**
     * Generic single-item events are handled as a clear of the turntable.
     */
    @Override
    public void onEvent(nl.gallafen.train.model.Configurable2 item) {
        onCleared((nl.gallafen.train.model.Signal) item);
    }

}
