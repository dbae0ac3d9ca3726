/*
 * A route end bound to one layout block and a drive side, each held in an AtomicReference so
 * reads, replacements and the take-and-clear of the block are atomic. The parent route comes from
 * TrackEnd.
 */
package nl.gallafen.train.model;

import java.util.concurrent.atomic.AtomicReference;

import nl.gallafen.train.layout.TrackElement;

public class BlockMove extends TrackEnd {

    private final AtomicReference block;
    private final AtomicReference direction;

    public BlockMove (Route route, LayoutBlock block) {
        this(route, block, Direction.NONE);
    }

    public BlockMove (Route route, LayoutBlock block, Direction direction) {
        super(route);

        this.block = new AtomicReference(block);
        this.direction = new AtomicReference(direction);
    }

    @Override
    public Route copy() {
        // Builds a new end with the same parent, the current block and the current direction.
        return new BlockMove(getParent(), getBlock2(), getDirection());
    }

    /**
     * Answer the route this end belongs to
     */
    public final Route getRoute() {
        return getParent();
    }

    /**
     * Tells the block at the root of the route that this end changed.
     */
    protected void refresh() {
        flip();
    }

    public final String getName() {
        final LayoutBlock block = getBlock2();
        return (block != null) ? block.getName2() : null;
    }

    public final int countHops() {
        // Counts parent links from this node up to the root; for example, a parent that has no
        // parent of its own gives 1, and no parent gives 0.
        int result = 0;

        Route route = getParent();
        while (route != null) {
            route = route.getParent();
            ++result;
        }

        return result;
    }

    @Override
    public final Direction getDirection() {
        return (Direction)direction.get();
    }

    @Override
    public final void setSide(Direction newSide) {
        final LayoutBlock block = getBlock2();
        // A turntable can always be left on both sides.
        if ((block != null) && (((TrackElement) block).getType() == BlockType.TURNTABLE)) {
            direction.set(Direction.BOTH);
        } else {
            direction.set(newSide);
        }
    }

    @Override
    public final LayoutBlock getBlock2() {
        return (LayoutBlock)block.get();
    }

    protected LayoutBlock takeBlock() {
        // Returns the block and clears it in one atomic step, so only one caller receives it;
        // after that, getBlock2 and getName return null.
        return (LayoutBlock)block.getAndSet(null);
    }

}
