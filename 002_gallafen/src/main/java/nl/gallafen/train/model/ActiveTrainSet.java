package nl.gallafen.train.model;

import static nl.gallafen.util.Checks.requireNonNull;

import java.util.Collection;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;
import nl.gallafen.train.control4.LocoUtils;
import nl.gallafen.util.ImmutableList;

/**
 * The trains in a block: the active train and, when there is more than one train,
 * the ordered list of all trains.
 */
public final class ActiveTrainSet implements Countable {

    /**
     * A single shared empty list. It means "one train or none", and then the state lives only in
     * active.
     */
    private static final ImmutableList<TrainState> EMPTY = ImmutableList.empty();

    /** Constant state reflecting a free (empty) block. */
    public static final ActiveTrainSet FREE = new ActiveTrainSet(null, EMPTY);

    /** Second empty constant; {@link #getActiveIndex()} returns 0 for it instead of -1. */
    public static final ActiveTrainSet ZOMBIE = new ActiveTrainSet(null, EMPTY);

    private final TrainState active;
    private final ImmutableList<TrainState> trains;

    private ActiveTrainSet(final TrainState active, final ImmutableList<TrainState> trains) {
        this.active = active;
        this.trains = trains;
    }

    // ── Factory ──────────────────────────────────────────────────────────────

    public static ActiveTrainSet ofActive(final TrainState active) {
        requireNonNull(active, "activeTrain");
        return new ActiveTrainSet(active, EMPTY);
    }

    public static ActiveTrainSet ofPair(final int activeIndex, final TrainState train1, final TrainState train2) {
        requireNonNull(train1, "train1");
        requireNonNull(train2, "train2");
        final ImmutableList<TrainState> list = ImmutableList.of(train1, train2);
        // An out-of-range index silently selects the first train.
        final TrainState active = list.get(activeIndex >= 0 && activeIndex <= 1 ? activeIndex : 0);
        return new ActiveTrainSet(active, list);
    }

    public static ActiveTrainSet ofList(final int activeIndex, final ImmutableList<TrainState> list) {
        final int size = list.size();
        // An empty list returns FREE for a negative index, otherwise ZOMBIE. A single-entry list
        // is stored as active only, keeping the rule that trains is empty whenever there are fewer
        // than two trains.
        if (size == 0) return activeIndex < 0 ? FREE : ZOMBIE;
        if (size == 1) return ofActive(list.getFirst());
        final TrainState active = list.get(activeIndex >= 0 && activeIndex < size ? activeIndex : 0);
        return new ActiveTrainSet(active, list);
    }

    // ── Queries ──────────────────────────────────────────────────────────────

    public boolean isFree() {
        return this == FREE;
    }

    public boolean isZombie() {
        return this == ZOMBIE;
    }

    public boolean isHeldAtSignal() {
        return active != null && LocoUtils.isHeld(active.getTrain());
    }

    public boolean hasAnyHeldAtSignal() {
        if (trains.isEmpty()) {
            return active != null && LocoUtils.isHoldingSignal(active.getTrain());
        }
        return trains.anyMatch(t -> LocoUtils.isHoldingSignal(t.getTrain()));
    }

    public boolean hasActive() {
        return active != null;
    }

    public boolean hasTrains() {
        return !trains.isEmpty();
    }

    public boolean isActiveLocked() {
        return active != null && active.isLocked();
    }

    public boolean isBusy() {
        return active != null && (!trains.isEmpty() || !active.isLocked());
    }

    public TrainState getActive() {
        return active;
    }

    /**
     * The state of the active train, as {@link #getActive()}.
     */
    public TrainState getTrainState() {
        return getActive();
    }

    /**
     * The train at the given index, as {@link #getAt(int)}.
     */
    public TrainState get(final int index) {
        return getAt(index);
    }

    public Direction getDirection() {
        return active != null ? active.getDirection() : Direction.NONE;
    }

