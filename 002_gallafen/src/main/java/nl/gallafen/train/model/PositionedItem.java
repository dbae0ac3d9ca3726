/*
 * Immutable pair of a controller and an index; the controller may be null.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.control.Controller;

/**
 * Pairs an interface with an index; the interface may be null.
 */
public final class PositionedItem {

    private final Controller item;
    private final int index;

    public PositionedItem(Controller item, int index) {
        this.item = item;
        this.index = index;
    }

    public Controller getItem() {
        return item;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public int hashCode() {
        // The hash uses only the index, which stays consistent with equals because equals also
        // compares the index, plus the controller by reference.
        return index;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj != null) && (this.getClass() == obj.getClass())
                && (this.index == ((PositionedItem) obj).index)
                && (this.item == ((PositionedItem) obj).item);
    }

    @Override
    public String toString() {
        // Without a controller only the index is printed; with one, the output is the controller's
        // name, an arrow and the index, such as "A → 3".
        if (item == null) {
            return Integer.toString(index);
        }
        return item.getName() + " \u2192 " + index;
    }
}
