/*
 * Models a train whose configuration sits in the property store of AbstractElement. Its live state
 * sits in atomic fields and a lock-guarded reservation: desired and actual speed, direction,
 * control type, route state and status message. Most live setters forward the request to the
 * TrainListener container when one is set. When none is set, the matching direct method, such as
 * isSpeedBelow, isAt, hasBlock or reservesBlocks, changes the state itself. The direct methods
 * swap the value atomically and fire a listener event with the old value only when it changed.
 */
package nl.gallafen.train.control4;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.cache.file.FunctionList;
import nl.gallafen.train.control4.TrainListener;
import nl.gallafen.train.events.BogieListener;
import nl.gallafen.train.model.VehicleSide;
import nl.gallafen.train.model.Consist;
import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.BlockFacing;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.FeedbackOffsets;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.StopReason;
import nl.gallafen.train.model.ObjectType;
import nl.gallafen.train.model.BlockAccess;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.RouteSelection;
import nl.gallafen.train.model.SpeedLimit;
import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.RouteMode;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.TrainProperty2;
import nl.gallafen.train.model.InfoKind;
import nl.gallafen.train.model.BlockChangeType;
import nl.gallafen.train.model.LayoutBlockReservation;
import nl.gallafen.train.model.TrainUpdate;
import nl.gallafen.train.model.TrainType2;
import nl.gallafen.train.model.BlockState2;
import nl.gallafen.train.model.TrainLock;
import nl.gallafen.train.model.TrainMode;
import nl.gallafen.train.model.WaitPosition;
import nl.gallafen.train.routing.StatusMessage;
import nl.gallafen.train.route.RouteState;
import nl.gallafen.train.measure.Gauge;
import nl.gallafen.util.FlagSet;

public abstract class Train extends AbstractElement implements Train2 {

    private static final Logger LOGGER = Logger.getLogger(Train.class.getName());
    // speeds are kept as float bits
    private final AtomicInteger desiredSpeed;
    private final AtomicInteger actualSpeed;
    private final AtomicReference direction;
    private final AtomicReference controlType;
    private final AtomicReference routeState;
    private final AtomicReference routeInfo;
    /**
     * Guards only the reservation in status; the other live fields are atomics and need no lock.
     */
    private final ReentrantReadWriteLock statusLock;
    private LayoutBlockReservation status;
    /**
     * Mode and lock state are plain volatile fields: their setters store the value directly, never
     * forward to a controller and fire no event.
     */
    private volatile TrainMode mode = TrainMode.TRAIN;
    private volatile TrainLock lockState = TrainLock.FREE;

    public Train(String name, String description, boolean active) {
        super(name, description, TrainProperty2.DISPLAY_PROPERTIES);
        Direction2 initialDirection = Direction2.FORWARD;
        setValue(TrainProperty2.OPTIONS, TRAIN_TYPE);
        setValue(TrainProperty2.GAUGE, Gauge.N);
        setValue(TrainProperty2.CABIN, VehicleSide.FRONT);
        setValue(TrainProperty2.ACTIVE, active);
        setValue(TrainProperty2.LENGTH, DEFAULT_LENGTH);
        setValue(TrainProperty2.SPEED_LIMIT, SpeedLimit.NONE);
        setValue(TrainProperty2.FEEDBACK_OFFSETS, FeedbackOffsets.EMPTY);
        setValue(TrainProperty2.PERMISSIONS, BlockAccess.TRUE_EMPTY);
        setValue(TrainProperty2.COMPOSITION, Consist.EMPTY);
        setValue(TrainProperty2.FUNCTIONS, FunctionList.EMPTY);
        setValue(TrainProperty2.ROUTES, RouteSelection.EMPTY);
        setValue(TrainProperty2.COMBINED_PERMISSIONS, BlockAccess.TRUE_EMPTY);
        statusLock = new ReentrantReadWriteLock();
        status = LayoutBlockReservation.NONE;
        // Speeds start as zero bits, which decode to 0.0f. Direction starts FORWARD, control type
        // SEMI, route state NONE and the status message empty, all stored directly without events.
        desiredSpeed = new AtomicInteger();
        actualSpeed = new AtomicInteger();
        direction = new AtomicReference<>(initialDirection);
        controlType = new AtomicReference<>(ControlType2.SEMI);
        routeState = new AtomicReference<>(RouteState.NONE);
        routeInfo = new AtomicReference<>(StatusMessage.EMPTY);
    }

