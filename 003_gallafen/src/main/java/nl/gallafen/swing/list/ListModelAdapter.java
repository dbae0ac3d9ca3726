/*
 * Presents an ImmutableList as a read-only Swing list model. It never fires data events, so it
 * relies on the list not changing after construction.
 */
package nl.gallafen.swing.list;

import javax.swing.AbstractListModel;

import nl.gallafen.util.ImmutableList;

public final class ListModelAdapter extends AbstractListModel {

    private static final long serialVersionUID = -1931483374227862969L;

    private final ImmutableList items;

    public ListModelAdapter(final ImmutableList items) {
        this.items = items;
    }

    @Override
    public int getSize() {
        return items.size();
    }

    @Override
    public Object getElementAt(int index) {
        return items.get(index);
    }
}
