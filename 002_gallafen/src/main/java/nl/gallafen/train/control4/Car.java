/*
 * Models a car as an abstract vehicle whose configuration lives in a keyed property set
 * (CarProperty) and whose fast-changing runtime state (speed step, desired speed, direction,
 * control type, position, lanes, route state and route info) lives in atomics. Most runtime
 * setters follow one pattern: with a TrainEventListener container they forward the request to it,
 * usually only when the value differs, and without one they call the matching update* method
 * directly. Each update* method swaps its atomic, compares with the old value and, on a change,
 * calls the StatusListener callback with that old value. Property changes reach item listeners
 * through handleEntity and applyStatus, and position changes also queue a route-update
 * notification.
 */
package nl.gallafen.train.control4;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.events.StatusListener;
import nl.gallafen.train.model.Register;
import nl.gallafen.train.model.Address2;
import nl.gallafen.train.model.BitMask;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.ParameterList;
import nl.gallafen.train.model.LaneControl;
import nl.gallafen.train.model.CarProperty;
import nl.gallafen.train.model.StatusChange;
import nl.gallafen.train.model.CarType;
import nl.gallafen.train.model.CvAction;
import nl.gallafen.train.model.Delay;
import nl.gallafen.train.model.EventDispatcher;
import nl.gallafen.train.model.FeedbackOffsets;
import nl.gallafen.train.model.FuelSetting;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.ImageResource;
import nl.gallafen.train.model.InfoKind;
import nl.gallafen.train.model.LaneSet;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.Maintenance;
import nl.gallafen.train.model.MassSimulation;
import nl.gallafen.train.model.MassSource;
import nl.gallafen.train.model.NodeSet;
import nl.gallafen.train.model.ObjectType;
import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.SparseTable;
import nl.gallafen.train.model.SpeedLimit;
import nl.gallafen.train.model.SpeedTable;
import nl.gallafen.train.model.TrackPosition;
import nl.gallafen.train.model.TypedEntity;
import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.VehicleType2;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.listener2.BaseListener;
import nl.gallafen.train.model.decoder.DecoderType;
import nl.gallafen.train.control.protocol.GenericProtocol;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.train.route.RouteState;
import nl.gallafen.train.path.RouteStrategy;
import nl.gallafen.train.routing.StatusMessage;
import nl.gallafen.util.EqualityHelper;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.ListenerList;

public abstract class Car extends AbstractVehicle2 implements ControlledVehicle, Item2 {
    private static final Logger LOGGER = Logger.getLogger(Car.class.getName());
    /**
     * The same decoder type is handed to the superclass constructor and stored as the DECODER
     * property, so getScheme returns it until setScheme replaces it.
     */
    private static final DecoderType DEFAULT_DECODER = GenericProtocol.DEFAULT_INSTANCE;

    /**
     * Runtime state is kept outside the property set; each update* method swaps one of these with
     * getAndSet and decides whether anything changed from the old value it gets back.
     */
    private final AtomicReference controlType;
    private final AtomicReference direction;
    private final AtomicInteger decoderStep;
    // holds the raw int bits of the desired speed float
    private final AtomicInteger desiredSpeed;
    private final AtomicReference motion;
    private final AtomicReference stateCheck;
    private final AtomicReference routeState;
    private final AtomicReference routeInfo;
    private final AtomicReference route;
    /**
     * itemListeners are called on every CarProperty change through applyStatus; massListeners are
     * only added and removed in this class.
     */
    private final ListenerList massListeners = ListenerList.create();
    private final ListenerList itemListeners = ListenerList.create();
    /**
     * The symbol is a plain volatile field rather than a property, so setSymbol notifies no
     * listener.
     */
    private volatile ImageResource symbol = ImageResource.NONE;

