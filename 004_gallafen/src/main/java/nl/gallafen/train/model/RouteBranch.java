package nl.gallafen.train.model;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.ListFactory;
import nl.gallafen.train.layout.LayoutUtils;
import nl.gallafen.train.layout.TrainComponent;

/**
 * Route node that branches: one child route per position (turnout state, turntable slot,
 * transfer table step). A position without a route holds null.
 */
public abstract class RouteBranch extends TrainComponent {

    /**
     * Holds an ImmutableList of Route, swapped as a whole when the positions change.
     */
    private final AtomicReference items;

    protected RouteBranch(Route parent, List ids) {
        super(parent);
        this.items = new AtomicReference(ImmutableList.copyOfList(ids));
    }

    /**
     * The child routes, one per position; the list a copy of this node starts with.
     */
    public final List getIds() {
        return getItems();
    }

    public final List getItems() {
        return (List) items.get();
    }

    /**
     * Returns null for an index outside the positions, -1 included.
     */
    public final Route getItem(int index) {
        List list = getItems();
        return index >= 0 && index < list.size() ? (Route) list.get(index) : null;
    }

    protected final void setItems(ImmutableList list) {
        items.set(list);
    }

    /**
     * Replaces the child routes, one per position in the given order, as a layout file lists them.
     */
    public final void setConnections(Collection children) {
        setItems(ImmutableList.copyOf(children));
    }

    /**
     * The child routes without the empty positions.
     */
    public final List getActiveItems() {
        List list = getItems();
        List result = ListFactory.newList(list.size());
        for (Object item : list) {
            if (item != null) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * The side of the block this branch leaves from: the side whose adjacent route is the root of
     * this branch. NONE while the branch is not bound to a block.
     */
    public Direction getSide() {
        LayoutBlock block = getBlock();
        if (block == null) {
            return Direction.NONE;
        }
        Route root = this;
        while (root.getParent() != null) {
            root = root.getParent();
        }
        if (LayoutUtils.getAdjacentTrack(block, Direction.PREV) == root) {
            return Direction.PREV;
        } else if (LayoutUtils.getAdjacentTrack(block, Direction.NEXT) == root) {
            return Direction.NEXT;
        }
        return Direction.NONE;
    }

    @Override
    public void setBlock(LayoutBlock block) {
        super.setBlock(block);
        for (Route item : (List<Route>) getActiveItems()) {
            item.setBlock(block);
        }
    }

    @Override
    public void release() {
        for (Route item : (List<Route>) getActiveItems()) {
            item.release();
        }
        super.release();
    }

    public void collectInto(Collection to, LayoutBlock excludeBlock) {
        for (Route item : (List<Route>) getActiveItems()) {
            item.collectInto(to, excludeBlock);
        }
    }

    public void unlock() {
        for (Route item : (List<Route>) getActiveItems()) {
            item.unlock();
        }
    }

    public TrackEnd findNext(RouteStep step) {
        Route next = step.next(this);
        return next != null ? next.findNext(step) : null;
    }
}
