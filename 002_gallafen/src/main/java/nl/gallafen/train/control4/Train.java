package nl.gallafen.train.control4;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.cache.file.FunctionList;
import nl.gallafen.train.control4.TrainListener;
import nl.gallafen.train.model.CabinPosition;
import nl.gallafen.train.model.Composition;
import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.Destination;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.FeedbackOffsets;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.Notice;
import nl.gallafen.train.model.ObjectType;
import nl.gallafen.train.model.Permissions;
import nl.gallafen.train.model.RequestCallback;
import nl.gallafen.train.model.RouteList;
import nl.gallafen.train.model.SpeedLimit;
import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.StopMode;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainField;
import nl.gallafen.train.model.TrainProperty;
import nl.gallafen.train.model.TrainRequest;
import nl.gallafen.train.model.TrainStatus;
import nl.gallafen.train.model.TrainStatusUpdate;
import nl.gallafen.train.model.TrainType;
import nl.gallafen.train.model.TripCallback;
import nl.gallafen.train.model.TripOptions;
import nl.gallafen.train.routing.StatusMessage;
import nl.gallafen.train.route.RouteState;
import nl.gallafen.train.measure.Gauge;
import nl.gallafen.util.FlagSet;

/**
 * Base for trains. Each set* method sends the change through the controller when one is attached
 * and applies it directly otherwise. The accepts* methods do the actual store and fire the events.
 */
public abstract class Train extends AbstractElement implements Train2 {

    private static final Logger LOGGER = Logger.getLogger(Train.class.getName());
    // speeds are kept as float bits
    private final AtomicInteger desiredSpeed;
    private final AtomicInteger actualSpeed;
    private final AtomicReference direction;
    private final AtomicReference controlType;
    private final AtomicReference routeState;
    private final AtomicReference routeInfo;
    private final ReentrantReadWriteLock statusLock;
    /**
     * The status is guarded by statusLock; read and write it only while holding that lock.
     */
    private TrainStatus status;

    public Train(String name, String description, boolean active) {
        super(name, description, TrainField.REGISTRY);
        Direction initialDirection = Direction.FORWARD;
        putProperty(TrainField.OPTIONS, DEFAULT_TRAIN_OPTIONS);
        putProperty(TrainField.GAUGE, Gauge.N);
        putProperty(TrainField.CABIN, CabinPosition.FRONT);
        defineProperty(TrainField.ACTIVE, active);
        putProperty(TrainField.LENGTH, DEFAULT_LENGTH);
        putProperty(TrainField.SPEED_LIMIT, SpeedLimit.DEFAULT);
        putProperty(TrainField.FEEDBACK_OFFSETS, FeedbackOffsets.DEFAULT);
        putProperty(TrainField.PERMISSIONS, Permissions.DEFAULT);
        putProperty(TrainField.COMPOSITION, Composition.EMPTY);
        putProperty(TrainField.FUNCTIONS, FunctionList.EMPTY);
        putProperty(TrainField.ROUTES, RouteList.EMPTY);
        putProperty(TrainField.COMBINED_PERMISSIONS, Permissions.DEFAULT);
        statusLock = new ReentrantReadWriteLock();
        status = TrainStatus.DEFAULT;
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
        return getProperty(TrainField.OPTIONS, FlagSet.class);
    }

    @Override
    public final void setChecks(FlagSet value) {
        setProperty(TrainField.OPTIONS, value);
    }

    @Override
    public final TrainType getType() {
        return getProperty(TrainField.TYPE, TrainType.class);
    }

    @Override
    public final void setType(TrainType value) {
        setProperty(TrainField.TYPE, value);
    }

    @Override
    public final Gauge getGauge() {
        return getProperty(TrainField.GAUGE, Gauge.class);
    }

    @Override
    public final void setGauge(Gauge value) {
        setProperty(TrainField.GAUGE, value);
    }

    @Override
    public final CabinPosition getCabin() {
        return getProperty(TrainField.CABIN, CabinPosition.class);
    }

    @Override
    public final void setCabin(CabinPosition value) {
        setProperty(TrainField.CABIN, value);
    }

    @Override
    public final boolean isActive() {
        return getBooleanProperty(TrainField.ACTIVE);
    }

    @Override
    public final void setActive(boolean value) {
        putProperty(TrainField.ACTIVE, value);
    }

    @Override
    public final boolean isActivationAllowed(boolean active) {
        // Deactivating is always allowed; activating needs a non-empty composition.
        return !active || !getComposition().isEmpty();
    }

    @Override
    public final float getLength() {
        return getFloatProperty(TrainField.LENGTH);
    }

    @Override
    public final void setLength(float value) {
        putProperty(TrainField.LENGTH, value);
    }