    @Override
    public final ObjectType getKind() {
        return ObjectType.TRAIN;
    }

    @Override
    public final FlagSet getChecks() {
        return (FlagSet) getValue(TrainProperty2.OPTIONS, FlagSet.class);
    }

    @Override
    public final void setChecks(FlagSet value) {
        updateValue(TrainProperty2.OPTIONS, value);
    }

    @Override
    public final TrainType2 getRoute() {
        return (TrainType2) getValue(TrainProperty2.TYPE, TrainType2.class);
    }

    @Override
    public final void setRoute(TrainType2 value) {
        updateValue(TrainProperty2.TYPE, value);
    }

    @Override
    public final Gauge getMotion() {
        return (Gauge) getValue(TrainProperty2.GAUGE, Gauge.class);
    }

    @Override
    public final void setMotion(Gauge value) {
        updateValue(TrainProperty2.GAUGE, value);
    }

    @Override
    public final VehicleSide getReservation() {
        return (VehicleSide) getValue(TrainProperty2.CABIN, VehicleSide.class);
    }

    @Override
    public final void setReservation(VehicleSide value) {
        updateValue(TrainProperty2.CABIN, value);
    }

    @Override
    public final boolean isActive() {
        return getBoolean(TrainProperty2.ACTIVE);
    }

    /**
     * A train is in use while its ACTIVE flag is set.
     */
    @Override
    public final boolean isEnabled() {
        return isActive();
    }

    @Override
    public final void setActive(boolean value) {
        putValue(TrainProperty2.ACTIVE, value);
    }

    @Override
    public final boolean isActivationAllowed(boolean active) {
        // Deactivation is always allowed. Activation is allowed only when the consist returned by
        // getTimetable is not empty, so isActivationAllowed(true) on a train with an empty consist
        // returns false.
        return !active || !getTimetable().isEmpty();
    }

    @Override
    public final float getSpeed() {
        return getFloat(TrainProperty2.LENGTH);
    }

    @Override
    public final void setSpeed(float value) {
        putValue(TrainProperty2.LENGTH, value);
    }

    @Override
    public final SpeedLimit getSpeedLimit() {
        return (SpeedLimit) getValue(TrainProperty2.SPEED_LIMIT, SpeedLimit.class);
    }

    @Override
    public void setSpeedLimit(SpeedLimit value) {
        updateValue(TrainProperty2.SPEED_LIMIT, value);
    }

    @Override
    public final TrainMode getMode() {
        return mode;
    }

    @Override
    public final void setMode(TrainMode mode) {
        this.mode = mode;
    }

    @Override
    public final TrainLock getLockState() {
        return lockState;
    }

    @Override
    public final void setLockState(TrainLock lockState) {
        this.lockState = lockState;
    }

    @Override
    public final BlockAccess getDriver() {
        return (BlockAccess) getValue(TrainProperty2.PERMISSIONS, BlockAccess.class);
    }

    @Override
    public final void setDriver(BlockAccess value) {
        updateValue(TrainProperty2.PERMISSIONS, value);
    }

    @Override
    public final BlockAccess getPendingDriver() {
        return (BlockAccess) getValue(TrainProperty2.COMBINED_PERMISSIONS, BlockAccess.class);
    }

    @Override
    public final FeedbackOffsets getOrders() {
        return (FeedbackOffsets) getValue(TrainProperty2.FEEDBACK_OFFSETS, FeedbackOffsets.class);
    }

    @Override
    public final void setOrders(FeedbackOffsets value) {
        updateValue(TrainProperty2.FEEDBACK_OFFSETS, value);
    }

    @Override
    public final Consist getTimetable() {
        return (Consist) getValue(TrainProperty2.COMPOSITION, Consist.class);
    }