    public Train2 getTrain() {
        return active != null ? active.getTrain() : null;
    }

    public boolean isActiveTrain(final Train2 train) {
        return active != null && active.getTrain() == train;
    }

    /** Returns true if the given train is in this set and its state passes the filter. */
    public boolean matches(final Train2 train, final Predicate filter) {
        final TrainState t = findTrain(train);
        return t != null && filter.test(t);
    }

    /** Finds a train by reference in this set (active or pending). */
    public TrainState findTrain(final Train2 train) {
        if (active == null) return null;
        if (active.getTrain() == train) return active;
        // The list has at least two entries here. When it is empty, find is expected to return
        // null.
        return trains.find(t -> t.getTrain() == train);
    }

    /** Returns a train by index in this set. */
    public TrainState getAt(final int index) {
        // With one train the index is ignored and active is returned. With more, an out-of-range
        // index is passed to the list.
        if (trains.isEmpty()) return active;
        return trains.get(index);
    }

    /** Returns the train at the end of this set (front or back depending on direction). */
    public TrainState getEnd(final Direction direction) {
        // A direction other than NEXT or PREV gives null, but only when the set has several
        // trains.
        if (trains.isEmpty()) return active;
        return switch (direction) {
            case NEXT -> trains.getLast();
            case PREV -> trains.getFirst();
            default -> null;
        };
    }

    /** The same end, for a side named as a track side. */
    public TrainState getEnd(final TrackSide side) {
        return getEnd(Direction.valueOf(side.name()));
    }

    /** Returns the neighbor train of the given train in the direction indicated by the train state. */
    public TrainState getNeighbour(final TrainState train) {
        if (trains.isEmpty()) return null;
        final Train2 t = train.getTrain();
        final Direction direction = train.getDirection();
        final Predicate<TrainState> predicate = p -> p.getTrain() == t;
        final int i;
        if (direction.isNext()) {
            // indexWhere gives -1 when the train is absent, so i is 0 and maps to null. The last
            // train has no NEXT neighbour.
            i = trains.indexWhere(predicate) + 1;
            if (i == 0 || i == trains.size()) return null;
        } else {
            // Searches from the end, so a duplicated train resolves to its last occurrence when
            // looking back.
            i = trains.lastIndexWhere(predicate) - 1;
            if (i < 0) return null;
        }
        return trains.get(i);
    }

    public TrainState findMatching(final Predicate predicate) {
        if (active != null && !predicate.test(active)) {
            // Active is tested first. The list search skips active so it is not tested twice.
            return trains.find(t -> t != active && predicate.test(t));
        }
        return active;
    }

    public int getActiveIndex() {
        // ZOMBIE reports index 0 so ofList(getActiveIndex(), empty) rebuilds ZOMBIE rather than
        // FREE.
        if (active == null) return isZombie() ? 0 : -1;
        return indexOfTrain(active.getTrain());
    }

    public boolean containsTrain(final Train2 train) {
        if (trains.isEmpty()) return active != null && active.getTrain() == train;
        return trains.anyMatch(t -> t.getTrain() == train);
    }

    public int indexOfTrain(final Train2 train) {
        if (trains.isEmpty()) return (active != null && active.getTrain() == train) ? 0 : -1;
        return trains.indexWhere(t -> t.getTrain() == train);
    }

    @Override
    public int size() {
        return count();
    }

    @Override
    public void collectGroups(final Collection collection) {
        if (!trains.isEmpty()) {
            trains.forEach(t -> collection.add(t.getTrain()));
        } else if (active != null) {
            collection.add(active.getTrain());
        }
    }

    /** Performs the action for each train in this set. */
    public void forEachTrain(final Consumer consumer) {
        if (!trains.isEmpty()) {
            trains.forEach(consumer);
        } else if (active != null) {
            consumer.accept(active);
        }
    }

    // ── Mutation ─────────────────────────────────────────────────────────────