    protected Car(String cardId, String tag, CarType type, boolean active) {
        super(cardId, tag, DEFAULT_DECODER, CarProperty.PROPERTY_SET);
        // Each configuration key gets a default here; SPEED_INFO and INTERFACE are left unset by
        // this constructor.
        setValue(CarProperty.OPTIONS, PROPERTY_KEY);
        setValue(CarProperty.ADDRESS, AddressList.EMPTY);
        assignBoolean(CarProperty.ACTIVE, active);
        setValue(CarProperty.DECODER, DEFAULT_DECODER);
        setValue(CarProperty.DECODER_ID, Address2.NULL);
        setValue(CarProperty.CONFIGURATION, ParameterList.DEFAULT);
        setValue(CarProperty.TYPE, type);
        setValue(CarProperty.LENGTH, DEFAULT_LENGTH);
        setValue(CarProperty.SPEED_LIMIT, SpeedLimit.NONE);
        assignInt(CarProperty.PROFILE, 1);
        setValue(CarProperty.DELAY, Delay.DEFAULT);
        setValue(CarProperty.ACCELERATION, MassSimulation.NONE);
        setValue(CarProperty.DECELERATION, MassSimulation.NONE);
        setValue(CarProperty.FUNCTIONS_INFO, SparseTable.EMPTY);
        setValue(CarProperty.FEEDBACK_OFFSETS, FeedbackOffsets.EMPTY);
        setValue(CarProperty.PERMISSIONS, LaneSet.EMPTY);
        setValue(CarProperty.MAINTENANCE, Maintenance.NONE);
        setValue(CarProperty.FUEL, FuelSetting.NO_FUEL);
        setValue(CarProperty.IMAGE, ImageResource.NONE);
        setValue(CarProperty.ROUTES, NodeSet.EMPTY);
        // Runtime state starts as semi control, forward, speed step 0, desired speed bits 0 (which
        // decode to 0.0F), zero position, no lanes, no route state, an empty status message and no
        // route strategy.
        this.controlType = new AtomicReference<>(ControlType2.SEMI);
        this.direction = new AtomicReference<>(Direction2.FORWARD);
        this.decoderStep = new AtomicInteger();
        this.desiredSpeed = new AtomicInteger();
        this.motion = new AtomicReference<>(TrackPosition.ZERO);
        this.stateCheck = new AtomicReference<>(LaneControl.none);
        this.routeState = new AtomicReference<>(RouteState.NONE);
        this.routeInfo = new AtomicReference<>(StatusMessage.EMPTY);
        this.route = new AtomicReference<>();
    }

    @Override
    public final MassSource getSignal() {
        return this;
    }

    @Override
    public final ObjectType getType() {
        return ObjectType.CAR;
    }

    @Override
    public RouteStrategy getPosition() {
        // Returns null until setRouteStrategy has stored a strategy.
        return (RouteStrategy) route.get();
    }

    @Override
    public void setRouteStrategy(RouteStrategy routeInfo) {
        // The strategy being replaced, not the new one, receives onStart; nothing is called when
        // no strategy was stored before.
        RouteStrategy doc = (RouteStrategy) route.getAndSet(routeInfo);
        if (doc != null) {
            doc.onStart();
        }
    }

    @Override
    public final VehicleType2 getVehicleType() {
        return VehicleType2.CAR;
    }

    @Override
    public final FlagSet getChecks() {
        return (FlagSet) getValue(CarProperty.OPTIONS, FlagSet.class);
    }

    @Override
    public final void setChecks(FlagSet profile) {
        updateValue(CarProperty.OPTIONS, profile);
    }

    @Override
    public final DecoderType getScheme() {
        return (DecoderType) getValue(CarProperty.DECODER, DecoderType.class);
    }

    @Override
    public final Controller getController() {
        return (Controller) getValue(CarProperty.INTERFACE, Controller.class);
    }

    @Override
    public final void setScheme(DecoderType type) {
        updateValue(CarProperty.DECODER, type);
    }

    @Override
    public final Address2 getAddress() {
        return (Address2) getValue(CarProperty.DECODER_ID, Address2.class);
    }

    @Override
    public final void setAddress(Address2 address) {
        updateValue(CarProperty.DECODER_ID, address);
    }

    @Override
    public final ParameterList getConfig() {
        return (ParameterList) getValue(CarProperty.CONFIGURATION, ParameterList.class);
    }

    @Override
    public final void setConfig(ParameterList id) {
        updateValue(CarProperty.CONFIGURATION, id);
    }

    @Override
    public final boolean isActive() {
        return getBoolean(CarProperty.ACTIVE);
    }

