/*
 * Works through a queue of pending block locations, reserving a path from the current location to
 * each one through the ReservationManager. When a reservation fails, the found path becomes active
 * and a listener is placed on every track element in it; when one of those elements reports a free
 * reservation, the same reservation is retried. Once the queue is empty, onChange runs outside the
 * monitor. All fields are guarded by the instance monitor.
 */
package nl.gallafen.train.path;

import java.util.Collection;
import java.util.Set;

import nl.gallafen.train.events.TimetableListener;
import nl.gallafen.train.model.BlockLocation;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.util.ConnectionSet;
import nl.gallafen.util.ObjectSet;

public final class RouteSetter {
    private final ReservationManager route;
    private final TimetableListener listener;
    private final Runnable onChange;
    /**
     * Track elements that currently carry the listener; filled only in setActive and emptied only
     * in clearRoute.
     */
    private final Set elements;

    private Train2 train;
    private BlockLocation location;
    private final ConnectionSet pending;
    private PathResult result;
    /**
     * Direction taken from the train state when the path became active, reused on every retry of
     * that path.
     */
    private boolean reversed;
    private boolean stopAtEnd;

    public RouteSetter(ReservationManager route, Runnable onChange) {
        this.route = route;
        this.onChange = onChange;
        this.pending = ConnectionSet.create();
        this.elements = ObjectSet.create();
        this.listener = new BlockListener(this);
    }

    private void notifyChange() {
        this.onChange.run();
    }

    public synchronized void clear() {
        this.clearRoute();
        this.train = null;
        this.location = null;
        this.pending.clear();
        this.stopAtEnd = false;
    }

    /**
     * Replaces any previous run, then tries to advance at once; onChange runs after the lock is
     * released, and only if the whole route was reserved in this call.
     */
    public void start(Train2 train, BlockLocation orig, Collection route, boolean stopAtEnd) {
        boolean notify;
        synchronized (this) {
            this.clearRoute();
            this.train = train;
            this.location = orig;
            this.pending.clear();
            this.pending.addAll(route);
            this.stopAtEnd = stopAtEnd;
            notify = this.advance();
        }
        if (notify) {
            this.notifyChange();
        }
    }

    /**
     * Listeners are removed only while a path is active, which matches the only time elements are
     * filled.
     */
    private synchronized void clearRoute() {
        if (this.result != null) {
            this.elements.forEach((element -> ((TrackElement)element).removeListener(this.listener)));
            this.elements.clear();
            this.result = null;
        }
    }

    /**
     * Returns early for the already active path so its elements do not get the listener twice.
     */
    private synchronized void setActive(PathResult route) {
        if (this.result == route) {
            return;
        }

        this.clearRoute();
        route.collectItems(this.elements);
        this.elements.forEach(element -> ((TrackElement)element).addListener(this.listener));
        this.result = route;
    }

    /**
     * With no active path, a reservation is attempted only if the train is in the block, locked,
     * has no entry routes and a non-empty path exists; otherwise the location is taken as reached
     * without reserving. Example: with pending [L1, L2], a failed reservation for L1 keeps its
     * path active and returns false; a later retry that succeeds sets location to L1 and moves on
     * to L2.
     */
    private synchronized boolean advance() {
        final var train = this.train;

        var pending = (BlockLocation)this.pending.peek();
        while (pending != null) {
            final var block = pending.getBlock();
            if (this.result == null) {
                final var state = block.getTrainBag().findTrain(train);
                if (state != null && state.isLocked() && !state.hasEntryRoutes()) {
                    final var newResult = PathResult.find(this.location, pending);
                    if (!newResult.isEmptyRoute()) {
                        final var isReversed = state.getAction().isBackward();
                        if (!this.route.reserveResult(train, block, newResult, isReversed, this.stopAtEnd)) {
                            this.reversed = isReversed;
                            this.setActive(newResult);
                            return false;
                        }
                    }
                }
            }
            else {
                if (!this.route.reserveResult(train, block, this.result, this.reversed, this.stopAtEnd)) {
                    return false;
                }

                this.clearRoute();
            }

            this.location = (BlockLocation)this.pending.removeFirst();
            pending = (BlockLocation)this.pending.peek();
        }

        return true;
    }

    /**
     * Retries only while a path is waiting, so element events after completion or clear do
     * nothing.
     */
    private synchronized boolean advanceIfActive() {
        return this.result != null && this.advance();
    }

    /**
     * Called from BlockListener outside this monitor; onChange runs only when the element is free
     * and the retry finishes the whole queue.
     */
    final void onElementChange(TrackElement track) {
        if (track.getReservation().isFree() && this.advanceIfActive()) {
            this.notifyChange();
        }
    }
}
