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
     * Answer the block the route of this end starts at: the block of its root node
     */
    public final LayoutBlock getSourceBlock() {
        Route root = this;
        while (root.getParent() != null) {
            root = root.getParent();
        }
        return root.getBlock();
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
     * Adds the accessories the route passes on its way from its root down to this end: the
     * sections of its signal wrappers and the states of its transfer table nodes.
     */
    public void collectInto(Collection to) {
        for (Route route = getParent(); route != null; route = route.getParent()) {
            Signal accessory = null;
            if (route instanceof SignalWrapper) {
                accessory = ((SignalWrapper) route).getTrackSection();
            } else if (route instanceof TransferTableNode) {
                accessory = ((TransferTableNode) route).getState();
            }
            if (accessory != null) {
                to.add(accessory);
            }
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