    @Override
    public final void setActive(boolean active) {
        setValue(CarProperty.ACTIVE, active);
    }

    @Override
    public final ControlType2 getControlType() {
        return (ControlType2) controlType.get();
    }

    @Override
    public final void setMode(ControlType2 value) {
        // With a container, the change is only requested and is skipped if the control type is
        // already equal; without one it is applied at once through updateControlType.
        TrainEventListener listener = (TrainEventListener) getContainer();
        if (listener == null) {
            updateControlType(value);
        } else if (getControlType() != value) {
            listener.requestControl(this, value);
        }
    }

    @Override
    public final CarType getDriver() {
        return (CarType) getValue(CarProperty.TYPE, CarType.class);
    }

    @Override
    public final void setDriver(CarType type) {
        updateValue(CarProperty.TYPE, type);
    }

    @Override
    public final AddressList getRoute() {
        return (AddressList) getValue(CarProperty.ADDRESS, AddressList.class);
    }

    @Override
    public final void setRoute(AddressList address) {
        updateValue(CarProperty.ADDRESS, address);
    }

    @Override
    public final void refresh() {
        // Without a container there is nothing to reset and the call does nothing.
        TrainEventListener listener = (TrainEventListener) getContainer();
        if (listener != null) {
            listener.reset(this);
        }
    }

    @Override
    public final void process(Controller controller, Identifier source,
                              Register action, CvAction cvAction) {
        // Programming requests are only passed on to the container; a car without one ignores
        // them.
        TrainEventListener listener = (TrainEventListener) getContainer();
        if (listener != null) {
            listener.process(this, controller, source, action, cvAction);
        }
    }

    @Override
    public final void reverseDirection() {
        TrainEventListener listener = (TrainEventListener) getContainer();
        if (listener != null) {
            // Resets rather than toggles: if the car has a non-zero speed step or points away from
            // its default direction, the container is asked for step 0 in the default direction.
            // Example: step 5 facing forward with forward as default still sends step 0 forward.
            int speed = getSpeed3();
            Direction2 defaultDirection = getDefaultDirection();
            if (speed > 0 || (getDirection() != defaultDirection)) {
                listener.setDirectionAt(this, 0, defaultDirection);
            }
            // All function flags are cleared as well, but only when at least one is set.
            if (getFunctionGroup().any()) {
                listener.setGroupMask(this, BitMask.EMPTY);
            }
        }
    }

    @Override
    public final float getSpeed() {
        return getFloat(CarProperty.LENGTH);
    }

    @Override
    public final void setSpeed(float value) {
        setValue(CarProperty.LENGTH, value);
    }

    @Override
    public final float getLength() {
        return getSpeed();
    }

    @Override
    public final Delay getPlaybackState() {
        return (Delay) getValue(CarProperty.DELAY, Delay.class);
    }

    @Override
    public final void setPlaybackState(Delay state) {
        updateValue(CarProperty.DELAY, state);
    }

    @Override
    public final FeedbackOffsets getState() {
        return (FeedbackOffsets) getValue(CarProperty.FEEDBACK_OFFSETS,
                FeedbackOffsets.class);
    }

    @Override
    public final void setState(FeedbackOffsets state) {
        updateValue(CarProperty.FEEDBACK_OFFSETS, state);
    }

    @Override
    public final MassSimulation getMassFront() {
        return (MassSimulation) getValue(CarProperty.ACCELERATION, MassSimulation.class);
    }

    @Override
    public final void setAcceleration(MassSimulation acc) {
        updateValue(CarProperty.ACCELERATION, acc);
    }

    @Override
    public final MassSimulation getMassBack() {
        return (MassSimulation) getValue(CarProperty.DECELERATION, MassSimulation.class);
    }

    @Override
    public final void setDeceleration(MassSimulation dec) {
        updateValue(CarProperty.DECELERATION, dec);
    }

    @Override
    public final SpeedLimit getOwner() {
        return (SpeedLimit) getValue(CarProperty.SPEED_LIMIT, SpeedLimit.class);
    }

    @Override
    public void setOwner(SpeedLimit owner) {
        updateValue(CarProperty.SPEED_LIMIT, owner);
    }

