/*
 * Reserves the set of route items between a start and an end block, waiting and retrying when some
 * are taken. activate first tries to claim the items through the reserver. On failure the path is
 * marked pending and waits for a signal to clear before trying again. Once the items are claimed
 * they are reserved and added for the end block, and the queue listener is told; if adding fails,
 * the path unlocks again. The locking and locked flags record whether the path is waiting or holds
 * its items, and unlockItems undoes whichever applies.
 */
package nl.gallafen.train.route;

import java.util.Collection;

import nl.gallafen.common.ImmutableSet;
import nl.gallafen.train.events.ControlListener;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.RouteTrack;
import nl.gallafen.train.model.Signal;

public final class RoutePath
{
    /**
     * Volatile because onItemChanged can swap in a rebuilt set while other threads read it.
     */
    private volatile ImmutableSet items;

    private final LayoutBlock start;
    private final LayoutBlock end;
    private final RouteListener queue;
    private final boolean setAlways;
    private final RouteReserver locker;
    private final ControlListener listener;

    private volatile boolean pendingSet;
    private boolean locking;
    private boolean locked;

    public RoutePath(final Collection items, final LayoutBlock start, final LayoutBlock end, final boolean setAlways, final RouteListener queue, final RouteReserver locker)
    {
        this.items = ImmutableSet.copyOf(items);
        this.start = start;
        this.end = end;
        this.setAlways = setAlways;
        this.queue = queue;
        this.locker = locker;

        this.listener = new PathListener(this);
    }

    public LayoutBlock getStart()
    {
        return start;
    }

    public LayoutBlock getEnd()
    {
        return end;
    }

    public void activate()
    {
        if (tryLockItems()) {
            lockItems();
        }
        else {
            // The failed first attempt set locking, so this second attempt passes locking as true
            // and also requires every item to be free.
            tryLock();
        }
    }

    public synchronized boolean isLocked()
    {
        return this.locked;
    }

    public boolean containsItemFor(final Signal signal)
    {
        for (final RouteTrack item: (Iterable<RouteTrack>) items) {
            if (item.getTrack() == signal) {
                return true;
            }
        }
        return false;
    }

    public ImmutableSet getItems()
    {
        return items;
    }

    private ImmutableSet buildItems() {
        final Direction origin;
        final Direction destination;
        final Collection items;

        origin = start.getTargetMode();
        destination = end.getTargetMode();

        items = ControlListParser.parseRoute(start, origin, end, destination);
        return ImmutableSet.copyOf(items);
    }

    // invoked by the listener when one of the watched items changes
    protected void onItemChanged(final Signal signal)
    {
        // Reacts only while waiting to reserve, and only when the changed signal is itself no
        // longer reserved.
        if (pendingSet && !signal.getReservation().isReserved()) {

            // on a turntable the items are rebuilt
            if (signal.getAspect().isRestrictive() && start.getType().isLocked()) {
                // The listener moves from the old items to the rebuilt ones only while locking, so
                // a path that is not waiting never gains a listener here.
                synchronized (this) {
                    if (locking) {
                        for (final RouteTrack item: (Iterable<RouteTrack>) items) {
                            item.getTrack().removeListener(listener);
                        }
                    }
                    items = buildItems();
                    if (locking) {
                        for (final RouteTrack item: (Iterable<RouteTrack>) items) {
                            item.getTrack().addListener(listener);
                        }
                    }
                }
            }

            tryLock();
        }
    }

    boolean tryLock() {
        if (locker.allFree(items) && tryLockItems()) {
            lockItems();
            return true;
        }
        return false;
    }

    private void lockItems()
    {
        locker.setReserved(items, setAlways);
        // If the end block does not take the items, the path is undone through unlockItems and the
        // queue is not told.
        if (locker.addItems(end, items)) {
            if (queue != null) {
                queue.onPathChanged(this);
            }
        }
        else {
            unlockItems();
        }
    }

    private synchronized boolean tryLockItems()
    {
        // A path that is already locked reports success without asking the reserver again.
        if (this.locked) {
            return true;
        }

        this.pendingSet = false;
        if (locker.tryRoute(items, listener, locking)) {
            this.locked = true;
            this.locking = false;
            return true;
        }

        // we'll retry when one of our blocks (listener notify) cleared
        pendingSet = true;
        this.locking = true;
        return false;
    }

    /**
     * A waiting path just stops listening, and a locked path releases each item; a path in neither
     * state is left as it is.
     */
    public synchronized void unlockItems()
    {
        if (locking) {
            for (final RouteTrack item: (Iterable<RouteTrack>) items) {
                item.getTrack().removeListener(listener);
            }
            locking = false;
        }
        else if (locked) {
            for (final RouteTrack item: (Iterable<RouteTrack>) items) {
                item.release();
            }
            locked = false;
        }
    }

    @Override
    public String toString()
    {
        return "Path '" + start.getName2() + "' -> '" + end.getName2() + "', items=" + items + ", setAlways=" + setAlways;
    }
}
