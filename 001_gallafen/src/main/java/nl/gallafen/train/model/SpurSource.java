package nl.gallafen.train.model;

import nl.gallafen.train.listener2.Listener;
import nl.gallafen.util.ImmutableList;

/**
 * The spurs of the layout as the views list them, and the listeners told of their changes.
 */
public interface SpurSource {

    /**
     * The source of a layout that holds no spurs: it has no changes to tell.
     */
    SpurSource NONE = new SpurSource() {
        @Override
        public ImmutableList getItems() {
            return ImmutableList.empty();
        }

        @Override
        public void addListener(Listener listener) {
        }

        @Override
        public void removeListener(Listener listener) {
        }
    };

    /**
     * The spurs of the layout.
     */
    ImmutableList getItems();

    /**
     * Adds a listener told when one of the spurs is added or changed.
     */
    void addListener(Listener listener);

    void removeListener(Listener listener);
}
