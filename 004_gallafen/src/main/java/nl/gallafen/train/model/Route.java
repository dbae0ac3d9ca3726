package nl.gallafen.train.model;

import java.util.Collection;
import java.util.List;

/**
 * A node of a route through the blocks.
 *
 */
public interface Route {

    /**
     * A route node's own methods, which implementations fill in.
     */
    String getName();

    Direction getDirection();

    boolean isActive();

    void setActive(boolean newActive);

    /**
     * Finds the next TrackEnd that matches the given step.
     */
    TrackEnd findNext(RouteStep conditionStart);

    TrackEnd getNextNode();

    Route getParent();

    LayoutBlock getBlock();

    void setBlock(LayoutBlock block);

    void release();

    Route copy();

    void flip();

    void lock();

    void unlock();

    void collectInto(Collection to, LayoutBlock excludeBlock);

    void setAll(List structure);

}
