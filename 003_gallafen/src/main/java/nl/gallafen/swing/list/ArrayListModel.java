/*
 * Exposes a CircularArrayDeque as a Swing list model and fires the matching interval events for
 * each bulk change made through its methods. clearItems and replaceAll report ranges taken from
 * the size before or after the change. Both skip the event when there is nothing to report, since
 * an empty range has no last index.
 */
package nl.gallafen.swing.list;

import java.util.Collection;

import javax.swing.AbstractListModel;

import nl.gallafen.util.CircularArrayDeque;
import nl.gallafen.util.ImmutableList;

public class ArrayListModel extends AbstractListModel {

    private static final long serialVersionUID = -4139454096998785807L;
    /**
     * Subclasses that change this deque directly must fire the list events themselves; only the
     * methods here do so.
     */
    protected final CircularArrayDeque items;

    public ArrayListModel() {
        items = CircularArrayDeque.create();
    }

    public ArrayListModel(final Object[] values) {
        // Items are added in array order, so row i holds values[i].
        items = CircularArrayDeque.withCapacity(values.length);
        for (Object value : values) {
            items.add(value);
        }
    }

    public ArrayListModel(final Collection collection) {
        items = CircularArrayDeque.copyOf(collection);
    }

    /**
     * Fires a removal for the old items, then an add over the new range. An empty collection
     * fires no add.
     */
    public void replaceAll(final Collection collection) {
        clearItems();
        items.addAll(collection);
        final int size = items.size();
        if (size > 0) {
            fireIntervalAdded(this, 0, size - 1);
        }
    }

    public final ImmutableList asList() {
        return ImmutableList.copyOfMutable(items);
    }

    public final CircularArrayDeque copyItems() {
        // The cast makes the call resolve to the copyOf overload that takes a Collection.
        return CircularArrayDeque.copyOf((Collection)items);
    }

    public void clearItems() {
        // The size is read before clearing so the removal event covers the old range; for example,
        // 5 items give 0..4.
        final int size = items.size();
        if (size > 0) {
            items.clear();
            fireIntervalRemoved(this, 0, size - 1);
        }
    }

    public final boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public final int getSize() {
        return items.size();
    }

    public final Object getItem(int index) {
        return items.get(index);
    }

    @Override
    public final Object getElementAt(int index) {
        return getItem(index);
    }

    public final boolean contains(Object value) {
        return items.contains(value);
    }

    /**
     * Tells listeners that every row may have changed, for items whose displayed state changed in
     * place.
     */
    public final void refresh() {
        final int size = getSize();
        if (size > 0) {
            fireContentsChanged(this, 0, size - 1);
        }
    }
}
