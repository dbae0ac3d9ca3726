package nl.gallafen.train.model;

import static nl.gallafen.util.Checks.requireNonNull;

import nl.gallafen.train.control4.LocomotiveItem;
import nl.gallafen.util.EqualityHelper;
import nl.gallafen.util.units.FloatUnits;
import nl.gallafen.util.units.Units;

/**
 * A snapshot of the state of a single train in a block.
 */
public final class TrainState {

    /**
     * Marker for an unknown position; test it with Double.isNaN, since NaN never compares equal to
     * itself.
     */
    public static final double NAN = Double.NaN;

    private final Train2 train;
    private final TrainPhase action;
    private final Direction direction;
    private final double position;
    private final RailItem speed;
    private final TrackRoute entryRoutes;
    private final TrackRoute exitRoutes;

    // ── Static factories ──────────────────────────────────────────────────────

    /** Control with a known position. */
    public static TrainState control(final Train2 train, final Direction direction,
                                     final double position, final RailItem speed) {
        requireNonNull(train, "train");
        return new TrainState(train, TrainPhase.CONTROL, direction, position, speed,
                TrackRoute.EMPTY, TrackRoute.EMPTY);
    }

    /** Releasing without a known block position. */
    public static TrainState releasing(final Train2 train, final Direction direction) {
        requireNonNull(train, "train");
        return new TrainState(train, TrainPhase.RELEASING, direction, NAN, null,
                TrackRoute.EMPTY, TrackRoute.EMPTY);
    }

    /** Route without a known block position. */
    public static TrainState route(final Train2 train, final Direction direction) {
        requireNonNull(train, "train");
        return new TrainState(train, TrainPhase.ROUTE, direction, NAN, null,
                TrackRoute.EMPTY, TrackRoute.EMPTY);
    }

    /** Route without a known block position, but with existing route requirements. */
    public static TrainState routeWithRoutes(final Train2 train, final Direction direction, final TrackRoute entryRoutes) {
        requireNonNull(train, "train");
        return new TrainState(train, TrainPhase.ROUTE, direction, NAN, null, entryRoutes, TrackRoute.EMPTY);
    }

    /** Shunt without a known block position. */
    public static TrainState shunt(final Train2 train, final Direction direction) {
        requireNonNull(train, "train");
        return new TrainState(train, TrainPhase.SHUNT, direction, NAN, null,
                TrackRoute.EMPTY, TrackRoute.EMPTY);
    }

    /** Shunt without a known block position, but with existing route requirements. */
    public static TrainState shuntWithRoutes(final Train2 train, final Direction direction, final TrackRoute routes) {
        requireNonNull(train, "train");
        return new TrainState(train, TrainPhase.SHUNT, direction, NAN, null, routes, TrackRoute.EMPTY);
    }

    /** Create from raw fields. */
    public static TrainState create(final Train2 train, final TrainPhase action,
                                    final Direction direction, final double position, final RailItem speed,
                                    final TrackRoute entryRoutes, final TrackRoute exitRoutes) {
        requireNonNull(train, "train");
        return new TrainState(train, action, direction, position, speed,
                entryRoutes, exitRoutes);
    }

    /** Control with trigger position. */
    public static TrainState controlAt(final Train2 train, final Direction direction, final float triggerAddressOrNAN) {
        requireNonNull(train, "train");
        return controlAtWithRoutes(train, direction, triggerAddressOrNAN, TrackRoute.EMPTY, TrackRoute.EMPTY);
    }

    /** Control with trigger position and route requirements. */
    public static TrainState controlAtWithRoutes(final Train2 train, final Direction direction,
                                                   final float triggerAddressOrNAN,
                                                   final TrackRoute entryRoutes,
                                                   final TrackRoute exitRoutes) {
        requireNonNull(train, "train");
        final double position = adjustedPosition(train, triggerAddressOrNAN);
        return new TrainState(train, TrainPhase.CONTROL, direction, position, null,
                entryRoutes, exitRoutes);
    }

