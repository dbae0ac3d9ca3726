package nl.gallafen.train.listener;

import nl.gallafen.train.listener2.TrackPartListenerAdapter;
import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.LayoutItem;
import nl.gallafen.train.model.TrackPartProperty;
import nl.gallafen.train.model.TrackPart;

/**
 * Helper class that listens to changes in a track part and pushes it to the listener.
 */
class ItemListener extends TrackPartListenerAdapter {
    /** The factory for creating the layout items. */
    final LayoutItemFactory factory;

    /**
     * Create a new listener.
     *
     * @param factory the factory.
     */
    ItemListener(final LayoutItemFactory factory) {
        this.factory = factory;
    }

    @Override
    public void onPropertyChanged(final ItemProvider provider, final TrackPart item, final TrackPartProperty key, final Object value) {
        // Track parts must also be LayoutItems, or this cast fails.
        if (factory.accepts((LayoutItem) item)) {
            factory.runLater(() -> {
                    if (key == TrackPartProperty.NAME) {
                        factory.updateName((String) value, item);
                    } else {
                        // Only the key is passed on; the new value is not given to the factory.
                        factory.updateProperty(item, key);
                    }
            });
        }
    }

    @Override
    public void onItemChanged(final ItemProvider provider, final TrackPart item) {
        if (factory.accepts((LayoutItem) item)) {
            // A change to a whole item reloads every track part, not just this one.
            factory.runLater(() -> factory.updateTrackParts());
        }
    }

    @Override
    public void onItemsChanged(final ItemProvider provider) {
        // Not filtered by accepts, so a change in the provider always reloads every track part.
        factory.runLater(() -> factory.updateTrackParts());
    }
}
