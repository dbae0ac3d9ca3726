/*
 * Holds one train's request to reserve a path through a ReservationManager and tries it again as
 * the track changes. tryActivate asks the manager whether the locations can be reserved and, if
 * so, reserves them. Once that succeeds the route is done, and further calls return false. While
 * reserving is allowed but fails, the route listens on the track elements the manager collects for
 * its path. A freed element then asks the manager to check the destination block again. Routes
 * sort by direction, then by priority.
 */
package nl.gallafen.train.path;

import nl.gallafen.train.events.SpeedAdapter;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockFacing;
import nl.gallafen.train.model.BlockLocation;
import nl.gallafen.train.model.Priority;
import nl.gallafen.train.model.Reservation;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainType2;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ImmutableSet;

/**
 * Path class used by reservation manager. Keeps track of all routed position on map a train wants to move.
 */
final class TrainRoute extends SpeedAdapter implements Comparable, Routed {
    public TrainRoute(ReservationManager owner, Train2 train, BlockFacing source, ImmutableList path, boolean forward, boolean hasTrainOnCircuit, boolean stopAtEnd, PathResult[] route, WaitListener listener) {
        this.owner = owner;
        assert train != null : "No train specified";
        TrainType2 routeType = train.getRoute();
        this.train = train;
        this.source = source;
        this.path = path;
        // Trains without a route type get Priority.DEFAULT.
        this.priority = routeType == null ? Priority.DEFAULT : routeType.getPriority();
        this.forward = forward;
        this.autoStart = hasTrainOnCircuit;
        this.stopAtEnd = stopAtEnd;
        this.segments = route;
        this.listener = listener;
    }

    /**
     * callbacks is kept, so a later attach can listen again without working the elements out anew.
     */
    private void detach() {
        if (active) {
            callbacks.forEach(element -> element.removeListener(this));
            active = false;
        }
    }

    public void attach() {
        if (active) {
            return;
        }
        // The path pieces and the elements to listen on are worked out once, on the first attach,
        // and slots already filled are kept. The segments array must have at least as many slots
        // as the path has entries.
        if (callbacks == null) {
            int index = 0;
            BlockLocation source = this.source;
            for (BlockLocation target : (Iterable<BlockLocation>) path) {
                if (segments[index] == null) {
                    // Each piece runs from the previous location to the next, starting at source.
                    // The last argument is true for the first piece, where source is still
                    // this.source.
                    PathResult segment = PathResult.find(source, target, source == this.source);
                    segments[index] = segment;
                }
                source = target;
                index++;
            }
            callbacks = owner.collectReservedRoutes(segments);
        }
        callbacks.forEach(element -> element.addListener(this));
        active = true;
    }

    public boolean tryActivate() {
        if (done) {
            return false;
        }
        if (this.owner.canReserveLocations(source, path, train, autoStart)) {
            if (this.owner.reserveLocations(train, source, path, forward, stopAtEnd, segments)) {
                done = true;
                return true;
            }
            // Reserving was allowed but did not happen, so the route listens for changes on its
            // elements and can be tried again.
            attach();
        } else {
            // When reserving is not allowed at all, the route stops listening.
            detach();
        }
        return false;
    }

    public boolean isSameRoute(TrainRoute p) {
        // Source blocks are compared by identity, so the same train from the same block counts as
        // the same route, whatever the path.
        return train == p.train && getSourceBlock() == p.getSourceBlock();
    }

    @Override
    public Train2 getTrain() {
        return (train);
    }

    public Block2 getSourceBlock() {
        return source.getBlock();
    }

    public Block2 getDestinationBlock() {
        // The last path entry is cast to PathNode, so the path must be non-empty and end in one.
        return ((PathNode) path.getLast()).getBlock();
    }

    @Override
    public BlockFacing getSource() {
        return source;
    }

    @Override
    public ImmutableList<BlockLocation> getPath() {
        return path;
    }

    @Override
    public boolean isForward() {
        return forward;
    }

    @Override
    public boolean isStopAtEnd() {
        return stopAtEnd;
    }

    /**
     * Cancels the route without removing reservations.
     */
    public void deactivate() {
        detach();
    }

    /**
     * Remove route and its reservations.
     */
    @Override
    public void release() {
        this.owner.removeReservation(this);
    }

    /**
     * Remove route and its reservations and notify the route listener.
     */
    public void releaseAndNotify() {
        this.owner.removeReservation(this);
        // The listener is run later through owner.runLater, after the reservation has been
        // removed.
        this.owner.runLater(() -> listener.notify(this));
    }

    /**
     * Compares routes based on importance.
     */
    public int compareRoute(TrainRoute p) {
        if (forward != p.forward) {
            // A forward route compares greater than a non-forward one before priority is looked
            // at; between routes with the same direction, priority decides.
            return forward ? 1 : -1;
        }
        return priority.compareTo(p.priority);
    }

    @Override
    public void onSpeed(TrackElement element) {
        // The route stops listening on that element, but callbacks still holds it, so a later
        // detach or attach touches it again.
        element.removeListener(this);
    }

    @Override
    public void onTimetableEvent(TrackElement element, Reservation line) {
        // Only a free reservation on the element matters; it then asks the manager to check the
        // destination block.
        if (element.getReservation().isFree()) {
            this.owner.scheduleBlockCheck(getDestinationBlock());
        }
    }

    @Override
    public String toString() {
        StringBuilder info = new StringBuilder();
        // Produces text such as train=A src=B dst=C|D, with the path blocks joined by |.
        info.append("train=").append(train.getName());
        info.append(" src=").append(getSourceBlock().getName());
        info.append(" dst=");
        boolean start = true;
        for (BlockLocation block : (Iterable<BlockLocation>) path) {
            if (start) {
                start = false;
            } else {
                info.append("|");
            }
            info.append(block.getBlock().getName());
        }
        return info.toString();
    }

    private final Train2 train;
    private final BlockFacing source;
    private final ImmutableList path;
    private final Priority priority;
    private final boolean forward;
    private final boolean autoStart;
    private final boolean stopAtEnd;
    private final PathResult[] segments;
    private final WaitListener listener;
    private ImmutableSet<TrackElement> callbacks;
    /**
     * active tells whether this route is registered as a listener on callbacks; done is set once
     * reserving succeeded and is never cleared.
     */
    private boolean active;
    private boolean done;
    @Override
    public int compareTo(Object other) {
        return compareRoute((TrainRoute) other);
    }

    final ReservationManager owner;
}