    /** Computes offset-adjusted position from a raw trigger address. */
    public static double adjustedPosition(final Train2 train, final float positionOrNAN) {
        // A NaN trigger address yields a state with no position, so hasPosition() returns false.
        if (Float.isNaN(positionOrNAN)) return NAN;
        double n = Units.toDouble(positionOrNAN);
        final LocomotiveItem locoItem = train.getTimetable().getLeadEntry();
        if (locoItem != null) {
            final DecoderLocomotive loco = locoItem.getLocomotive();
            // An unusable locomotive makes the position unknown instead of applying an offset that
            // may not hold.
            if (!loco.isPlaying()) return NAN;
            final Direction2 trainDir = train.getTrainLocation();
            final double offset = loco.getTiming().getPosition();
            // Backward adds the offset; otherwise the position is mirrored around it. With offset
            // 10 and address 3, backward gives 13 and forward gives 7.
            if (locoItem.withDirection(trainDir).isBackward()) {
                n = n + offset;
            } else {
                n = offset - n;
            }
        }
        return n;
    }

    private TrainState(final Train2 train, final TrainPhase action,
                       final Direction direction, final double position, final RailItem speed,
                       final TrackRoute entryRoutes, final TrackRoute exitRoutes) {
        this.train = train;
        this.action = action;
        this.direction = direction;
        this.position = position;
        this.speed = speed;
        this.entryRoutes = entryRoutes;
        this.exitRoutes = exitRoutes;
    }

    // ── Accessors ─────────────────────────────────────────────────────────────

    public Train2 getTrain() {
        return train;
    }

    /** Returns true if this state corresponds to a locking action. */
    public boolean isLocked() {
        return action.isLocking();
    }

    /** Returns true if this train state is locked and oriented to the given block side. */
    public boolean isFacing(final TrackSide side) {
        return isFacing(side.toDirection());
    }

    /** Returns true if this train state is locked and oriented in the given direction. */
    public boolean isFacing(final Direction direction) {
        return action.isLocking() && this.direction == direction;
    }

    /** Returns true if this train state corresponds to a pending action. */
    public boolean isPending() {
        return action.isPending();
    }

    /** Returns true if this state is pending or holding. */
    public boolean isActive() {
        return action.isPending() || action.isHolding();
    }

    /** Returns true if the action of this train state is not known. */
    public boolean isUndetermined() {
        return action == TrainPhase.UNKNOWN;
    }

    /** Returns true if this train state is neither pending nor holding: the train stands. */
    public boolean isHalted() {
        return !isActive();
    }

    public TrainPhase getAction() {
        return action;
    }

    public Direction getDirection() {
        return direction;
    }

    public boolean hasPosition() {
        return !Double.isNaN(position);
    }

    /** Returns the stored position of the train, or NaN if unknown. */
    public double getPosition() {
        return position;
    }

    /**
     * Applies the offset in the reverse sense of adjustedPosition. Backward subtracts, so with
     * offset 10 a stored 13 returns 3. The forward mirror offset - n is its own inverse.
     */
    public float getAdjustedPosition() {
        double n = position;
        if (Double.isNaN(n)) return Float.NaN;
        LocomotiveItem locoItem = train.getTimetable().getLeadEntry();
        if (locoItem != null) {
            final DecoderLocomotive loco = locoItem.getLocomotive();
            if (!loco.isPlaying()) return Float.NaN;
            final Direction2 trainDir = train.getTrainLocation();
            final double offset = loco.getTiming().getPosition();
            if (locoItem.withDirection(trainDir).isBackward()) {
                n = n - offset;
            } else {
                n = offset - n;
            }
        }
        // The double is narrowed to float before conversion, so large or very precise positions
        // lose digits.
        return FloatUnits.toFloat((float) n);
    }

    /** Returns the side data of the given block on the side the train runs to. */
    public BlockSideInfo getPositionFor(final Block2 block) {
        return TrainHelper.getSideData(block, getDirection());
    }

    /** Returns the position of the train adjusted explicitly to a specific locomotive. */
    public float getPositionFor(final LocomotiveItem loco) {
        double n = position;
        if (Double.isNaN(n)) return Float.NaN;
        if (loco != null) {
            final DecoderLocomotive locomotive = loco.getLocomotive();
            if (!locomotive.isPlaying()) return Float.NaN;
            final Direction2 trainDir = train.getTrainLocation();
            final double offset = locomotive.getTiming().getPosition();
            if (loco.withDirection(trainDir).isBackward()) {
                n = n - offset;
            } else {
                n = offset - n;
            }
        }
        return FloatUnits.toFloat((float) n);
    }

