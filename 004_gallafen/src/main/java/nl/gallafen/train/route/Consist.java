/*
 * An immutable node pairing an entry BlockPosition with a list of items. The factories fill that
 * list with nothing, with a single parent Consist, or from a given list, so nodes chain back
 * through their parents. getLocomotive and getTrain read the block and the direction of the entry,
 * and toString prints the chain.
 */
package nl.gallafen.train.route;

import java.util.List;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.BlockPosition;

public final class Consist {

    private final BlockPosition entry;
    private final ImmutableList items;

    public static Consist ofPair(BlockPosition pos1, BlockPosition pos2) {
        // Builds two nodes: ofPair(a, b) gives a node for b whose only item is a node for a with
        // no items, and it prints as "b -> a".
        return ofParent(pos2, ofParent(pos1, null));
    }

    public static Consist of(BlockPosition entry) {
        ImmutableList items = ImmutableList.empty();
        return new Consist(entry, items);
    }

    public static Consist ofParent(BlockPosition pos, Consist parent) {
        ImmutableList items;
        // A null parent gives an empty list, so a root node reports isNotEmpty as false.
        if (parent == null) {
            items = ImmutableList.empty();
        } else {
            items = ImmutableList.of(parent);
        }
        return new Consist(pos, items);
    }

    public static Consist ofList(BlockPosition pos, List list) {
        return new Consist(pos, ImmutableList.copyOfList(list));
    }

    private Consist(BlockPosition entry, ImmutableList items) {
        this.entry = entry;
        this.items = items;
    }

    public LayoutBlock getLocomotive() {
        return entry.getBlock();
    }

    public Direction getTrain() {
        return entry.getDirection();
    }

    public BlockPosition getEntry() {
        return entry;
    }

    public boolean isNotEmpty() {
        return !items.isEmpty();
    }

    public ImmutableList getItems() {
        return items;
    }
    
    
    @Override
    public String toString() {
        int size = items.size();
        if (size == 0) {
            return entry.toString();
        } else if (size == 1) {
            // With one item only that item is printed, via first(); with more items the whole list
            // is printed in the list's own format.
            return entry + " -> " + items.first();
        } else {
            return entry + " -> " + items;
        }
    }

}