    public ActiveTrainSet withActive(final Train2 train) {
        if (active != null && active.getTrain() == train) {
            return this;
        }
        final int idx = indexOfTrain(train);
        if (idx < 0) return this;
        // Reached only when the train is not active. The set then has several trains, since a
        // single-train set matches only its active train.
        final TrainState block = trains.get(idx);
        return new ActiveTrainSet(block, trains);
    }

    public ActiveTrainSet releaseTrain(final Train2 train) {
        return applyTo(train, TrainState::withReleasing);
    }

    public ActiveTrainSet clearRoutes(final Train2 train) {
        return applyTo(train, TrainState::withoutRoutes);
    }

    public ActiveTrainSet clearExitRoutesOf(final Train2 train) {
        // Only the given train loses its exit routes.
        return applyTo(train, TrainState::withoutExitRoutes);
    }

    /** Returns a copy with the given train removed. */
    public ActiveTrainSet removeTrain(final Train2 train) {
        final int idx = indexOfTrain(train);
        if (idx < 0) return this;
        // One train and it matched, so removing it frees the block.
        if (trains.isEmpty()) {
            return FREE;
        }
        final ImmutableList<TrainState> newTrains = trains.removeAt(idx);
        final int size = newTrains.size();
        if (size == 0) {
            return FREE;
        }
        if (size == 1) {
            return new ActiveTrainSet(newTrains.getFirst(), EMPTY);
        }
        // Removing the first train makes the new first active; any other removal makes the last
        // train active. This holds only when the removed train was active; otherwise active stays.
        final TrainState newActive = active.getTrain() != train ? active
                : idx == 0 ? newTrains.getFirst() : newTrains.getLast();
        return new ActiveTrainSet(newActive, newTrains);
    }

    public int count() {
        if (active == null) return 0;
        return trains.isEmpty() ? 1 : trains.size();
    }

    public boolean isEmpty() {
        return active == null;
    }

    /** Updates the block action types of a specific train attached to this block. */
    public ActiveTrainSet updateAction(final Train2 train, final TrainPhase action, final float adjusted) {
        return applyTo(train, block -> block.withAction(action, adjusted));
    }

    /** Returns a copy of this block with the updated train position and speed for a specific train. */
    public ActiveTrainSet updatePosition(final Train2 train, final double position, final RailItem speed) {
        return applyTo(train, block -> block.withPosition(position, speed));
    }

    /** Returns a copy of this block with the given speed removed from all trains. */
    public ActiveTrainSet removeSpeed(final RailItem speed) {
        return applyToAll(t -> t.withoutSpeed(speed));
    }

    /** Returns a copy of this block with the given route element removed from all trains. */
    public ActiveTrainSet mapRoutes(final TrackElement element) {
        return applyToAll(t -> t.mapRoutes(element));
    }

    /** Returns a copy of this block with updated entry routes for a specific train. */
    public ActiveTrainSet updateRoutes(final Train2 train, final TrackRoute routes) {
        return applyTo(train, block -> block.withEntryRoutes(routes));
    }

    public ActiveTrainSet addRoute(final Train2 train, final Direction direction) {
        return containsTrain(train) ? this : insert(TrainState.route(train, direction));
    }

    public ActiveTrainSet addRouteWith(final Train2 train, final Direction direction, final TrackRoute routes) {
        return containsTrain(train) ? this : insert(TrainState.routeWithRoutes(train, direction, routes));
    }

    public ActiveTrainSet addShunt(final Train2 train, final Direction direction) {
        return containsTrain(train) ? this : insert(TrainState.shunt(train, direction));
    }

    public ActiveTrainSet addShuntWith(final Train2 train, final Direction direction, final TrackRoute routes) {
        return containsTrain(train) ? this : insert(TrainState.shuntWithRoutes(train, direction, routes));
    }

