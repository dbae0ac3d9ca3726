/*
 * Panel that holds a list of items and a title such as " X (3)" for three items, where X is the
 * text passed in. It tracks no single element, so attach and detach do nothing. setItems replaces
 * the contents and rebuilds the title.
 */
package nl.gallafen.train.swing.panels;

import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

import nl.gallafen.train.listener2.TimeInterval;
import nl.gallafen.train.model.Element2;
import nl.gallafen.util.CircularArrayDeque;

public abstract class ItemList extends TrackItemPanel implements Iterable {
    private final String prefix;
    private final CircularArrayDeque items;
    private String title;

    public ItemList(final String item, final TimeInterval time, final Context context) {
        super(null, time, context);
        prefix = ' ' + item;
        title = "";
        items = CircularArrayDeque.create();
    }

    @Override
    protected final void onAttach(final Element2 element) {
        // nothing
    }

    @Override
    protected final void onDetach(final Element2 element) {
        // nothing
    }

    @Override
    public final String getTitle() {
        return title;
    }

    /**
     * Returns the number of items held.
     */
    public final int onBlinkOn() {
        return items.size();
    }

    @Override
    public final Iterator iterator() {
        return items.iterator();
    }

    @Override
    public final void forEach(final Consumer action) {
        items.forEach(action);
    }

    public boolean setItems(final List items) {
        // When the held items already equal the new list, nothing changes and true is returned;
        // otherwise the items are replaced and false is returned, and an empty list also clears
        // the title.
        if (this.items.equals(items)) {
            return true;
        } else {
            this.items.clear();
            if (items.isEmpty()) {
                title = "";
            } else {
                this.items.addAll(items);
                title = prefix + " (" + items.size() + ')';
            }
            return false;
        }
    }
}
