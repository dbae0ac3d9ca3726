package nl.gallafen.train.model;

import nl.gallafen.train.swing.edt.ConsistDispatch;
import nl.gallafen.util.ImmutableList;

/**
 * The consists of the layout as the views list them, and the listeners told of their changes.
 */
public interface ConsistSource {

    /**
     * The source of a layout that holds no consists: it has no changes to tell.
     */
    ConsistSource NONE = new ConsistSource() {
        @Override
        public ImmutableList getItems() {
            return ImmutableList.empty();
        }

        @Override
        public void addListener(ConsistDispatch listener) {
        }

        @Override
        public void removeListener(ConsistDispatch listener) {
        }
    };

    /**
     * The consists of the layout.
     */
    ImmutableList getItems();

    /**
     * Adds a listener told when one of the consists is added or changed.
     */
    void addListener(ConsistDispatch listener);

    void removeListener(ConsistDispatch listener);
}