    @Override
    public final boolean isPlaying() {
        // True once a SPEED_INFO table has been stored through setLoad.
        return getKind() != null;
    }

    @Override
    public final SpeedTable getKind() {
        return (SpeedTable) getValue(CarProperty.SPEED_INFO, SpeedTable.class);
    }

    public final SpeedTable getSpeedInfo(Direction2 direction) {
        // Backward gives null; any other direction gives the single stored table.
        return direction.isBackward() ? null :
                (SpeedTable) getValue(CarProperty.SPEED_INFO, SpeedTable.class);
    }

    @Override
    public final void setLoad(SpeedTable speedInfo) {
        updateValue(CarProperty.SPEED_INFO, speedInfo);
    }

    @Override
    public final LaneSet getEngine() {
        return (LaneSet) getValue(CarProperty.PERMISSIONS, LaneSet.class);
    }

    @Override
    public final void setEngine(LaneSet permissions) {
        updateValue(CarProperty.PERMISSIONS, permissions);
    }

    @Override
    public final Maintenance getMode() {
        return (Maintenance) getValue(CarProperty.MAINTENANCE, Maintenance.class);
    }

    @Override
    public final void setMaintenance(Maintenance mode) {
        updateValue(CarProperty.MAINTENANCE, mode);
    }

    @Override
    public final FuelSetting getSpeedProfile() {
        return (FuelSetting) getValue(CarProperty.FUEL, FuelSetting.class);
    }

    @Override
    public final void setSpeedProfile(FuelSetting profile) {
        updateValue(CarProperty.FUEL, profile);
    }

    @Override
    public final ImageResource getSettings() {
        return (ImageResource) getValue(CarProperty.IMAGE, ImageResource.class);
    }

    @Override
    public final void setSettings(ImageResource settings) {
        updateValue(CarProperty.IMAGE, settings);
    }

    @Override
    public final void setFunction(int index, boolean flagged) {
        TrainEventListener listener = (TrainEventListener) getContainer();
        if (listener == null) {
            setFunctionFlag(index, flagged);
        } else if (getFunctionGroup().get(index) != flagged) {
            listener.setFunctionFlag(this, index, flagged);
        }
    }

    /**
     * The scheduler of the manager that holds this car.
     */
    @Override
    public final Scheduler getModel() {
        return getScheduler();
    }

    /**
     * The same as {@link #setSpeedStep(int)}.
     */
    @Override
    public final void setSpeed(int step) {
        setSpeedStep(step);
    }

    @Override
    public final void setSpeedSteps(int steps) {
        // Keeps the current function count and passes both numbers to setRange, which only
        // notifies listeners; nothing is stored here.
        setRange(steps, getFunctionCount());
    }

    @Override
    public final void resetFunctions() {
        setFunctionGroup(BitMask.EMPTY);
    }

    @Override
    public final void setFunctionGroup(BitMask group) {
        TrainEventListener listener = (TrainEventListener) getContainer();
        if (listener == null) {
            // Without a container the mask is applied locally through isFunctionGroup; with one,
            // an equal mask sends no request.
            isFunctionGroup(group);
        } else if (!getFunctionGroup().equals(group)) {
            listener.setGroupMask(this, group);
        }
    }

    @Override
    public final ImageResource getSymbol() {
        return symbol;
    }

    @Override
    public final void setSymbol(ImageResource symbol) {
        this.symbol = symbol;
    }

    @Override
    public final SparseTable getSoundGroup() {
        return (SparseTable) getValue(CarProperty.FUNCTIONS_INFO, SparseTable.class);
    }

    @Override
    public final void setSoundGroup(SparseTable functionsInfo) {
        updateValue(CarProperty.FUNCTIONS_INFO, functionsInfo);
    }

    @Override
    public final void stop() {
        // A positive desired speed is cleared first; only when there is none is a positive speed
        // step set to 0. A NaN desired speed fails the first test and falls through to the step
        // check.
        if (getSpeed2() > 0.0F) {
            setTargetSpeed(0.0F);
        } else if (getSpeed3() > 0) {
            setSpeedStep(0);
        }
    }

    @Override
    public void addListener(final MassSimulation listener) {
        massListeners.add(listener);
    }

