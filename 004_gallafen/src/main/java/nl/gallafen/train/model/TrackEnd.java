package nl.gallafen.train.model;

import java.util.Collection;
import nl.gallafen.train.layout.TrainComponent;

/**
 * The last node of a route: it ends at a block, on one of the block's sides.
 */
public abstract class TrackEnd extends TrainComponent {

    protected TrackEnd(Route parent) {
        super(parent);
    }

    /**
     * Answer the block this route ends at
     */
    public abstract LayoutBlock getBlock2();

    /**
     * Define the side of the block this route ends on
     */
    public abstract void setSide(Direction side);

    /**
     * Answer the side of the block this route ends on
     */
    public final Direction getSide() {
        return getDirection();
    }

    /**
     * An end node is its own next node.
     */
    public TrackEnd getNextNode() {
        return this;
    }

    /**
     * An end node matches any step: the route stops here.
     */
    public TrackEnd findNext(RouteStep step) {
        return this;
    }

    /**
     * Adds this end node, unless its block is missing or the excluded one.
     */
    public void collectInto(Collection to, LayoutBlock excludeBlock) {
        LayoutBlock block = getBlock2();
        if (block != null && block != excludeBlock) {
            to.add(this);
        }
    }

    /**
     * Nothing is locked below an end node; the request goes up to the parent.
     */
    public void unlock() {
        Route parent = getParent();
        if (parent != null) {
            parent.unlock();
        }
    }
}
