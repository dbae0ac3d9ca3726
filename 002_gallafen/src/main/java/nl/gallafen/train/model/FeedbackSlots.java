/*
 * Holds block-state slots in an IndexedList, where each slot may or may not carry a block.
 * collectGroups gathers only the blocks that are present. without clears a block from every slot
 * and collapses to EMPTY once no slot still holds a block, and unchanged results return this.
 */
package nl.gallafen.train.model;

import java.util.Collection;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;
import nl.gallafen.util.ImmutableList;

final public class FeedbackSlots extends IndexedList implements Countable {

    public final static FeedbackSlots EMPTY = new FeedbackSlots(ImmutableList.empty());

    public static FeedbackSlots of(ImmutableList items) {

        // An empty list gives the shared EMPTY instance.
        return items.isEmpty() ? EMPTY : new FeedbackSlots(items);

    }

    private FeedbackSlots(ImmutableList items) {

        super(items);

    }

    public FeedbackSlots withoutSlot(BlockState slot) {

        ImmutableList r = items.minus(slot);

        // Returns this when minus hands back the same list, meaning the slot was not present.
        return r == items ? this : of(r);

    }

    @Override public int size() {

        return items.size();

    }

    @Override public void collectGroups(Collection collection) {

        items.forEach((Consumer<BlockState>) s -> {

            RailItem block = s.getBlock();

            // Slots without a block are skipped.
            if(block != null) {

                collection.add(block);

            }

        } );

    }

    /**
     * As {@link #contains(RailItem)}.
     */
    public boolean containsItem(RailItem block) {

        return contains(block);

    }

    public boolean contains(RailItem block) {

        // Blocks are matched by identity.
        return items.anyMatch((Predicate<BlockState>) s -> s.getBlock() == block);

    }

    public FeedbackSlots without(RailItem block) {

        ImmutableList r = items.transform((UnaryOperator<BlockState>) s -> s.withoutBlock(block));

        // If any slot still holds a block, all slots are kept. Otherwise the result is EMPTY even
        // when empty slots remain.
        return r == items ? this : r.anyMatch((Predicate<BlockState>) s -> s.getBlock() != null) ? new FeedbackSlots(r) : EMPTY;

    }

}
