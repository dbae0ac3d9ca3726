package nl.gallafen.train.swing.cell;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nl.gallafen.train.events.EventContext;
import nl.gallafen.util.ResourceItem;

/**
 * Row content of a group row that shows no item of its own but holds a list of items, shown as
 * its child rows.
 */
abstract class GroupCell extends RowContent implements Iterable {

    private final EventContext context;
    private final ModelContext modelContext;
    private final List items = new ArrayList();

    GroupCell(EventContext context, ModelContext modelContext) {
        this.context = context;
        this.modelContext = modelContext;
    }

    public final EventContext getContext() {
        return context;
    }

    /**
     * A group row shows no item.
     */
    @Override
    public ResourceItem getItem() {
        return null;
    }

    /**
     * Takes the new items of the group and redraws the row.
     *
     * @return true when the items are the same as before, so the child rows can stay
     */
    @SuppressWarnings("unchecked")
    public boolean update(List data) {
        if (items.equals(data)) {
            return true;
        }
        items.clear();
        items.addAll(data);
        if (getIndex() >= 0) {
            modelContext.updateRow(getIndex());
        }
        return false;
    }

    /**
     * @return the number of items in the group
     */
    public int childCount() {
        return items.size();
    }

    /**
     * @return the items of the group, in the order of the child rows
     */
    @Override
    public Iterator iterator() {
        return items.iterator();
    }

    @Override
    public void dispose() {
        items.clear();
    }
}