    public ActiveTrainSet addReleasing(final Train2 train, final Direction direction) {
        if (containsTrain(train)) return this;
        final TrainState block = TrainState.releasing(train, direction);
        if (active == null) {
            // If there is no active train, simply add as the active train.
            return ofActive(block);
        }
        // Unlike insert(), a PREV releasing train goes to the front and becomes active. Otherwise
        // it goes to the end and becomes active.
        if (direction.isPrev()) {
            // Previous direction: put at the start
            if (trains.isEmpty()) {
                // There is 1 train: add a new copy with a second train in front
                return ofPair(0, block, active);
            }
            // There are several trains: add a new copy with a new train set starting with block
            return ofList(0, trains.prepend(block));
        }
        // Otherwise: put at the end
        final int size = trains.size();
        if (size == 0) {
            // There is 1 train: add a new copy with a second train at the end
            return ofPair(1, active, block);
        }
        // There are several trains: add a new copy with a new train set and block at the end
        return ofList(size, trains.append(block));
    }

    /** Places (seeds) a position and speed on a train managed by this block, on a block side. */
    public ActiveTrainSet place(final Train2 train, final TrackSide side, final double position, final RailItem speed) {
        return place(train, side.toDirection(), position, speed);
    }

    /** Places (seeds) a position and speed on a train managed by this block. */
    public ActiveTrainSet place(final Train2 train, final Direction direction, final double position, final RailItem speed) {
        if (active == null) {
            return ofActive(TrainState.control(train, direction, position, speed));
        }
        if (trains.isEmpty()) {
            if (active.getTrain() == train) {
                final TrainState updated = active.withControl(direction, position, speed);
                if (updated == active) return this;
                return ofActive(updated);
            }
            final TrainState block = TrainState.control(train, direction, position, speed);
            // In place(), PREV appends and NEXT prepends, the reverse of addReleasing. The new
            // train becomes active either way.
            if (direction.isPrev()) {
                return ofPair(1, active, block);
            }
            return ofPair(0, block, active);
        }
        final int idx = trains.indexWhere(t -> t.getTrain() == train);
        if (idx < 0) {
            final TrainState block = TrainState.control(train, direction, position, speed);
            if (direction.isPrev()) {
                return ofList(trains.size(), trains.append(block));
            }
            return ofList(0, trains.prepend(block));
        }
        final TrainState old = trains.get(idx);
        final TrainState updated = old.withControl(direction, position, speed);
        if (updated == old) return this;
        // The updated train becomes active, even if another train was active before.
        return ofList(idx, trains.replaceAt(idx, updated));
    }

    /** Replaces the state of the given block train and makes it the active train. */
    public ActiveTrainSet block(final TrainState blockTrain) {
        requireNonNull(blockTrain, "blockTrain");
        final int idx = indexOfTrain(blockTrain.getTrain());
        if (idx < 0) return this;
        if (trains.isEmpty()) {
            return new ActiveTrainSet(blockTrain, EMPTY);
        }
        return new ActiveTrainSet(blockTrain, trains.replaceAt(idx, blockTrain));
    }

    /** Returns true if the given train is the active train and its state is pending. */
    public boolean isActivePending(final Train2 train) {
        return active != null && active.getTrain() == train && active.isPending();
    }

    /**
     * Clears the entry routes of the given train.
     * When {@code ownedCheck} is true, only clears if the entry routes are clear.
     */
    public ActiveTrainSet clearEntryRoutesOf(final Train2 train, final boolean ownedCheck) {
        final int idx = indexOfTrain(train);
        if (idx < 0) return this;
        if (trains.isEmpty()) {
            // ownedCheck keeps the routes unless isClear() holds for them.
            if (ownedCheck && !active.getEntryRoutes().isClear()) return this;
            final TrainState updated = active.withoutEntryRoutes();
            if (active == updated) return this;
            return ofActive(updated);
        }
        final Train2 actT = active.getTrain();
        // Works out the active train's index so that rebuilding with ofList keeps the same train
        // active.
        final int eIdx = (actT == train) ? idx : indexOfTrain(actT);
        final TrainState old = trains.get(idx);
        if (ownedCheck && !old.getEntryRoutes().isClear()) return this;
        final TrainState updated = old.withoutEntryRoutes();
        if (old == updated) return this;
        // The updated element replaces the old one at idx, so the active index stays valid.
        return ofList(eIdx, trains.replaceAt(idx, updated));
    }