    @Override
    public void removeListener(final MassSimulation listener) {
        massListeners.remove(listener);
    }

    @Override
    public String getLabel() {
        return getName();
    }

    @Override
    public void addListener(BaseListener listener) {
        itemListeners.add(listener);
    }

    @Override
    public void removeListener(BaseListener listener) {
        itemListeners.remove(listener);
    }

    @Override
    public final void start() {
        // A negative target speed makes updateDesiredSpeed store 0 and fire notifyStatusStart.
        setTargetSpeed(-1.0F);
    }

    @Override
    public final void setStatus(StatusChange status) {
        notifyStatusChange(status);
    }

    @Override
    public final int getAxleCount() {
        return getInt(CarProperty.PROFILE);
    }

    @Override
    public final void setAxleCount(int axles) {
        setValue(CarProperty.PROFILE, axles);
    }

    @Override
    public final int getSpeed3() {
        return decoderStep.get();
    }

    @Override
    public final boolean isMoving() {
        return true;
    }

    @Override
    public final boolean isEnabled() {
        // Depends entirely on the decoder scheme stored under DECODER.
        return getScheme().isAddressed();
    }

    @Override
    public final Direction2 getDirection() {
        return (Direction2) direction.get();
    }

    @Override
    public final NodeSet getCoupler() {
        return (NodeSet) getValue(CarProperty.ROUTES, (Class) null);
    }

    @Override
    public final void setCoupler(NodeSet mapping) {
        updateValue(CarProperty.ROUTES, mapping);
    }

    @Override
    public final RouteState getTrackState() {
        return (RouteState) routeState.get();
    }

    @Override
    public final void setRouteMode(ControlType2 value) {
        TrainEventListener listener = (TrainEventListener) getContainer();
        if (listener != null) {
            // Route start is handled only by the container; without one the call does nothing.
            listener.requestStart(this, value);
        }
    }

    @Override
    public final void releaseRoute() {
        TrainEventListener listener = (TrainEventListener) getContainer();
        if (listener != null) {
            listener.requestFinish(this);
        }
    }

    @Override
    public final void stopRoute() {
        // Without a container the route is finished directly through TrainUtils instead of being
        // requested.
        TrainEventListener listener = (TrainEventListener) getContainer();
        if (listener != null) {
            listener.requestStop(this);
        } else {
            TrainUtils.finishRoute(this);
        }
    }

    @Override
    public final void setTrackState(RouteState status) {
        TrainEventListener listener = (TrainEventListener) getContainer();
        if (listener == null) {
            // The forward test compares references, while updateTrackState compares with equals.
            updateTrackState(status);
        } else if (getTrackState() != status) {
            listener.setRouteState(this, status);
        }
    }

    @Override
    public final boolean updateTrackState(RouteState status) {
        RouteState oldVal = (RouteState) routeState.getAndSet(status);
        // The listener receives the old state; an equal new state is still stored but fires
        // nothing.
        boolean changed = !oldVal.equals(status);
        if (changed) {
            notifyEvent(InfoKind.ROUTE_STATE, oldVal);
        }
        return changed;
    }

    @Override
    public final StatusMessage getStatusMessage() {
        return (StatusMessage) routeInfo.get();
    }

    @Override
    public final void setSignal(StatusMessage handler) {
        TrainEventListener listener = (TrainEventListener) getContainer();
        if (listener == null) {
            // As with the route state, forwarding is skipped only when the very same message
            // object is already held.
            updateSignal(handler);
        } else if (getStatusMessage() != handler) {
            listener.applyTrackBlock(this, handler);
        }
    }

    @Override
    public final boolean updateSignal(StatusMessage handler) {
        StatusMessage old = (StatusMessage) routeInfo.getAndSet(handler);
        boolean changed = !old.equals(handler);
        if (changed) {
            notifyEvent(InfoKind.ROUTE_INFO, old);
        }
        return changed;
    }

    @Override
    public final void flipDirection() {
        // Goes through setDirection so a container sees the reversed direction as a request.
        setDirection(getDirection().reverse());
    }

    @Override
    public final void setDirection(Direction2 dir) {
        TrainEventListener listener = (TrainEventListener) getContainer();
        if (listener == null) {
            updateDirection(dir);
        } else {
            // Unlike most setters here, the direction is forwarded even when it equals the current
            // one.
            listener.setDirection(this, dir);
        }
    }

