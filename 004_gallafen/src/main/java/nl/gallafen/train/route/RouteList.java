/*
 * Holds the route segments a locomotive follows in a deque guarded by this object's lock, oldest
 * at the front and newest at the back. The oldest segment (first) and the one after it (second)
 * give the blocks being driven. The newest (head) is searched when a position must be mapped to a
 * segment. Segments are released from the front as blocks are passed, and appended or replaced at
 * the back.
 */
package nl.gallafen.train.route;

import java.util.List;
import java.util.ListIterator;

import nl.gallafen.util.CircularArrayDeque;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.BlockPosition;
import nl.gallafen.train.layout.LayoutUtils;

public final class RouteList {

    private final CircularArrayDeque routes = CircularArrayDeque.create();

    /**
     * Both null and a segment with no items count as empty.
     */
    public static boolean isRouteEmpty(final RouteSegment segment)
    {
        return segment == null || segment.getItems().isEmpty();
    }

    /**
     * Not synchronized itself; only first() takes the lock, so the list may change before the
     * answer is used.
     */
    public boolean isFirstRouteEmpty()
    {
        return isRouteEmpty(first());
    }

    public synchronized int size()
    {
        return routes.size();
    }

    public synchronized boolean isEmpty()
    {
        return routes.isEmpty();
    }

    public synchronized void clear()
    {
        routes.clear();
    }

    public synchronized void replaceWith(final RouteSegment segment)
    {
        routes.clear();
        routes.add(segment);
    }

    /**
     * Adds the segment as the newest, after the others.
     */
    public synchronized void append(final RouteSegment segment)
    {
        routes.add(segment);
    }

    /**
     * Replaces the newest segment, or just adds one when the list is empty.
     */
    public synchronized void pushRoute(final RouteSegment segment)
    {
        if (!routes.isEmpty()) {
            routes.removeLast();
        }

        routes.add(segment);
    }

    public synchronized RouteSegment popIfContains(final RouteSegment segment)
    {
        final RouteSegment first;

        first = (RouteSegment) routes.peekLast();
        if (first.getItems().contains(segment)) {
            routes.add(segment);
            return first;
        }
        return null;
    }

    public synchronized boolean removeIfFirst(final RouteSegment segment)
    {
        // Compared by identity, so only the same segment instance is removed.
        if (!routes.isEmpty() && routes.peekFirst() == segment) {
            routes.removeFirst();
            return true;
        }
        return false;
    }

    public synchronized boolean releaseAll(final List blocks)
    {
        final ListIterator iterator;

        // Start at the last element
        iterator = blocks.listIterator(blocks.size());
        // The block list is matched from its end against the front of the deque: for blocks [A, B]
        // the deque must start with B and then A. A mismatch returns false, and segments already
        // removed stay removed.
        while (iterator.hasPrevious()) {
            final LayoutBlock block;
            final RouteSegment first;

            block = (LayoutBlock) iterator.previous();
            first = first();
            if (first == null || first.getBlock() != block) {
                return false;
            }
            routes.removeFirst();
        }
        return true;
    }

    public LayoutBlock getFirstBlock()
    {
        final RouteSegment segment;

        // Not synchronized; the lock is held only inside first(), and an empty list gives null.
        segment = first();
        return segment != null? segment.getBlock() : null;
    }

    public LayoutBlock getSecondBlock()
    {
        final RouteSegment segment;

        segment = second();
        return segment != null? segment.getBlock() : null;
    }

    public synchronized RouteSegment first()
    {
        return routes.isEmpty()? null : (RouteSegment) routes.peekFirst();
    }

    public synchronized RouteSegment second()
    {
        // Fewer than two segments gives null instead of an index error.
        if (routes.size() < 2) {
            return null;
        }

        return (RouteSegment) routes.get(1);
    }

    public synchronized RouteSegment head()
    {
        return routes.isEmpty()? null : (RouteSegment) routes.peekLast();
    }

    public synchronized RouteSegment findRouteFor(final BlockPosition item)
    {
        final LayoutBlock block;
        final RouteSegment head;

        if (routes.isEmpty()) {
            return null;
        }

        block = item.getBlock();

        head = head();
        // Only the newest segment's items are searched, and older segments are never consulted.
        // Blocks match by identity, and null comes back when none match.
        for (final RouteSegment segment: (Iterable<RouteSegment>) head.getItems()) {
            if (segment.getBlock() == block) {
                return segment;
            }
        }
        return null;
    }

    /**
     * Checks whether the adjacent end of any route segment from the given index on is stoppable,
     * i.e. has a stop feedback.
     *
     * @param offset the start index in the routes list.
     * @return true if one of these adjacent ends is stoppable.
     */
    public synchronized boolean hasConflict(final int offset)
    {
        // An offset at or past the size skips the scan and answers false; an offset of 1 checks
        // every segment but the oldest.
        if (offset < routes.size()) {
            for (final ListIterator iterator = routes.listIterator(offset); iterator.hasNext();) {
                final RouteSegment segment;
                final BlockPosition position;

                segment = (RouteSegment) iterator.next();
                position = segment.getPosition();
                // Each segment's position supplies the block and direction whose adjacent end is
                // inspected.
                if (LayoutUtils.getAdjacentEnd(position.getBlock(), position.getDirection()).hasTertiary()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public synchronized String toString()
    {
        final StringBuilder builder;
        boolean first;

        builder = new StringBuilder();
        builder.append("Route list: [");

        first = true;
        for (final RouteSegment segment: (Iterable<RouteSegment>) routes) {
            final BlockPosition position;

            position = segment.getPosition();

            if (first) {
                first = false;
            }
            else {
                builder.append(", ");
            }
            builder.append(position.getBlock().getName2());
            builder.append(" at ");
            builder.append(position.getDirection());
        }

        builder.append("]");
        return builder.toString();
    }
}
