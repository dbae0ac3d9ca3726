package nl.gallafen.train.swing.itemmodel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List of items to choose from, optionally sorted by their text.
 */
public class SortableItemModel extends SelectorModel {

    private static final long serialVersionUID = 1L;

    private final boolean sorted;

    /**
     * @param sorted whether the items are sorted by their text
     */
    public SortableItemModel(boolean sorted) {
        this.sorted = sorted;
    }

    @Override
    public void setItems(Collection newItems) {
        if (!sorted || newItems == null) {
            super.setItems(newItems);
            return;
        }
        List items = new ArrayList(newItems);
        items.sort((a, b) -> getText(a).compareTo(getText(b)));
        super.setItems(items);
    }
}
