/*
 * Passes accessory changes from an AccessoryProvider on to a LayoutItemFactory, and every update
 * is deferred through factory.runLater. Per-accessory events are forwarded only when the factory
 * accepts the accessory. A NAME change goes to updateName. Any other property goes to
 * updateProperty, and an active decoder also gets a refreshAccessory first. Detaching an accessory
 * and provider-wide events both end in a full updateAccessories.
 */
package nl.gallafen.train.listener;

import nl.gallafen.train.listener2.CounterTrackAdapter;
import nl.gallafen.train.model.Accessories;
import nl.gallafen.train.model.AccessoryProperty;
import nl.gallafen.train.model.AccessoryProvider;
import nl.gallafen.train.model.LayoutItem;
import nl.gallafen.train.model.decoder.Decoder;

/**
 * Helper class that listens to changes in a accessory and pushes it to the listener.
 */
class DeviceListener extends CounterTrackAdapter {
    /** The factory for creating the layout items. */
    final LayoutItemFactory factory;

    /**
     * Create a new listener.
     *
     * @param factory the factory.
     */
    DeviceListener(final LayoutItemFactory factory) {
        this.factory = factory;
    }

    @Override
    public void onEvent(final AccessoryProvider event, final Accessories accessory, final AccessoryProperty property, final Object value) {
        // The accessory is cast to LayoutItem for the accepts check, so accessories the factory
        // does not accept are ignored.
        if (factory.accepts((LayoutItem) accessory)) {
            factory.runLater(() -> {
                if (property == AccessoryProperty.NAME) {
                    factory.updateName((String) value, accessory);
                } else {
                    // For a DECODER change the value is cast to Decoder; an active one refreshes
                    // the accessory before the property update, both in the same deferred task.
                    if ((property == AccessoryProperty.DECODER) && ((Decoder) value).isActive()) {
                        factory.refreshAccessory(accessory);
                    }
                    factory.updateProperty(accessory, property, value);
                }
            });
        }
    }

    @Override
    public void onDetached(final AccessoryProvider event, final Accessories accessory) {
        if (factory.accepts((LayoutItem) accessory)) {
            // A detached accessory is not updated on its own; the whole accessory set is reloaded
            // through the provider-level handler.
            onEvent(event);
        }
    }

    @Override
    public void onEvent(final AccessoryProvider event) {
        // Any provider-wide change reloads all accessories, queued through runLater like the other
        // updates.
        factory.runLater(() -> factory.updateAccessories());
    }
}
