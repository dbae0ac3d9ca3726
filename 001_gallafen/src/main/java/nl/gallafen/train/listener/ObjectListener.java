package nl.gallafen.train.listener;

import nl.gallafen.train.listener2.ObjectListenerAdapter;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.LocomotiveProvider;
import nl.gallafen.train.model.PropertyName;

/**
 * Helper class that listens to changes in a locomotive and pushes it to the listener.
 */
class ObjectListener extends ObjectListenerAdapter {
    /** The factory for creating the layout items. */
    final LayoutItemFactory factory;

    /**
     * Create a new listener.
     *
     * @param factory the factory.
     */
    ObjectListener(final LayoutItemFactory factory) {
        this.factory = factory;
    }

    @Override
    public void onObjectWithData(final LocomotiveProvider object, final Locomotive locomotive, final PropertyName property, final Object value) {
        if (factory.accepts(locomotive)) {
            // The update runs later through the factory, not on the thread that raised the event.
            factory.runLater(() -> {
                // A name change must carry a String value, or the cast fails when the task runs.
                if (property == PropertyName.NAME) {
                    factory.updateName((String) value, locomotive);
                } else {
                    factory.updateProperty(locomotive, property, value);
                }
            });
        }
    }

    @Override
    public void onObjectStop(final LocomotiveProvider object, final Locomotive locomotive) {
        if (factory.accepts(locomotive)) {
            // Stopping an accepted locomotive reloads the whole list rather than one property.
            onObjectTick(object);
        }
    }

    @Override
    public void onObjectTick(final LocomotiveProvider object) {
        // Runs for every locomotive, since no single one is given to check.
        factory.runLater(() -> factory.updateLocomotives());
    }
}