    @Override
    public final void setSpeedClamped(int excess) {
        // The step is capped at the maximum speed, and the desired speed is set to the speed of
        // that step before the step itself. Example: excess 40 with maximum 28 sets the speed for
        // step 28, then step 28.
        int maxSpeed = getMaxSpeed();
        int clamped = Math.min(excess, maxSpeed);
        setSpeedRange(TrainUtils.speedForStep(this, clamped),
                Float.NEGATIVE_INFINITY);
        setSpeedStep(clamped);
    }

    @Override
    public void setSpeedStep(int step) {
        // Without a container setDecoderStep stores the step directly; with one the container
        // decides.
        TrainEventListener listener = (TrainEventListener) getContainer();
        if (listener == null) {
            setDecoderStep(step);
        } else {
            listener.setSpeedStep(this, step);
        }
    }

    @Override
    public final float getSpeed2() {
        // desiredSpeed holds raw float bits so the value can live in an AtomicInteger.
        return Float.intBitsToFloat(desiredSpeed.get());
    }

    @Override
    public final void setTargetSpeed(float speed) {
        // A NaN duration marks a plain target; updateDesiredSpeed then runs its hook only when the
        // speed really changes.
        setSpeedRange(speed, Float.NaN);
    }

    @Override
    public final void setSpeedRange(float velocity, float duration) {
        TrainEventListener listener = (TrainEventListener) getContainer();
        if (listener == null) {
            updateDesiredSpeed(velocity, duration);
        } else if (LocoUtils.isFiniteSpeed(duration) || (getSpeed2() != velocity)) {
            listener.applyDesiredSpeed(this, velocity, duration);
        }
    }

    @Override
    public final float getVolume() {
        // Derived from the current speed step through TrainUtils, not from the desired speed.
        return TrainUtils.speedForStep(this, getSpeed3());
    }

    /**
     * Sets the speed step that gives this speed.
     */
    @Override
    public final void setVolume(float speed) {
        // Converts the speed to a step and sets it through setSpeed(int), which goes through
        // setSpeedStep.
        setSpeed(TrainUtils.toStep(this, speed));
    }

    @Override
    public final float getCurrentSpeed() {
        return getVolume();
    }

    @Override
    public final void brakeTo(float speed, float distance) {
        // The distance is passed where the other callers pass a duration.
        setSpeedRange(speed, distance);
    }

    @Override
    public final TrackPosition getTiming() {
        return (TrackPosition) motion.get();
    }

    @Override
    public final void setPosition(double position, long duration) {
        TrainEventListener listener = (TrainEventListener) getContainer();
        if (listener == null) {
            // Without a container the position is applied locally in non-silent mode.
            tryPosition(position, duration, false);
        } else {
            listener.setPositionAt(this, position, duration);
        }
    }

    @Override
    public final LaneControl getBrake() {
        return (LaneControl) stateCheck.get();
    }

    @Override
    public final void setBrake(LaneControl lanes) {
        TrainEventListener listener = (TrainEventListener) getContainer();
        if (listener == null) {
            updateLanes(lanes);
        } else if (!EqualityHelper.areEqual(getBrake(), lanes)) {
            listener.setLanes(this, lanes);
        }
    }

    @Override
    public final boolean updateLanes(LaneControl lanes) {
        LaneControl old = (LaneControl) stateCheck.getAndSet(lanes);
        boolean changed = !EqualityHelper.areEqual(old, lanes);
        if (changed) {
            // The subclass hook sees the new lanes before listeners are told the old ones.
            onLanesChanged(lanes);
            notifyLanesChanged(old);
        }
        return changed;
    }

    /**
     * Every change of a property of the car passes here; a subclass may act on it before the
     * vehicle handles it.
     */
    protected void applyStatus(CarProperty property, Object value) {
        // The vehicle handles the change first; item listeners are only called afterwards with
        // this car.
        super.handleEntity(property, value);
        itemListeners.forEach((Consumer<BaseListener>) listener -> listener.dispatch(this));
    }

