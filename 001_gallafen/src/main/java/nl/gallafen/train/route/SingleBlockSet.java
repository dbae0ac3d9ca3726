/*
 * Holds exactly one route step as a StepList and answers every query from that step and its block.
 * It is never empty, has size one, reports no junctions and turns into null when its block is
 * removed; BlockListSet.of builds it for one-entry lists.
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
 * Immutable block set with a single entry.
 */
public final class SingleBlockSet implements StepList {

    private final Step block;

    public SingleBlockSet(Block2 block, Direction side) {
        // Assertions run only when enabled; otherwise a null block goes on into the new Step.
        assert block != null : "Block null";

        this.block = new Step(block, side);
    }

    public SingleBlockSet(Step entry) {
        assert entry != null : "Block element null";

        this.block = entry;
    }

    @Override
    public final RouteElementType getType() {
        return RouteElementType.BLOCK;
    }

    public final Block2 getBlock() {
        return block.getBlock();
    }

    @Override
    public final Direction getSide() {
        return block.getSide();
    }

    public final Step getElement() {
        return block;
    }

    @Override
    public final Junction getJunction() {
        return null;
    }

    @Override
    public final boolean isEmpty() {
        return false;
    }

    @Override
    public final int size() {
        return 1;
    }

    @Override
    public final String getName() {
        return getBlock().getName();
    }

    @Override
    public final String getDescription() {
        return getBlock().getDescription();
    }

    @Override
    public final TurnoutKind getTurnoutKind() {
        return getBlock().getTurnoutKind();
    }

    @Override
    public final ImmutableList<Step> getBlocksFor(StopMode mode) {
        // Builds a new one-entry ImmutableList on each call, whatever the mode.
        return ImmutableList.of(block);
    }

    @Override
    public final Iterator<Step> iterator() {
        // Each call builds a new SingleBlockIterator over this set.
        return new SingleBlockIterator(this);
    }

    @Override
    public final void forEach(Consumer<? super Step> consumer) {
        consumer.accept(block);
    }

    @Override
    public final boolean containsBlock(Block2 value) {
        return getBlock() == value;
    }

    @Override
    public final boolean containsEntry(Step entry) {
        return block.matches(entry);
    }

    @Override
    public final StepList without(Block2 value) {
        // Removing its block leaves nothing, so null is returned as BlockListSet does; any other
        // block leaves this instance unchanged.
        return (getBlock() == value) ? null : this;
    }

    @Override
    public final void collectBlocks(Collection<Block2> rs) {
        final Block2 val = getBlock();

        // Skips a null block so the collection gets no null entry from a step built without one.
        if (val != null) {
            rs.add(val);
        }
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
        return block.hashCode();
    }

    @Override
    public final boolean equals(Object that) {
        final boolean rs;

        if (this == that) {
            rs = true;
        } else if ((that == null) || (getClass() != that.getClass())) {
            // The exact class check means a SingleBlockSet never equals a BlockListSet holding the
            // same step.
            rs = false;
        } else {
            final SingleBlockSet e = (SingleBlockSet)that;

            // Equality goes through Step.sameAs, while hashCode uses Step.hashCode.
            rs = block.sameAs(e.block);
        }

        return rs;
    }

    @Override
    public final String toString() {
        // Gives text such as "Block: " followed by the block name.
        return "Block: " + getBlock().getName();
    }
}
