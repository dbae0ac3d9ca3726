package nl.gallafen.train.model;

import nl.gallafen.train.swing.edt.JunctionDispatch;
import nl.gallafen.util.ImmutableList;

/**
 * The junctions of the layout as the views list them, and the listeners told of their changes.
 */
public interface JunctionSource {

    /**
     * The source of a layout that holds no junctions: it has no changes to tell.
     */
    JunctionSource NONE = new JunctionSource() {
        @Override
        public ImmutableList getItems() {
            return ImmutableList.empty();
        }

        @Override
        public void addListener(JunctionDispatch listener) {
        }

        @Override
        public void removeListener(JunctionDispatch listener) {
        }
    };

    /**
     * The junctions of the layout.
     */
    ImmutableList getItems();

    /**
     * Adds a listener told when one of the junctions is added or changed.
     */
    void addListener(JunctionDispatch listener);

    void removeListener(JunctionDispatch listener);
}