    @Override
    protected void handleEntity(TypedEntity key, Object current) {
        // Only CarProperty keys pass through applyStatus and reach item listeners; any other key
        // goes straight to the superclass.
        if (key instanceof CarProperty) {
            applyStatus((CarProperty) key, current);
        } else {
            super.handleEntity(key, current);
        }
    }

    /**
     * A car is still being set up until it is placed in its container.
     */
    protected final boolean isInitializing() {
        return !hasContainer();
    }

    /**
     * Has the container reset the car, as after a change of the hardware it is reached through.
     */
    protected final void invalidate() {
        refresh();
    }

    protected void onLanesChanged(LaneControl arg) {
    }

    /**
     * Every notify method below calls the StatusListener callback on each listener through
     * forEachListener, passing the old value where there is one.
     */
    protected final void notifyLanesChanged(LaneControl old) {
        forEachListener((Consumer<StatusListener>) (StatusListener io) -> io.onStatusFlag(this, old));
    }

    protected final void notifyStatusStart() {
        forEachListener((Consumer<StatusListener>) (StatusListener io) -> io.onStatusStart(this));
    }

    protected final void notifyStatusEnd() {
        forEachListener((Consumer<StatusListener>) (StatusListener io) -> io.onStatusEnd(this));
    }

    protected final void notifyStatusChange(StatusChange status) {
        forEachListener((Consumer<StatusListener>) (StatusListener io) -> io.onStatusChange(this, status));
    }

    protected final void notifyStatusValue(float old) {
        forEachListener((Consumer<StatusListener>) (StatusListener io) -> io.onStatusValue(this, old));
    }

    /**
     * Not final, so a subclass can override it and change or suppress step-change notifications.
     */
    protected void onStatusCount(int old) {
        forEachListener((Consumer<StatusListener>) (StatusListener io) -> io.onCount(this, old));
    }

    protected final void notifyDirectionChanged(Direction2 old) {
        forEachListener((Consumer<StatusListener>) (StatusListener io) -> io.onChange(this, old));
    }

    @Override
    protected final void onSettingsChanged() {
        // The cast to Locomotive requires the concrete subclass to be a Locomotive, or this throws
        // ClassCastException.
        forEachListener((Consumer<StatusListener>) (StatusListener io) -> io.onOpen((Locomotive) this));
    }

    protected final void scheduleRouteNotify() {
        // Route-change listeners run later on the car's scheduler, or through EventDispatcher when
        // the car has no scheduler, not on the caller's thread.
        Scheduler scheduler = getScheduler();
        if (scheduler != null) {
            scheduler.execute(this::notifyListenersOfRouteChange);
        } else {
            EventDispatcher.dispatch(this::notifyListenersOfRouteChange);
        }
    }

    protected final void notifyEvent(InfoKind what, Object old) {
        forEachListener((Consumer<StatusListener>) (StatusListener io) -> io.onStatusEvent(this, what, old));
    }

    @Override
    protected final void onFunctionChanged(int index) {
        forEachListener((Consumer<StatusListener>) (StatusListener io) -> io.onLevel((Locomotive) this,
                index));
    }

    @Override
    public final void setRange(int value, int size) {
        // Despite the name, only listeners are told of the value and size; nothing is stored.
        forEachListener((Consumer<StatusListener>) (StatusListener io) -> io.onRange(this, value,
                size));
    }

    @Override
    public final void setPositionAnimated(double position, long duration,
                                          boolean silent) {
        TrainEventListener listener = (TrainEventListener) getContainer();
        // The container receives the silent flag too; without one tryPosition applies it directly.
        if (listener == null) {
            tryPosition(position, duration, silent);
        } else {
            listener.updatePosition(this, position, duration, silent);
        }
    }

    @Override
    public final boolean tryPosition(double position, long duration, boolean silent) {
        TrackPosition sv;
        TrackPosition nsv;
        // retry until the new position is stored without a concurrent change in between
        while (true) {
            sv = (TrackPosition) motion.get();
            // Silent updates use advance and others use withPosition; either result is only stored
            // if motion still holds the value read.
            nsv = silent ? sv.advance(position, duration) :
                    sv.withPosition(position, duration);
            if (motion.compareAndSet(sv, nsv)) {
                break;
            }
        }
        // The test runs on the pair from the successful swap, so a position equal to the current
        // one stores a new object but fires nothing.
        boolean changed = !sv.equals(nsv);
        if (changed) {
            onTimingChanged(nsv);
            scheduleRouteNotify();
        }
        return changed;
    }