    @Override
    public final void setTimetable(Consist value) {
        updateValue(TrainProperty2.COMPOSITION, value);
    }

    @Override
    public final FunctionList getHistory() {
        return (FunctionList) getValue(TrainProperty2.FUNCTIONS, FunctionList.class);
    }

    @Override
    public final void setHistory(FunctionList value) {
        updateValue(TrainProperty2.FUNCTIONS, value);
    }

    @Override
    public final RouteSelection getCabState() {
        return (RouteSelection) getValue(TrainProperty2.ROUTES, RouteSelection.class);
    }

    @Override
    public final void setCabState(RouteSelection value) {
        updateValue(TrainProperty2.ROUTES, value);
    }

    @Override
    public final void setRouteMode(ControlType2 type) {
        // This route request does nothing when no controller is attached.
        TrainListener controller = (TrainListener) getContainer();
        if (controller != null) {
            controller.onTrainLeft(this, type);
        }
    }

    @Override
    public final void releaseRoute() {
        TrainListener controller = (TrainListener) getContainer();
        if (controller != null) {
            controller.onTrainReversed(this);
        }
    }

    @Override
    public final void stopRoute() {
        TrainListener controller = (TrainListener) getContainer();
        if (controller != null) {
            controller.onTrainDerailed(this);
        }
    }

    @Override
    public final void resetState() {
        // With a controller this sends the same onTrainReversed call as releaseRoute; only without
        // one is the reset done locally through TrainUtil.
        TrainListener controller = (TrainListener) getContainer();
        if (controller != null) {
            controller.onTrainReversed(this);
        } else {
            TrainUtil.resetState(this);
        }
    }

    @Override
    public final void postNotice(StopReason notice) {
        fireNotice(notice);
    }

    @Override
    public final void stop() {
        // A speed of zero with a NaN rate reaches the controller only when the desired speed is
        // not already zero.
        setAcceleration(0.0F);
    }

    /**
     * Drives the train again at its desired speed. The request goes to the controller even when
     * the desired speed is unchanged, so a train that was held is sent its speed once more.
     */
    @Override
    public final void start() {
        setSpeedRange(getTargetSpeed(), 0.0F);
    }

    /**
     * Takes over the desired speed a vehicle of the train reports, without asking the controller.
     */
    protected final void setTrackSpeed(float speed) {
        // Listeners still receive the desired speed change and, for a negative speed, the halt
        // event.
        isSpeedBelow(speed);
    }

    @Override
    public final void emergencyStop() {
        // A negative speed marks an emergency stop. Without a controller, isSpeedBelow stores zero
        // and fires the halt event; with one, -1 goes to the controller.
        setAcceleration(-1.0F);
    }

    @Override
    public final float getAcceleration() {
        // Both speed getters decode the int bits stored by isSpeedAbove and isSpeedBelow back into
        // a float.
        return Float.intBitsToFloat(actualSpeed.get());
    }

    @Override
    public final float getTargetSpeed() {
        return Float.intBitsToFloat(desiredSpeed.get());
    }

    @Override
    public final void setAcceleration(float speed) {
        // A NaN rate means no rate was given, so setSpeedRange forwards only when the speed
        // differs from the current desired speed.
        setSpeedRange(speed, Float.NaN);
    }

    @Override
    public final void setSpeedRange(float speed, float rate) {
        TrainListener controller = (TrainListener) getContainer();
        if (controller == null) {
            // Without a controller the speed becomes the desired speed at once and the rate is
            // ignored.
            isSpeedBelow(speed);
        } else if (!Float.isNaN(rate) || getTargetSpeed() != speed) {
            controller.onTrainMoved(this, speed, rate);
        }
    }

    @Override
    public final boolean isSpeedAbove(float speed) {
        int bits = Float.floatToIntBits(speed);
        // getAndSet stores the new bits and returns the old ones in one step, so the old speed
        // passed to listeners is exactly the value that was replaced.
        float oldSpeed = Float.intBitsToFloat(actualSpeed.getAndSet(bits));
        boolean changed = oldSpeed != speed;
        if (changed) {
            if (LOGGER.isLoggable(Level.FINER)) {
                LOGGER.finer("Actual speed change: " + getElementName() + " " + oldSpeed + "->" + speed);
            }
            fireActualSpeedChanged(oldSpeed);
        }
        return changed;
    }

