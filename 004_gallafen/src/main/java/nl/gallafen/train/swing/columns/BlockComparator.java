package nl.gallafen.train.swing.columns;

import java.util.Comparator;

import nl.gallafen.train.model.Item;

/**
 * Sorts items by the order of their block type.
 */
class BlockComparator implements Comparator {

    BlockComparator(BlockColumn owner) {
        this.owner = owner;
    }

    final BlockColumn owner;

    /**
     * Unlike the column, this throws on a null item; the order is the ordinal order of the
     * returned block types.
     */
    public int compareBlockTypes(Item controller1, Item controller2) {
        return controller1.hasRemaining().ordinal() - controller2.hasRemaining().ordinal();
    }

    public int compare(Object o1, Object o2) { return compareBlockTypes((Item) o1, (Item) o2); }
}
