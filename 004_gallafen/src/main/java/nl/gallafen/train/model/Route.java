package nl.gallafen.train.model;

import java.util.Collection;
import java.util.List;

import nl.gallafen.train.listener2.ReportEventListener;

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

    /**
     * Add a listener for the report events of this route node. No route node dispatches
     * report events, so nothing is kept.
     * @param listener to be added
     */
    default void addReportListener(ReportEventListener listener) {
    }

    /**
     * Remove a listener for the report events of this route node.
     * @param listener to be removed
     */
    default void removeReportListener(ReportEventListener listener) {
    }

}
