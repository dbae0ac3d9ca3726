/*
 * Carries one accessory to a set of listeners: the task is built over that set, and each item it
 * handles is cast to ControlListener and told through onBlocked.
 */
package nl.gallafen.train.model.layout;

import nl.gallafen.train.layout.Accessory;

/**
 * Task to perform notification to listeners of the a {@code ControlListener.onBlocked} event.
 */
class AccessoryEvent extends nl.gallafen.train.model.ItemTask {
    final Accessory accessory;

    AccessoryEvent(Accessory accessory, nl.gallafen.common.ImmutableSet listeners) {
        super(listeners);
        this.accessory = accessory;
    }

    protected void notifyListener(nl.gallafen.train.events.ControlListener listener) {
        listener.onBlocked(accessory);
    }

    @Override
    protected void handle(Object item) {
        // A listener that is not a ControlListener makes this cast throw ClassCastException.
        notifyListener((nl.gallafen.train.events.ControlListener) item);
    }

}
