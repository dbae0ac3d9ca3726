package nl.gallafen.train.model;

import nl.gallafen.train.swing.edt.RoadDispatch;
import nl.gallafen.util.ImmutableList;

/**
 * The roads of the layout as the views list them, and the listeners told of their changes.
 */
public interface RoadSource {

    /**
     * The source of a layout that holds no roads: it has no changes to tell.
     */
    RoadSource NONE = new RoadSource() {
        @Override
        public ImmutableList getItems() {
            return ImmutableList.empty();
        }

        @Override
        public void addListener(RoadDispatch listener) {
        }

        @Override
        public void removeListener(RoadDispatch listener) {
        }
    };

    /**
     * The roads of the layout.
     */
    ImmutableList getItems();

    /**
     * Adds a listener told when one of the roads is added or changed.
     */
    void addListener(RoadDispatch listener);

    void removeListener(RoadDispatch listener);
}