    @Override
    public final SpeedLimit getSpeedLimit() {
        return getProperty(TrainField.SPEED_LIMIT, SpeedLimit.class);
    }

    @Override
    public void setSpeedLimit(SpeedLimit value) {
        setProperty(TrainField.SPEED_LIMIT, value);
    }

    @Override
    public final Permissions getPermissions() {
        return getProperty(TrainField.PERMISSIONS, Permissions.class);
    }

    @Override
    public final void setPermissions(Permissions value) {
        setProperty(TrainField.PERMISSIONS, value);
    }

    @Override
    public final Permissions getCombinedPermissions() {
        return getProperty(TrainField.COMBINED_PERMISSIONS, Permissions.class);
    }

    @Override
    public final FeedbackOffsets getFeedbackOffsets() {
        return getProperty(TrainField.FEEDBACK_OFFSETS, FeedbackOffsets.class);
    }

    @Override
    public final void setFeedbackOffsets(FeedbackOffsets value) {
        setProperty(TrainField.FEEDBACK_OFFSETS, value);
    }

    @Override
    public final Composition getComposition() {
        return getProperty(TrainField.COMPOSITION, Composition.class);
    }

    @Override
    public final void setComposition(Composition value) {
        setProperty(TrainField.COMPOSITION, value);
    }

    @Override
    public final FunctionList getFunctions() {
        return getProperty(TrainField.FUNCTIONS, FunctionList.class);
    }

    @Override
    public final void setFunctions(FunctionList value) {
        setProperty(TrainField.FUNCTIONS, value);
    }

    @Override
    public final RouteList getRoutes() {
        return getProperty(TrainField.ROUTES, RouteList.class);
    }

    @Override
    public final void setRoutes(RouteList value) {
        setProperty(TrainField.ROUTES, value);
    }

    @Override
    public final void setRouteMode(ControlType2 type) {
        TrainController controller = (TrainController) getController();
        if (controller != null) {
            controller.requestControl(this, type);
        }
    }

    @Override
    public final void releaseRoute() {
        TrainController controller = (TrainController) getController();
        if (controller != null) {
            controller.releaseControl(this);
        }
    }

    @Override
    public final void stopRoute() {
        TrainController controller = (TrainController) getController();
        if (controller != null) {
            controller.stopRoute(this);
        }
    }

    @Override
    public final void resetState() {
        TrainController controller = (TrainController) getController();
        if (controller != null) {
            controller.resetState(this);
        } else {
            TrainUtil.resetState(this);
        }
    }

    @Override
    public final void postNotice(Notice notice) {
        fireNotice(notice);
    }

    @Override
    public final void stop() {
        setSpeed(0.0F);
    }

    @Override
    public final void halt() {
        // -1 is the halt marker; acceptsDesiredSpeed stores it as 0 and fires trainHalted.
        setSpeed(-1.0F);
    }

    @Override
    public final float getActualSpeed() {
        return Float.intBitsToFloat(actualSpeed.get());
    }

    @Override
    public final float getDesiredSpeed() {
        return Float.intBitsToFloat(desiredSpeed.get());
    }

    @Override
    public final void setSpeed(float speed) {
        requestSpeed(speed, Float.NaN);
    }

    @Override
    public final void requestSpeed(float speed, float rate) {
        TrainController controller = (TrainController) getController();
        if (controller == null) {
            acceptsDesiredSpeed(speed);
        } else if (TrainUtil.isSet(rate) || getDesiredSpeed() != speed) {
            controller.changeSpeed(this, speed, rate);
        }
    }

    @Override
    public final boolean acceptsActualSpeed(float speed) {
        int bits = Float.floatToIntBits(speed);
        float oldSpeed = Float.intBitsToFloat(actualSpeed.getAndSet(bits));
        // The comparison is on float values, so NaN never compares equal and every NaN write
        // counts as a change.
        boolean changed = oldSpeed != speed;
        if (changed) {
            if (LOGGER.isLoggable(Level.FINER)) {
                LOGGER.finer("Actual speed change: " + getKey() + " " + oldSpeed + "->" + speed);
            }
            fireActualSpeedChanged(oldSpeed);
        }
        return changed;
    }

    @Override
    public final boolean acceptsDesiredSpeed(float speed) {
        int bits = Float.floatToIntBits(speed);
        // a negative speed is stored as zero and reported as a halt
        float oldSpeed = Float.intBitsToFloat(desiredSpeed.getAndSet(speed < 0.0F ? 0 : bits));
        boolean changed = oldSpeed != speed;
        if (changed) {
            if (LOGGER.isLoggable(Level.FINER)) {
                LOGGER.finer("Desired speed change: " + getKey() + " " + oldSpeed + "->" + speed);
            }
            fireDesiredSpeedChanged(oldSpeed);
            if (speed < 0.0F) {
                fireHalted();
            }
        }
        return changed;
    }

