package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * Items of one kind of the layout as the views list them, and the listeners told of their changes.
 *
 * @param <L> the listener told when one of the items is added or changed
 */
public interface ItemListSource<L> {

    /**
     * The items of the layout.
     */
    ImmutableList getItems();

    /**
     * Adds a listener told when one of the items is added or changed.
     */
    void addListener(L listener);

    void removeListener(L listener);

    /**
     * The source of a layout that holds no such items: it has no changes to tell.
     */
    abstract class Empty<L> implements ItemListSource<L> {
        @Override
        public ImmutableList getItems() {
            return ImmutableList.empty();
        }

        @Override
        public void addListener(L listener) {
        }

        @Override
        public void removeListener(L listener) {
        }
    }
}
