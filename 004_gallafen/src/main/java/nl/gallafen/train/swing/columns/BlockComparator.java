/*
 * Orders LayoutBlock items by the declaration order of their BlockType, returning the difference
 * of the two ordinals; both blocks and their types must be non-null, since each is dereferenced.
 */
package nl.gallafen.train.swing.columns;

import java.util.Comparator;

import nl.gallafen.train.model.LayoutBlock;

/**
 * Sorts items by the order of their block type.
 */
class BlockComparator implements Comparator {

    BlockComparator(BlockColumn owner) {
        this.owner = owner;
    }

    final BlockColumn owner;

    public int compareBlockTypes(LayoutBlock controller1, LayoutBlock controller2) {
        return controller1.getType().ordinal() - controller2.getType().ordinal();
    }

    public int compare(Object o1, Object o2) { return compareBlockTypes((LayoutBlock) o1, (LayoutBlock) o2); }
}