    @Override
    public final boolean isSpeedBelow(float speed) {
        int bits = Float.floatToIntBits(speed);
        // a negative speed is stored as zero and reported as a halt
        float oldSpeed = Float.intBitsToFloat(desiredSpeed.getAndSet(speed < 0.0F ? 0 : bits));
        // The test compares against the requested speed, not the stored zero. With 0.0 stored,
        // each call with -1.0 counts as a change, because the stored value stays 0.0, and each
        // fires both the desired speed event and the halt event.
        boolean changed = oldSpeed != speed;
        if (changed) {
            if (LOGGER.isLoggable(Level.FINER)) {
                LOGGER.finer("Desired speed change: " + getElementName() + " " + oldSpeed + "->" + speed);
            }
            fireDesiredSpeedChanged(oldSpeed);
            if (speed < 0.0F) {
                fireHalted();
            }
        }
        return changed;
    }

    @Override
    public final void applyBlockChange(BlockChangeType request, Block2 location, Direction callback) {
        TrainListener controller = (TrainListener) getContainer();
        if (controller != null) {
            // TrackSide.valueOf looks up the constant with the same name as the Direction value,
            // so both enums need matching constant names, or an IllegalArgumentException is
            // thrown.
            controller.onTrainPlatformReached(this, request, location, TrackSide.valueOf(callback.name()));
        }
    }

    @Override
    public final void applyRouting(BlockFacing destination, WaitPosition options, ControlType2 type, RouteMode stopMode, BlockState2 callback) {
        // Routing and station requests are passed unchanged to the controller and have no effect
        // when none is attached.
        TrainListener controller = (TrainListener) getContainer();
        if (controller != null) {
            controller.canTrainProceed(this, destination, options, type, stopMode, callback);
        }
    }

    @Override
    public final void applyEvent(StationData station, ControlType2 type) {
        TrainListener controller = (TrainListener) getContainer();
        if (controller != null) {
            controller.canTrainOccupy(this, station, type);
        }
    }

