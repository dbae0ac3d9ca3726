/*
 * Wraps an ordered list of route steps as a StepList. Name, description, side and turnout kind
 * come from the first step, and membership queries look at all steps. The factory of and the
 * method without keep the smallest form: zero steps map to the shared EMPTY instance, one step to
 * a SingleBlockSet, and more to a new instance around the very same list. Junction queries always
 * answer that there are none, and every stop mode yields the whole list.
 */
package nl.gallafen.train.route;

import java.util.Collection;
import java.util.Iterator;
import java.util.function.Consumer;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Junction;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Step;
import nl.gallafen.train.model.TurnoutKind;
import nl.gallafen.train.path.StopMode;
import nl.gallafen.util.ImmutableList;

/**
 * Immutable block set of zero or more entries.
 *
 * Use {@link #of(ImmutableList)} to get the smallest form for a list of entries.
 */
public final class BlockListSet implements StepList {

    /**
     * Empty block set.
     */
    public static final BlockListSet EMPTY = new BlockListSet(ImmutableList.empty());

    /**
     * Example: an empty list returns EMPTY, a one-step list returns a SingleBlockSet of that step,
     * and a three-step list is wrapped as it is.
     */
    public static StepList of(ImmutableList<Step> entries) {
        final int size = entries.size();

        if (size == 0) {
            return BlockListSet.EMPTY;
        }

        if (size == 1) {
            return new SingleBlockSet(entries.getFirst());
        }

        return new BlockListSet(entries);
    }

    /**
     * Shared with the caller and never copied here; immutability rests on the ImmutableList not being
     * changed afterwards.
     */
    private final ImmutableList<Step> blocks;

    private BlockListSet(ImmutableList<Step> blocks) {
        this.blocks = blocks;
    }

    @Override
    public final RouteElementType getType() {
        return RouteElementType.BLOCKS;
    }

    @Override
    public final boolean isEmpty() {
        return blocks.isEmpty();
    }

    @Override
    public final int size() {
        return blocks.size();
    }

    @Override
    public final Iterator<Step> iterator() {
        return blocks.iterator();
    }

    @Override
    public final void forEach(Consumer<? super Step> consumer) {
        blocks.forEach(consumer);
    }

    public final ImmutableList<Step> getBlocks() {
        return blocks;
    }

    /**
     * The getters below share this empty case: name and description fall back to an empty string,
     * turnout kind to NONE and side to Direction.NONE.
     */
    private Block2 firstBlock() {
        return blocks.isEmpty() ? null : blocks.getFirst().getBlock();
    }

    @Override
    public final String getName() {
        final Block2 block = firstBlock();
        return block == null ? "" : block.getName();
    }

    @Override
    public final String getDescription() {
        final Block2 block = firstBlock();
        return block == null ? "" : block.getDescription();
    }

    @Override
    public final Direction getSide() {
        return blocks.isEmpty() ? Direction.NONE : blocks.getFirst().getSide();
    }

    @Override
    public final TurnoutKind getTurnoutKind() {
        final Block2 block = firstBlock();
        return block == null ? TurnoutKind.NONE : block.getTurnoutKind();
    }

    @Override
    public final Junction getJunction() {
        return null;
    }

    @Override
    public final ImmutableList<Step> getBlocksFor(StopMode mode) {
        // The mode is ignored and the shared list instance itself is handed out.
        return blocks;
    }

    @Override
    public final boolean containsBlock(Block2 value) {
        // Compares blocks by identity, whereas containsEntry relies on Step.matches.
        return blocks.anyMatch(block -> block.getBlock() == value);
    }

    @Override
    public final boolean containsEntry(Step entry) {
        return blocks.anyMatch(block -> block.matches(entry));
    }

    /**
     * Removes a block from a suggested list, if applicable.
     *
     * @param block A valid block.
     * @return The result block set, or null if empty.
     */
    @Override
    public final StepList without(Block2 block) {
        // Filters by block identity, so every step on that block is dropped, whatever its side.
        final ImmutableList<Step> filtered = blocks.filter(list -> list.getBlock() != block);

        // When filter hands back the same list nothing was removed, so this instance is kept and
        // identity-based equality with it still holds.
        if (filtered == blocks) {
            return this;
        }

        // An emptied set becomes null rather than EMPTY, as documented, so callers must check for
        // null.
        if (filtered.isEmpty()) {
            return null;
        }

        // Example: A, B, C without B gives a new BlockListSet of A and C; A, B without A gives a
        // SingleBlockSet of B.
        return BlockListSet.of(filtered);
    }

    @Override
    public final void collectBlocks(Collection<Block2> rs) {
        // Adds one entry per step, so two steps on the same block add that block twice to a
        // collection that allows duplicates.
        blocks.forEach(block -> rs.add(block.getBlock()));
    }

    @Override
    public final boolean hasJunction(Junction junction) {
        return false;
    }

    @Override
    public final StepList withJunction(Junction junction) {
        return this;
    }

    @Override
    public final void collectEntries(Collection<Junction> rs) {
        // Nothing to add
    }

    @Override
    public final int hashCode() {
        // Hashes the list, which agrees with equals because identical list instances hash alike.
        return blocks.hashCode();
    }

    @Override
    public final boolean equals(Object that) {
        final boolean rs;

        if (this == that) {
            rs = true;
        } else if ((that == null) || (getClass() != that.getClass())) {
            rs = false;
        } else {
            final BlockListSet e = (BlockListSet)that;

            // Two sets are equal only when they share the same ImmutableList instance; separate lists
            // with the same steps are not equal.
            rs = (blocks == e.blocks);
        }

        return rs;
    }

    @Override
    public final String toString() {
        // Starts at 10 characters plus 8 per step, so three steps start at 34 and the builder
        // grows if names are longer.
        final StringBuilder sb = new StringBuilder(10 +
                                                   (blocks.size() * 8));
        boolean first = true;

        // Produces text such as "Blocks A, B"; an empty set gives "Blocks " with its trailing
        // space.
        sb.append("Blocks ");

        for (Step entry : blocks) {
            if (first) {
                first = false;
            } else {
                sb.append(", ");
            }

            sb.append(entry.getBlock().getName());
        }

        return sb.toString();
    }
}