    @Override
    public final void submitRequest(TrainRequest request, Location location, RequestCallback callback) {
        TrainController controller = (TrainController) getController();
        if (controller != null) {
            controller.submitRequest(this, request, location, callback);
        }
    }

    /**
     * All trip, request and control calls need a controller; without one they do nothing.
     */
    @Override
    public final void startTrip(Destination destination, TripOptions options, ControlType2 type, StopMode stopMode, TripCallback callback) {
        TrainController controller = (TrainController) getController();
        if (controller != null) {
            controller.startTrip(this, destination, options, type, stopMode, callback);
        }
    }

    @Override
    public final void driveToStation(StationData station, ControlType2 type) {
        TrainController controller = (TrainController) getController();
        if (controller != null) {
            controller.driveToStation(this, station, type);
        }
    }

    @Override
    public final TrainStatus getStatus() {
        ReentrantReadWriteLock.ReadLock lock = statusLock.readLock();
        lock.lock();
        try {
            return status;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public final void setStatus(TrainStatus value) {
        TrainController controller = (TrainController) getController();
        if (controller == null) {
            acceptsStatus(value);
        } else if (!getStatus().sameAs(value)) {
            controller.requestStatus(this, value);
        }
    }

    @Override
    public final boolean acceptsStatus(TrainStatus value) {
        boolean changed = false;
        ReentrantReadWriteLock.WriteLock lock = statusLock.writeLock();
        lock.lock();
        TrainStatus oldStatus;
        try {
            oldStatus = this.status;
            // The check and the swap happen under the write lock. Events fire after the lock is
            // released, so listeners can call getStatus without blocking.
            if (!oldStatus.sameAs(value)) {
                this.status = value;
                changed = true;
            }
        } finally {
            lock.unlock();
        }
        if (changed) {
            onStatusChanged(oldStatus, value);
            fireStatusChanged(oldStatus);
        }
        return changed;
    }

    @Override
    public final boolean updateStatus(TrainStatusUpdate update) {
        TrainController controller = (TrainController) getController();
        if (controller == null) {
            return acceptsStatusUpdate(update);
        }
        return controller.applyStatusUpdate(this, update);
    }

    @Override
    public final boolean acceptsStatusUpdate(TrainStatusUpdate update) {
        boolean changed = false;
        ReentrantReadWriteLock.WriteLock lock = statusLock.writeLock();
        lock.lock();
        TrainStatus oldStatus;
        TrainStatus newStatus;
        try {
            oldStatus = this.status;
            // update.apply runs while the write lock is held; it must not block or call back into
            // this train's status methods.
            newStatus = (TrainStatus) update.apply(oldStatus);
            if (!oldStatus.sameAs(newStatus)) {
                this.status = newStatus;
                changed = true;
            }
        } finally {
            lock.unlock();
        }
        if (changed) {
            onStatusChanged(oldStatus, newStatus);
            // onApplied runs after the hook and before the listeners, and only when the status
            // actually changed.
            update.onApplied(this);
            fireStatusChanged(oldStatus);
        }
        return changed;
    }

    protected void onStatusChanged(TrainStatus oldStatus, TrainStatus newStatus) {}

    @Override
    public final Direction getDirection() {
        return (Direction) direction.get();
    }

    @Override
    public final void toggleDirection() {
        Direction current = getDirection();
        // A moving train is halted before the direction changes. Only a positive desired speed
        // counts as moving, so a train that is already stopped is not halted again.
        if (getDesiredSpeed() > 0.0F) {
            halt();
        }
        // The direction flips only when the current direction allows reversing; otherwise only the
        // halt happens.
        if (current.canReverse()) {
            setDirection(current.opposite());
        }
    }

    @Override
    public final void requestDirectionUpdate() {
        if (getDesiredSpeed() > 0.0F) {
            halt();
        }
        TrainController controller = (TrainController) getController();
        if (controller == null) {
            updateDirection();
        } else {
            controller.updateDirection(this);
        }
    }

    @Override
    public final void setDirection(Direction value) {
        TrainController controller = (TrainController) getController();
        if (controller == null) {
            acceptsDirection(value);
        } else if (getDirection() != value) {
            controller.requestDirection(this, value);
        }
    }

    @Override
    public final boolean acceptsDirection(Direction value) {
        // Direction is compared by identity, so two equal but distinct instances would count as a
        // change.
        Direction oldDirection = (Direction) direction.getAndSet(value);
        boolean changed = oldDirection != value;
        if (changed) {
            // updateDirection runs before listeners are told, so subclasses have applied the
            // direction by the time events fire.
            updateDirection();
            fireDirectionChanged(oldDirection);
        }
        return changed;
    }

    @Override
    public void updateDirection() {}

    @Override
    public final ControlType2 getControlType() {
        return (ControlType2) controlType.get();
    }

    @Override
    public final void setMode(ControlType2 value) {
        TrainController controller = (TrainController) getController();
        if (controller == null) {
            acceptsControlType(value);
        } else if (getControlType() != value) {
            controller.requestControlType(this, value);
        }
    }

    @Override
    public final RouteState getTrackState() {
        return (RouteState) routeState.get();
    }

    @Override
    public final void setTrackState(RouteState value) {
        TrainController controller = (TrainController) getController();
        if (controller == null) {
            acceptsRouteState(value);
        } else if (getTrackState() != value) {
            controller.requestRouteState(this, value);
        }
    }

    @Override
    public final StatusMessage getSignal2() {
        return (StatusMessage) routeInfo.get();
    }

    @Override
    public final void setSignal(StatusMessage value) {
        TrainController controller = (TrainController) getController();
        if (controller == null) {
            updateSignal(value);
        } else if (getSignal2() != value) {
            controller.requestRouteInfo(this, value);
        }
    }

    @Override
    public final boolean acceptsControlType(ControlType2 value) {
        ControlType2 oldValue = (ControlType2) controlType.getAndSet(value);
        // The old value must not be null, since equals is called on it; the constructor sets
        // non-null defaults.
        boolean changed = !oldValue.equals(value);
        if (changed) {
            firePropertyChanged(TrainProperty.CONTROL_TYPE, oldValue);
        }
        return changed;
    }

    @Override
    public final boolean acceptsRouteState(RouteState value) {
        RouteState oldValue = (RouteState) routeState.getAndSet(value);
        boolean changed = !oldValue.equals(value);
        if (changed) {
            firePropertyChanged(TrainProperty.ROUTE_STATE, oldValue);
        }
        return changed;
    }

    @Override
    public final boolean updateSignal(StatusMessage value) {
        StatusMessage oldValue = (StatusMessage) routeInfo.getAndSet(value);
        boolean changed = !oldValue.equals(value);
        if (changed) {
            firePropertyChanged(TrainProperty.ROUTE_INFO, oldValue);
        }
        return changed;
    }

    protected final void fireNotice(Notice notice) {
        postEvent((Consumer<TrainListener>) listener -> {
            listener.noticePosted(this, notice);
        });
    }

    protected final void fireHalted() {
        postEvent((Consumer<TrainListener>) listener -> {
            listener.trainHalted(this);
        });
    }

    protected final void fireTrainChanged() {
        postEvent((Consumer<TrainListener>) listener -> {
            listener.trainChanged(this);
        });
    }

    protected final void fireTrainUpdated() {
        postEvent((Consumer<TrainListener>) listener -> {
            listener.trainUpdated(this);
        });
    }

    protected final void fireActualSpeedChanged(float oldSpeed) {
        postEvent((Consumer<TrainListener>) listener -> {
            listener.actualSpeedChanged(this, oldSpeed);
        });
    }

    protected final void fireDesiredSpeedChanged(float oldSpeed) {
        postEvent((Consumer<TrainListener>) listener -> {
            listener.desiredSpeedChanged(this, oldSpeed);
        });
    }

    /**
     * Unlike the other events, this one uses fireEvent and can be overridden.
     */
    protected void fireDirectionChanged(Direction oldDirection) {
        fireEvent((Consumer<TrainListener>) listener -> {
            listener.directionChanged(this, oldDirection);
        });
    }

    protected final void fireStatusChanged(TrainStatus oldStatus) {
        postEvent((Consumer<TrainListener>) listener -> {
            listener.statusChanged(this, oldStatus);
        });
    }

    protected final void firePropertyChanged(TrainProperty property, Object oldValue) {
        postEvent((Consumer<TrainListener>) listener -> {
            listener.propertyChanged(this, property, oldValue);
        });
    }

    @Override
    public String toString() {
        String key1 = getKey();
        String name = getName();
        TrainType type = getType();
        // The 10 extra chars are a starting size; the builder grows past it for type, length and
        // speed limit.
        StringBuilder sb = new StringBuilder(10 + key1.length() + name.length());
        sb.append(key1);
        if (name.length() > 0) {
            sb.append(" / ");
            sb.append(name);
        }
        if (type != null) {
            sb.append(", type=");
            sb.append(type.getKey());
        }
        sb.append(", length=");
        sb.append(getLength());
        sb.append(", speedLimit=");
        sb.append(getSpeedLimit());
        return sb.toString();
    }

    @Override
    public void setTrainController(TrainController value) {
        super.setController(value);
    }

}