    /**
     * Applies a transformation to the state of the given train.
     * Returns an equivalent set of trains with the transformed train, keeping the list structure intact.
     * If the train is not in this set, returns this set.
     */
    private ActiveTrainSet applyTo(final Train2 train, final UnaryOperator<TrainState> op) {
        if (active == null) return this;
        if (trains.isEmpty()) {
            final TrainState t = active;
            if (t.getTrain() == train) {
                final TrainState updated = op.apply(t);
                // A no-op result, checked by reference, returns this so callers can detect that
                // nothing changed.
                if (updated != t) return ofActive(updated);
            }
            return this;
        }
        final int idx = trains.indexWhere(t -> t.getTrain() == train);
        if (idx < 0) return this;
        final TrainState old = trains.get(idx);
        final TrainState updated = op.apply(old);
        if (old == updated) {
            return this;
        }
        final Train2 actT = active.getTrain();
        // Keeps the previously active train active after the update.
        final int eIdx = (actT == train) ? idx : indexOfTrain(actT);
        return ofList(eIdx, trains.replaceAt(idx, updated));
    }

    private ActiveTrainSet applyToAll(final UnaryOperator<TrainState> op) {
        if (trains.isEmpty()) {
            if (active != null) {
                final TrainState updated = op.apply(active);
                if (updated != active) return ofActive(updated);
            }
            return this;
        }
        final ImmutableList<TrainState> updated = trains.transform(op);
        // Relies on transform returning the same list when no element changed.
        if (updated == trains) return this;
        return ofList(getActiveIndex(), updated);
    }

    /**
     * Inserts a train into this set based on its direction (NEXT prepends, otherwise appends)
     * and makes it the active train.
     * The previously active train (if different) is kept in the list.
     *
     * @param t the block train to insert
     * @return the updated active block set
     */
    private ActiveTrainSet insert(final TrainState t) {
        if (active == null) {
            return ofActive(t);
        }
        final int size = trains.size();
        // NEXT goes in front and becomes active (index 0); any other direction goes at the end and
        // becomes active.
        if (t.getDirection().isNext()) {
            if (size == 0) {
                return ofPair(0, t, active);
            }
            return ofList(0, trains.prepend(t));
        }
        if (size == 0) {
            return ofPair(1, active, t);
        }
        return ofList(size, trains.append(t));
    }

    // ── Object ────────────────────────────────────────────────────────────────

    @Override
    public int hashCode() {
        return active != null ? active.hashCode() : 0;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        final ActiveTrainSet other = (ActiveTrainSet) obj;
        // An empty set is never equal to another instance, so FREE equals only itself and is not
        // equal to ZOMBIE.
        if (active == null) return false;
        return active.equals(other.active)
                && trains.sameElements(other.trains);
    }

    /**
     * Compares only train identities in order, ignoring states. Single-train sets compare their
     * active trains.
     */
    public boolean sameAs(final ActiveTrainSet other) {
        final int size = trains.size();
        if (size != other.trains.size()) {
            return false;
        }
        if (size == 0) {
            return this.getTrain() == other.getTrain();
        }
        for (int i = 0; i < size; i++) {
            if (trains.get(i).getTrain() != other.trains.get(i).getTrain()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        final int c = count();
        if (c == 0)
            return isZombie() ? "Zombie train" : "Free: No trains";
        return "#" + c + ", Active=" + active;
    }
}