    @Override
    public final boolean setTiming(TrackPosition timer) {
        // Replaces the whole position at once without the retry loop and then notifies exactly as
        // tryPosition does.
        TrackPosition old = (TrackPosition) motion.getAndSet(timer);
        boolean changed = !old.equals(timer);
        if (changed) {
            onTimingChanged(timer);
            scheduleRouteNotify();
        }
        return changed;
    }

    protected void onTimingChanged(TrackPosition arg) {
    }

    private void notifyListenersOfRouteChange() {
        forEachListener((Consumer<StatusListener>) (StatusListener io) -> io.onStatusUpdate(this));
    }

    @Override
    public final boolean setDecoderStep(int step) {
        // A negative step is stored as 0, and the change test compares against the stored value.
        // For example, old 0 and step -3 stores 0 and reports no change.
        int old = decoderStep.getAndSet(step < 0 ? 0 : step);
        // Both the stored value and this comparison clamp a negative step to 0.
        boolean changed = old != (step < 0 ? 0 : step);
        if (changed) {
            if (LOGGER.isLoggable(Level.FINER)) {
                // The log shows the raw step, so old 5 with step -3 is logged as 5->-3 although 0
                // is stored.
                LOGGER.finer("Decoder step change: " + getName() + " " + old + "->" + step);
            }
            onStatusCount(old);
            // The end notification fires only on a move from a positive step to 0 or below, for
            // example 4 to 0, never from 0 to 0.
            if ((step <= 0) && (old > 0)) {
                notifyStatusEnd();
            }
        }
        return changed;
    }

    @Override
    public final boolean updateDesiredSpeed(float velocity, float duration) {
        int speedInt = Float.floatToIntBits(velocity);
        // A negative velocity stores 0 bits, but the change test still compares against the
        // negative value. Example: start passes -1.0 with 0.0 stored; 0.0 != -1.0, so the hook
        // runs, listeners get old 0.0, notifyStatusStart fires, and 0.0 is stored again.
        int old = desiredSpeed.getAndSet(velocity < 0 ? 0 : speedInt);
        boolean changed = Float.intBitsToFloat(old) != velocity;
        if (changed) {
            if (LOGGER.isLoggable(Level.FINER)) {
                LOGGER.finer("Desired speed change: " + getName() + " " + Float.intBitsToFloat(old) + "->" + velocity);
            }
            onDesiredSpeedChanged(velocity, duration);
            notifyStatusValue(Float.intBitsToFloat(old));
            if (velocity < 0) {
                notifyStatusStart();
            }
        } else if (!Float.isNaN(duration)) {
            onDesiredSpeedChanged(velocity, duration);
        }
        return changed;
    }

    protected void onDesiredSpeedChanged(float velocity, float duration) {
    }

    @Override
    public final boolean updateDirection(Direction2 dir) {
        Direction2 old = (Direction2) direction.getAndSet(dir);
        // Directions are compared by reference, and listeners get the old direction.
        boolean changed = old != dir;
        if (changed) {
            notifyDirectionChanged(old);
        }
        return changed;
    }

    @Override
    public final boolean updateControlType(ControlType2 aspect) {
        ControlType2 old = (ControlType2) controlType.getAndSet(aspect);
        boolean changed = old != aspect;
        if (changed) {
            notifyEvent(InfoKind.CONTROL_TYPE, old);
        }
        return changed;
    }

    @Override
    public final String toString() {
        // Gives a form such as "Car (<route>): <name>, speed 5, <function group>".
        return "Car (" + getRoute() + "): " + getName() + ", speed " + getSpeed3() +
                ", " + getFunctionGroup();
    }

    @Override
    public DecoderConfig getProfile2() {
        return getScheme();
    }

    @Override
    public void setListener(TrainEventListener listener) {
        // The listener becomes the container that all forwarding setters cast getContainer() to.
        super.setContainer(listener);
    }
}
