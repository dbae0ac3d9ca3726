package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.Element2;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.ItemCollection;
import nl.gallafen.train.model.PropertyKind;

/**
 * The orders the sort menu of the route table offers. Rows are ordered by the name of their item;
 * {@link #DESCRIPTION} orders by the description first, and {@link #NONE} leaves every row where
 * it is. A key that the items of a row don't show leaves those rows ordered by name.
 */
public enum SortOption implements RowFilterOption {
    NONE,
    NAME,
    DESCRIPTION,
    ADDRESS,
    TYPE,
    ROUTE,
    DECODER,
    INTERFACE;

    /**
     * Whether a change of the given collection can change the order of this option. The collection
     * doesn't tell what kind of items it holds, so every change is taken to touch the key.
     *
     * @param collection
     *            the collection that changed
     * @return true when the rows must be sorted again
     */
    public boolean matches(ItemCollection collection) {
        return collection != null;
    }

    @Override
    public boolean matches(PropertyKind type) {
        if (this == NONE || type == null) {
            return false;
        }
        // Every order falls back to the name; which property holds another key the kind alone
        // doesn't tell.
        return this != NAME || type.isName();
    }

    @Override
    public boolean isActive() {
        return this != NONE;
    }

    @Override
    public boolean isGroupStart() {
        // The unsorted order stands apart from the sort keys in the menu.
        return this == NONE;
    }

    @Override
    public int compare(Object a, Object b) {
        if (this == NONE) {
            return 0;
        }
        final Element2 first = ((SelectionHolder) a).getItem();
        final Element2 second = ((SelectionHolder) b).getItem();
        if (this == DESCRIPTION && first instanceof Item2 && second instanceof Item2) {
            final int result = compareText(((Item2) first).getDescription(),
                    ((Item2) second).getDescription());
            if (result != 0) {
                return result;
            }
        }
        return compareText(first.getName(), second.getName());
    }

    private static int compareText(String a, String b) {
        if (a == null) {
            return b == null ? 0 : -1;
        }
        return b == null ? 1 : a.compareToIgnoreCase(b);
    }
}