    @Override
    public final LayoutBlockReservation getBlockReservation() {
        // The read lock lets several threads read the reservation at once, while reservesBlocks
        // and removeUpdate hold the write lock for their compare-and-replace.
        ReentrantReadWriteLock.ReadLock lock = statusLock.readLock();
        lock.lock();
        try {
            return status;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public final void setBlockReservation(LayoutBlockReservation value) {
        TrainListener controller = (TrainListener) getContainer();
        // Without a controller the reservation is applied locally. With one, it is forwarded only
        // when sameAs reports a difference, so an equal reservation in a new object is not sent.
        if (controller == null) {
            reservesBlocks(value);
        } else if (!getBlockReservation().sameAs(value)) {
            controller.onTrainLengthChanged(this, value);
        }
    }

    @Override
    public final boolean reservesBlocks(LayoutBlockReservation value) {
        boolean changed = false;
        ReentrantReadWriteLock.WriteLock lock = statusLock.writeLock();
        lock.lock();
        LayoutBlockReservation oldStatus;
        try {
            oldStatus = this.status;
            // The comparison and the replacement happen under one write lock, so two concurrent
            // callers cannot both see the old reservation and both report a change.
            if (!oldStatus.sameAs(value)) {
                this.status = value;
                changed = true;
            }
        } finally {
            lock.unlock();
        }
        // The hook and the status event run after the lock is released, so subclass and listener
        // code never runs while the write lock is held. oldStatus is still the value that was
        // replaced.
        if (changed) {
            onStateChanged(oldStatus, value);
            fireStatusChanged(oldStatus);
        }
        return changed;
    }

    @Override
    public final boolean addUpdate(TrainUpdate update) {
        TrainListener controller = (TrainListener) getContainer();
        if (controller == null) {
            // Without a controller the update is applied locally and its result returned; with
            // one, the result of canTrainEnter is returned.
            return removeUpdate(update);
        }
        return controller.canTrainEnter(this, update);
    }

    @Override
    public final boolean removeUpdate(TrainUpdate update) {
        boolean changed = false;
        ReentrantReadWriteLock.WriteLock lock = statusLock.writeLock();
        lock.lock();
        LayoutBlockReservation oldStatus;
        LayoutBlockReservation newStatus;
        try {
            oldStatus = this.status;
            // The update computes the new reservation from the current one inside the lock, so no
            // other change can come between the read and the write.
            newStatus = (LayoutBlockReservation) update.apply(oldStatus);
            if (!oldStatus.sameAs(newStatus)) {
                this.status = newStatus;
                changed = true;
            }
        } finally {
            lock.unlock();
        }
        if (changed) {
            // After the hook, update.update receives the train, and the status event fires last
            // with the old reservation.
            onStateChanged(oldStatus, newStatus);
            update.update(this);
            fireStatusChanged(oldStatus);
        }
        return changed;
    }

    protected void onStateChanged(LayoutBlockReservation oldStatus, LayoutBlockReservation newStatus) {}

    @Override
    public final Direction2 getTrainLocation() {
        return (Direction2) direction.get();
    }

    @Override
    public final void toggleDirection() {
        Direction2 current = getTrainLocation();
        // A positive desired speed triggers an emergency stop before the direction flips.
        if (getTargetSpeed() > 0.0F) {
            emergencyStop();
        }
        // Only a direction whose isMoving is true is reversed; any other value is left as it is,
        // so toggling has no effect there.
        if (current.isMoving()) {
            setTrainLocation(current.reverse());
        }
    }

    @Override
    public final void requestDirectionUpdate() {
        if (getTargetSpeed() > 0.0F) {
            emergencyStop();
        }
        TrainListener controller = (TrainListener) getContainer();
        if (controller == null) {
            // Without a controller only the cab state is cleared; with one, onTrainStopped is sent
            // instead.
            clearCabState();
        } else {
            controller.onTrainStopped(this);
        }
    }

    @Override
    public final void setTrainLocation(Direction2 value) {
        TrainListener controller = (TrainListener) getContainer();
        if (controller == null) {
            isAt(value);
        } else if (getTrainLocation() != value) {
            controller.onTrainAssigned(this, value);
        }
    }

    @Override
    public final boolean isAt(Direction2 value) {
        Direction2 oldDirection = (Direction2) direction.getAndSet(value);
        // Directions are compared by identity. A change clears the cab state before listeners are
        // told, and the direction event is delivered through forEachListener rather than the
        // asynchronous form the other events use.
        boolean changed = oldDirection != value;
        if (changed) {
            clearCabState();
            fireDirectionChanged(oldDirection);
        }
        return changed;
    }

    @Override
    public void clearCabState() {}

    @Override
    public final ControlType2 getControlType() {
        return (ControlType2) controlType.get();
    }

    @Override
    public final void setMode(ControlType2 value) {
        TrainListener controller = (TrainListener) getContainer();
        // Without a controller, hasBlock stores the control type and fires the CONTROL_TYPE
        // change. With one, onTrainEntered is sent only when the type differs by identity.
        if (controller == null) {
            hasBlock(value);
        } else if (getControlType() != value) {
            controller.onTrainEntered(this, value);
        }
    }

    @Override
    public final RouteState getTrackState() {
        return (RouteState) routeState.get();
    }

    @Override
    public final void setTrackState(RouteState value) {
        TrainListener controller = (TrainListener) getContainer();
        // Same pattern for the route state: setRouteState applies it locally, or
        // onTrainSignalPassed passes it to the controller.
        if (controller == null) {
            setRouteState(value);
        } else if (getTrackState() != value) {
            controller.onTrainSignalPassed(this, value);
        }
    }

    @Override
    public final StatusMessage getStatusMessage() {
        return (StatusMessage) routeInfo.get();
    }

    @Override
    public final void setSignal(StatusMessage value) {
        TrainListener controller = (TrainListener) getContainer();
        // Same pattern for the status message, using updateSignal locally or onTrainRouteChanged
        // through the controller.
        if (controller == null) {
            updateSignal(value);
        } else if (getStatusMessage() != value) {
            controller.onTrainRouteChanged(this, value);
        }
    }

    @Override
    public final boolean hasBlock(ControlType2 value) {
        ControlType2 oldValue = (ControlType2) controlType.getAndSet(value);
        // Changes are detected with equals. The listener event carries the property kind and the
        // value that was replaced.
        boolean changed = !oldValue.equals(value);
        if (changed) {
            firePropertyChanged(InfoKind.CONTROL_TYPE, oldValue);
        }
        return changed;
    }

    @Override
    public final boolean setRouteState(RouteState value) {
        RouteState oldValue = (RouteState) routeState.getAndSet(value);
        boolean changed = !oldValue.equals(value);
        if (changed) {
            firePropertyChanged(InfoKind.ROUTE_STATE, oldValue);
        }
        return changed;
    }

    @Override
    public final boolean updateSignal(StatusMessage value) {
        StatusMessage oldValue = (StatusMessage) routeInfo.getAndSet(value);
        boolean changed = !oldValue.equals(value);
        if (changed) {
            firePropertyChanged(InfoKind.ROUTE_INFO, oldValue);
        }
        return changed;
    }

    /**
     * Every event helper except fireDirectionChanged dispatches through forEachListenerAsync. Each
     * passes its BogieListener callback the train and, where one applies, the notice or the
     * replaced value.
     */
    protected final void fireNotice(StopReason notice) {
        forEachListenerAsync((Consumer<BogieListener>) listener -> {
            listener.onBogieSpec(this, notice);
        });
    }

    protected final void fireHalted() {
        forEachListenerAsync((Consumer<BogieListener>) listener -> {
            listener.onBogieReset(this);
        });
    }

    protected final void fireTrainChanged() {
        forEachListenerAsync((Consumer<BogieListener>) listener -> {
            listener.onBogieOpen(this);
        });
    }

    protected final void fireTrainUpdated() {
        forEachListenerAsync((Consumer<BogieListener>) listener -> {
            listener.onBogieDone(this);
        });
    }

    protected final void fireActualSpeedChanged(float oldSpeed) {
        forEachListenerAsync((Consumer<BogieListener>) listener -> {
            listener.onBogieSpeed(this, oldSpeed);
        });
    }

    protected final void fireDesiredSpeedChanged(float oldSpeed) {
        forEachListenerAsync((Consumer<BogieListener>) listener -> {
            listener.onBogieLoad(this, oldSpeed);
        });
    }

    /**
     * Not final, unlike the other event helpers, so subclasses may change how direction changes
     * are delivered.
     */
    protected void fireDirectionChanged(Direction2 oldDirection) {
        forEachListener((Consumer<BogieListener>) listener -> {
            listener.onBogieChange(this, oldDirection);
        });
    }

    protected final void fireStatusChanged(LayoutBlockReservation oldStatus) {
        forEachListenerAsync((Consumer<BogieListener>) listener -> {
            listener.onBogieAxle(this, oldStatus);
        });
    }

    protected final void firePropertyChanged(InfoKind property, Object oldValue) {
        forEachListenerAsync((Consumer<BogieListener>) listener -> {
            listener.onBogieDetail(this, property, oldValue);
        });
    }

    @Override
    public String toString() {
        // Builds the name, then " / " and the description when it is not empty, then the type name
        // when set, the getSpeed value labelled length, and the speed limit.
        String key = getElementName();
        String name = getDescription();
        TrainType2 type = getRoute();
        StringBuilder sb = new StringBuilder(10 + key.length() + name.length());
        sb.append(key);
        if (name.length() > 0) {
            sb.append(" / ");
            sb.append(name);
        }
        if (type != null) {
            sb.append(", type=");
            sb.append(type.getElementName());
        }
        sb.append(", length=");
        sb.append(getSpeed());
        sb.append(", speedLimit=");
        sb.append(getSpeedLimit());
        return sb.toString();
    }

    @Override
    public void setBehaviour(TrainListener value) {
        super.setContainer(value);
    }

}