    public RailItem getSpeed() {
        return speed;
    }

    public boolean hasRoutes() {
        return !entryRoutes.isEmpty() || !exitRoutes.isEmpty();
    }

    public TrackRoute getCombinedRoutes() {
        return entryRoutes.append(exitRoutes);
    }

    public boolean hasEntryRoutes() {
        return !entryRoutes.isEmpty();
    }

    public boolean hasExitRoutes() {
        return !exitRoutes.isEmpty();
    }

    public TrackRoute getEntryRoutes() {
        return entryRoutes;
    }

    public TrackRoute getExitRoutes() {
        return exitRoutes;
    }

    // ── Directional helpers ────────────────────────────────────────────────────

    public boolean isOppositeTo(final TrainState other) {
        return direction.opposes(other.getDirection());
    }

    public BlockSideInfo toLayoutTrack(final Block2 block) {
        return TrainHelper.getSideData(block, direction);
    }

    public BlockSideInfo toOppositeLayoutTrack(final Block2 block) {
        return TrainHelper.getSideData(block, direction.reverse());
    }

    // ── Route lookup ──────────────────────────────────────────────────────────

    public AccessoryStep findRoute(final TrackElement element) {
        final AccessoryStep step = entryRoutes.findItemByState(element);
        if (step == null && !exitRoutes.isEmpty()) {
            return exitRoutes.findItemByState(element);
        }
        return step;
    }

    // ── Object basics ─────────────────────────────────────────────────────────

    @Override
    public int hashCode() {
        return action.hashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        final TrainState other = (TrainState) obj;
        // Train and speed are compared by reference and routes by item. Two NaN positions count as
        // equal, so a state without a position equals a separate copy of itself.
        return action == other.action
                && train == other.train
                && direction == other.direction
                && (position == other.position || (Double.isNaN(position) && Double.isNaN(other.position)))
                && speed == other.speed
                && entryRoutes.sameItemsAs(other.entryRoutes)
                && exitRoutes.sameItemsAs(other.exitRoutes);
    }

    @Override
    public String toString() {
        return action + (train != null ? " by '" + train + "' in direction " + direction : "");
    }

    // ── State Transformers ────────────────────────────────────────────────────

    /** Returns a CONTROL copy of this state, keeping its routes. */
    public TrainState withControl(final Direction direction, final double position, final RailItem speed) {
        // Only a pending state with the same direction, speed and position is returned as is. A
        // non-pending state is always rebuilt as CONTROL, even when nothing else changes.
        if (action.isPending() && this.direction == direction && this.speed == speed
                && EqualityHelper.equalDoubles(this.position, position)) {
            return this;
        }
        return new TrainState(train, TrainPhase.CONTROL, direction, position, speed,
                entryRoutes, exitRoutes);
    }

    /** Returns a RELEASING copy of this state without position and speed, keeping its routes. */
    public TrainState withReleasing() {
        if (action == TrainPhase.RELEASING) {
            return this;
        }
        return new TrainState(train, TrainPhase.RELEASING, direction, NAN, null,
                entryRoutes, exitRoutes);
    }

    /** Returns a copy of this state with an updated position and/or speed. */
    public TrainState withPosition(final double position, final RailItem speed) {
        // Returning this on no change lets callers detect "nothing changed" by reference, as
        // ActiveTrainSet does.
        if (this.speed == speed && EqualityHelper.equalDoubles(this.position, position)) {
            return this;
        }
        return new TrainState(train, action, direction, position, speed,
                entryRoutes, exitRoutes);
    }

    /** Returns a copy of this state with updated entry routes. */
    public TrainState withEntryRoutes(final TrackRoute entryRoutes) {
        if (this.entryRoutes.sameItemsAs(entryRoutes)) {
            return this;
        }
        return new TrainState(train, action, direction, position, speed,
                entryRoutes, exitRoutes);
    }

