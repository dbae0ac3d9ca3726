/*
 * Starts route paths in request order, holding back a path while any of its signals belongs to a
 * path that is still active. Paths move from pending to active when started and leave the queue
 * when they report through onPathChanged. When both lists become empty, the onEmpty callback runs
 * outside the lock.
 */
package nl.gallafen.train.route;

import java.util.LinkedList;
import java.util.List;

import nl.gallafen.common.ImmutableSet;
import nl.gallafen.train.model.RouteTrack;
import nl.gallafen.train.model.Signal;

public final class RouteQueue implements RouteListener {

    private final LinkedList activeRoutes;
    private final LinkedList pendingRoutes;
    private final Runnable onEmpty;

    public RouteQueue(final Runnable onEmpty)
    {
        this.activeRoutes = new LinkedList();
        this.pendingRoutes = new LinkedList();
        this.onEmpty = onEmpty;
    }

    public synchronized void cancelAll()
    {
        cancelList(activeRoutes);
        cancelList(pendingRoutes);
    }

    private void cancelList(final LinkedList list)
    {
        for (final RoutePath path: (LinkedList<RoutePath>) list) {
            path.unlockItems();
        }
        list.clear();
    }

    public synchronized void enqueue(final List paths)
    {
        final boolean waiting;

        // Activation starts here only when no paths were pending before; otherwise the new paths
        // wait behind the ones already queued.
        waiting = pendingRoutes.isEmpty();
        pendingRoutes.addAll(paths);

        if (waiting) {
            activateNext();
        }
    }

    @Override
    public void onPathChanged(final RoutePath path)
    {
        boolean unlocked;
        boolean empty;

        // A path the queue does not know is ignored: empty stays false and nothing further
        // happens.
        synchronized (this) {
            unlocked = this.activeRoutes.remove(path);
            if (unlocked || pendingRoutes.remove(path)) {
                empty = activeRoutes.isEmpty() && pendingRoutes.isEmpty();
            }
            else {
                empty = false;
            }
        }

        if (empty) {
            if (onEmpty != null) {
                onEmpty.run();
            }
        }
        else if (unlocked) {
            activateNext();
        }
    }

    private synchronized void activateNext()
    {
        while (!pendingRoutes.isEmpty()) {
            final ImmutableSet requiredItems;

            // Stops at the first pending path that shares a signal with an active one, so later
            // paths stay behind it even if they are free.
            requiredItems = ((RoutePath) pendingRoutes.getFirst()).getItems();
            for (final RouteTrack item: (Iterable<RouteTrack>) requiredItems) {
                final Signal signal;

                signal = item.getTrack();
                for (final RoutePath path: (LinkedList<RoutePath>) activeRoutes) {
                    if (path.containsItemFor(signal)) {
                        return;
                    }
                }
            }

            final RoutePath path;

            path = (RoutePath) pendingRoutes.removeFirst();
            activeRoutes.addLast(path);
            // activate may call onPathChanged on this same thread; Java monitors are reentrant, so
            // that nested call can take the lock.
            path.activate();
        }
    }
}
