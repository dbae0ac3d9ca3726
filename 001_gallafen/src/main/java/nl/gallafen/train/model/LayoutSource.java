package nl.gallafen.train.model;

import nl.gallafen.train.listener2.Listener;
import nl.gallafen.util.ImmutableList;

/**
 * The layouts of the layout as the views list them, and the listeners told of their changes.
 */
public interface LayoutSource {

    /**
     * The source of a layout that holds no layouts: it has no changes to tell.
     */
    LayoutSource NONE = new LayoutSource() {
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
     * The layouts of the layout.
     */
    ImmutableList getItems();

    /**
     * Adds a listener told when one of the layouts is added or changed.
     */
    void addListener(Listener listener);

    void removeListener(Listener listener);
}