    /** Returns a copy of this state with updated exit routes. */
    public TrainState withExitRoutes(final TrackRoute exitRoutes) {
        if (this.exitRoutes.sameItemsAs(exitRoutes)) {
            return this;
        }
        return new TrainState(train, action, direction, position, speed,
                this.entryRoutes, exitRoutes);
    }

    /** Returns a copy of this state with all entry routes removed. */
    public TrainState withoutEntryRoutes() {
        if (entryRoutes.isEmpty()) {
            return this;
        }
        return new TrainState(train, action, direction, position, speed,
                TrackRoute.EMPTY, exitRoutes);
    }

    /** Returns a copy of this state with all exit routes removed. */
    public TrainState withoutExitRoutes() {
        if (exitRoutes.isEmpty()) {
            return this;
        }
        return new TrainState(train, action, direction, position, speed,
                entryRoutes, TrackRoute.EMPTY);
    }

    /** Returns a copy of this state with all route requirements removed. */
    public TrainState withoutRoutes() {
        if (entryRoutes.isEmpty() && exitRoutes.isEmpty()) {
            return this;
        }
        return new TrainState(train, action, direction, position, speed,
                TrackRoute.EMPTY, TrackRoute.EMPTY);
    }

    /** Filters out a specific element from both entry and exit route requirements. */
    public TrainState mapRoutes(final TrackElement element) {
        TrackRoute entry = this.entryRoutes.withoutState(element);
        TrackRoute exit = this.exitRoutes.withoutState(element);
        // Reference comparison relies on withoutState returning the same instance when the element
        // is absent. A fresh equal instance would still produce a new state.
        if (this.entryRoutes == entry && this.exitRoutes == exit) {
            return this;
        }
        return new TrainState(train, action, direction, position, speed, entry, exit);
    }

    /** Returns a copy of this state with the speed removed if it matches the given speed. */
    public TrainState withoutSpeed(final RailItem speed) {
        // Speed is cleared only when the given instance is the current one, so stale removals from
        // other speed sources leave this state alone.
        if (this.speed != speed) {
            return this;
        }
        return new TrainState(train, action, direction, position, null,
                entryRoutes, exitRoutes);
    }

    /** Returns a copy of this state with a new speed. */
    public TrainState withSpeed(final RailItem speed) {
        if (this.speed == speed) {
            return this;
        }
        return new TrainState(train, action, direction, position, speed,
                entryRoutes, exitRoutes);
    }

    /**
     * Returns a new state from this state with a changed action.
     * <p>
     * The direction is turned to the opposite side and the exit routes become the entry routes.
     * The position is kept and shifted only when both the current and the new action are pending;
     * otherwise it becomes NaN.
     *
     * @param newAction The new action.
     * @param extraSpeed Value added to the train's own value to compute the position shift.
     * @return The newly created TrainState.
     */
    public TrainState withAction(final TrainPhase newAction, final float extraSpeed) {
        // A NaN position stays NaN whatever the actions are.
        double newPos = position;
        if (!Double.isNaN(position)) {
            if (isPending() && newAction.isPending()) {
                final LocomotiveItem locoItem = train.getTimetable().getLeadEntry();
                // The shift is extraSpeed plus the train's own speed, in the same units as the
                // position. With extraSpeed 2 and train speed 3, dist is 5, so a backward position
                // of 10 becomes 15.
                double dist = Units.toDouble(extraSpeed + train.getSpeed());
                if (locoItem != null) {
                    if (locoItem.withDirection(train.getTrainLocation()).isBackward()) {
                        newPos = newPos + dist;
                    } else {
                        newPos = newPos - dist;
                    }
                } else {
                    // Without a locomotive item the position is mirrored around dist instead of
                    // shifted.
                    newPos = dist - newPos;
                }
            } else {
                newPos = NAN;
            }
        }
        // The state is turned to face the other way, so the old exit routes become the entry
        // routes.
        final Direction movedDirection = direction.reverse();
        TrackRoute newRoutes = exitRoutes;
        // A holding action gets the SENTINEL exit routes in place of the old entry routes. Speed
        // is always dropped.
        TrackRoute exitRoutes = newAction.isHolding() ? TrackRoute.SENTINEL : this.entryRoutes;
        return new TrainState(train, newAction, movedDirection, newPos, null, newRoutes, exitRoutes);
    }
}
