package nl.gallafen.train.model;

import nl.gallafen.train.swing.edt.BlockDispatch;
import nl.gallafen.util.ImmutableList;

/**
 * The occupancy sections of the layout as the views list them, and the listeners told of their changes.
 */
public interface OccupancySource {

    /**
     * The source of a layout that holds no occupancy sections: it has no changes to tell.
     */
    OccupancySource NONE = new OccupancySource() {
        @Override
        public ImmutableList getItems() {
            return ImmutableList.empty();
        }

        @Override
        public void addListener(BlockDispatch listener) {
        }

        @Override
        public void removeListener(BlockDispatch listener) {
        }
    };

    /**
     * The occupancy sections of the layout.
     */
    ImmutableList getItems();

    /**
     * Adds a listener told when one of the occupancy sections is added or changed.
     */
    void addListener(BlockDispatch listener);

    void removeListener(BlockDispatch listener);
}
