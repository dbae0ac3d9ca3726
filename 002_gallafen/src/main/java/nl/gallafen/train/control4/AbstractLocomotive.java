package nl.gallafen.train.control4;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.protocol.GenericProtocol;
import nl.gallafen.train.events.TrackListener2;
import nl.gallafen.train.measure.Gauge;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.Address2;
import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.BitMask;
import nl.gallafen.train.model.BlockAccess;
import nl.gallafen.train.model.CvAction;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.Delay;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.Enabled;
import nl.gallafen.train.model.FeedbackOffsets;
import nl.gallafen.train.model.FuelSetting;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.ImageResource;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.Maintenance;
import nl.gallafen.train.model.MassSimulation;
import nl.gallafen.train.model.MassSource;
import nl.gallafen.train.model.ParameterList;
import nl.gallafen.train.model.Polarity;
import nl.gallafen.train.model.Register;
import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.SparseTable;
import nl.gallafen.train.model.SpeedLimit;
import nl.gallafen.train.model.SpeedTable;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.TrackPosition;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TypedEntity;
import nl.gallafen.train.model.VehicleSide;
import nl.gallafen.train.model.VehicleType2;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.train.model.decoder.DecoderType;
import nl.gallafen.util.FlagSet;

/**
 * Base of locomotives. The settings live under the {@link Attribute} keys; speed step, direction,
 * desired speed and position are runtime state. While a {@link MovementListener} holds the
 * locomotive, changes are handed to it instead of being applied here.
 */
public abstract class AbstractLocomotive extends AbstractVehicle2 implements DecoderLocomotive {

    private static final Logger LOGGER = Logger.getLogger(AbstractLocomotive.class.getName());
    private static final DecoderType DEFAULT_DECODER = GenericProtocol.DEFAULT_INSTANCE;

    private final AtomicReference direction;
    private final AtomicInteger decoderStep;
    private final AtomicInteger desiredSpeed;
    private final AtomicReference motion;
    private volatile boolean heldAtSignal;
    private volatile int maxStep;
    /** Whether the decoder is told the direction, rather than toggling it */
    private volatile boolean directionEnabled = true;

    /**
     * Every setting is given its default before any field is set; SPEED_INFO and
     * SPEED_INFO_BACKWARDS stay unset, so a locomotive starts without speed tables.
     *
     * @param name Locomotive name.
     * @param description Locomotive description.
     * @param type Type of locomotive.
     * @param active Initial ACTIVE flag.
     * @param initialDirection Direction the locomotive starts in.
     */
    protected AbstractLocomotive(
        String name,
        String description,
        LocomotiveType type,
        boolean active,
        Direction2 initialDirection) {

        super(name, description, DEFAULT_DECODER, Attribute.PROPERTY_KEYS);
        setValue(Attribute.OPTIONS, DecoderLocomotive.OPTIONS);
        setValue(Attribute.ADDRESS, AddressList.EMPTY);
        setValue(Attribute.DECODER, DEFAULT_DECODER);
        setValue(Attribute.DECODER_ID, Address2.NULL);
        setValue(Attribute.CONFIGURATION, ParameterList.DEFAULT);
        setValue(Attribute.POLARITY, Polarity.NORMAL);
        assignBoolean(Attribute.ACTIVE, active);
        setValue(Attribute.TYPE, type);
        assignFloat(Attribute.LENGTH, 0);
        setValue(Attribute.GAUGE, Gauge.DEFAULT);
        setValue(Attribute.CABIN, VehicleSide.NONE);
        setValue(Attribute.DELAY, Delay.DEFAULT);
        setValue(Attribute.FEEDBACK_OFFSETS, FeedbackOffsets.EMPTY);
        setValue(Attribute.FUNCTIONS_INFO, SparseTable.EMPTY);
        setValue(Attribute.INITIAL_DIRECTION, initialDirection);
        assignInt(Attribute.KICKSTART, 0);
        setValue(Attribute.ACCELERATION, MassSimulation.NONE);
        setValue(Attribute.DECELERATION, MassSimulation.NONE);
        setValue(Attribute.SPEED_LIMIT, SpeedLimit.NONE);
        setValue(Attribute.PERMISSIONS, BlockAccess.TRUE_EMPTY);
        setValue(Attribute.MAINTENANCE, Maintenance.NONE);
        setValue(Attribute.FUEL, FuelSetting.NO_FUEL);
        setValue(Attribute.IMAGE, ImageResource.NONE);
        // The runtime direction starts at the initial direction.
        this.direction = new AtomicReference<>(initialDirection);
        this.decoderStep = new AtomicInteger();
        this.desiredSpeed = new AtomicInteger();
        this.motion = new AtomicReference<>(TrackPosition.ZERO);
    }

    @Override
    public final void setMovementListener(MovementListener listener) {
        super.setContainer(listener);
    }

    @Override
    public final MassSource getSignal() {
        return this;
    }

    @Override
    public final VehicleType2 getVehicleType() {
        return VehicleType2.LOCOMOTIVE;
    }

    /**
     * The scheduler of the manager that holds this locomotive.
     */
    @Override
    public final Scheduler getModel() {
        return getScheduler();
    }

    @Override
    public final DecoderConfig getProfile2() {
        return getScheme();
    }

    // ===== settings

    @Override
    public final FlagSet getChecks() {
        return (FlagSet) getValue(Attribute.OPTIONS, FlagSet.class);
    }

    @Override
    public final void setChecks(FlagSet options) {
        updateValue(Attribute.OPTIONS, options);
    }

    @Override
    public final LocomotiveType getType() {
        return (LocomotiveType) getValue(Attribute.TYPE, LocomotiveType.class);
    }

    @Override
    public final void setType(LocomotiveType type) {
        updateValue(Attribute.TYPE, type);
    }

    @Override
    public final Polarity getPolarity() {
        return (Polarity) getValue(Attribute.POLARITY, Polarity.class);
    }

    @Override
    public final void setPolarity(Polarity polarity) {
        updateValue(Attribute.POLARITY, polarity);
    }

    @Override
    public final DecoderType getScheme() {
        return (DecoderType) getValue(Attribute.DECODER, DecoderType.class);
    }

    @Override
    public final void setScheme(DecoderType type) {
        updateValue(Attribute.DECODER, type);
    }

    @Override
    public final Address2 getAddress() {
        return (Address2) getValue(Attribute.DECODER_ID, Address2.class);
    }

    @Override
    public final void setAddress(Address2 address) {
        updateValue(Attribute.DECODER_ID, address);
    }

    @Override
    public final AddressList getRoute() {
        return (AddressList) getValue(Attribute.ADDRESS, AddressList.class);
    }

    @Override
    public final void setRoute(AddressList address) {
        updateValue(Attribute.ADDRESS, address);
    }

    @Override
    public final ParameterList getConfig() {
        return (ParameterList) getValue(Attribute.CONFIGURATION, ParameterList.class);
    }

    @Override
    public final void setConfig(ParameterList configuration) {
        updateValue(Attribute.CONFIGURATION, configuration);
    }

    @Override
    public final boolean isActive() {
        return getBoolean(Attribute.ACTIVE);
    }

    @Override
    public final void setActive(boolean active) {
        updateValue(Attribute.ACTIVE, active);
    }

    /**
     * A locomotive is in use while its ACTIVE flag is set.
     */
    @Override
    public final boolean isEnabled() {
        return isActive();
    }

    @Override
    public final float getLength() {
        return getFloat(Attribute.LENGTH);
    }

    @Override
    public final void setLength(float length) {
        updateValue(Attribute.LENGTH, length);
    }

    /**
     * The speed at the current speed step, as {@link #getVolume()}.
     */
    @Override
    public final float getSpeed() {
        return getVolume();
    }

    /**
     * Sets the speed step that gives this speed, as {@link #setVolume(float)}.
     */
    @Override
    public final void setSpeed(float speed) {
        setVolume(speed);
    }

    @Override
    public final Gauge getGauge() {
        return (Gauge) getValue(Attribute.GAUGE, Gauge.class);
    }

    @Override
    public final void setGauge(Gauge gauge) {
        updateValue(Attribute.GAUGE, gauge);
    }

    @Override
    public final VehicleSide getCabin() {
        return (VehicleSide) getValue(Attribute.CABIN, VehicleSide.class);
    }

    @Override
    public final void setCabin(VehicleSide cabin) {
        updateValue(Attribute.CABIN, cabin);
    }

    @Override
    public final Delay getPlaybackState() {
        return (Delay) getValue(Attribute.DELAY, Delay.class);
    }

    @Override
    public final void setPlaybackState(Delay delay) {
        updateValue(Attribute.DELAY, delay);
    }

    @Override
    public final FeedbackOffsets getState() {
        return (FeedbackOffsets) getValue(Attribute.FEEDBACK_OFFSETS, FeedbackOffsets.class);
    }

    @Override
    public final void setState(FeedbackOffsets offsets) {
        updateValue(Attribute.FEEDBACK_OFFSETS, offsets);
    }

    @Override
    public final SparseTable getSoundGroup() {
        return (SparseTable) getValue(Attribute.FUNCTIONS_INFO, SparseTable.class);
    }

    @Override
    public final void setSoundGroup(SparseTable functionsInfo) {
        updateValue(Attribute.FUNCTIONS_INFO, functionsInfo);
    }

    @Override
    public final Direction2 getDefaultDirection() {
        return (Direction2) getValue(Attribute.INITIAL_DIRECTION, Direction2.class);
    }

    @Override
    public final void setDefaultDirection(Direction2 direction) {
        updateValue(Attribute.INITIAL_DIRECTION, direction);
    }

    @Override
    public final void setKickstart(int kickstart) {
        updateValue(Attribute.KICKSTART, kickstart);
    }

    @Override
    public final int getKickstart() {
        final Integer kickstart = (Integer) getValue(Attribute.KICKSTART, Integer.class);
        return kickstart != null ? kickstart.intValue() : 0;
    }

    @Override
    public final Controller getController() {
        return getTrain();
    }

    @Override
    public final void setController(Controller controller) {
        setTrain(controller);
    }

    @Override
    public final boolean isDirectionEnabled() {
        return directionEnabled;
    }

    @Override
    public final void setDirectionEnabled(boolean enabled) {
        directionEnabled = enabled;
    }

    @Override
    public final MassSimulation getMassFront() {
        return (MassSimulation) getValue(Attribute.ACCELERATION, MassSimulation.class);
    }

    @Override
    public final void setAcceleration(MassSimulation acceleration) {
        updateValue(Attribute.ACCELERATION, acceleration);
    }

    @Override
    public final MassSimulation getMassBack() {
        return (MassSimulation) getValue(Attribute.DECELERATION, MassSimulation.class);
    }

    @Override
    public final void setDeceleration(MassSimulation deceleration) {
        updateValue(Attribute.DECELERATION, deceleration);
    }

    @Override
    public final boolean isPlaying() {
        return getKind() != null;
    }

    @Override
    public final SpeedTable getKind() {
        return getSpeedTable(Direction2.FORWARD);
    }

    @Override
    public final SpeedTable getSpeedTable(Direction2 dir) {
        Attribute key = dir.isBackward() ? Attribute.SPEED_INFO_BACKWARDS : Attribute.SPEED_INFO;
        return (SpeedTable) getValue(key, SpeedTable.class);
    }

    @Override
    public final void setSpeedTable(SpeedTable table, Direction2 dir) {
        updateValue(dir.isBackward() ? Attribute.SPEED_INFO_BACKWARDS : Attribute.SPEED_INFO, table);
    }

    @Override
    public final SpeedLimit getOwner() {
        return (SpeedLimit) getValue(Attribute.SPEED_LIMIT, SpeedLimit.class);
    }

    @Override
    public final void setOwner(SpeedLimit limit) {
        updateValue(Attribute.SPEED_LIMIT, limit);
    }

    @Override
    public final BlockAccess getPermissions() {
        return (BlockAccess) getValue(Attribute.PERMISSIONS, BlockAccess.class);
    }

    @Override
    public final void setPermissions(BlockAccess permissions) {
        updateValue(Attribute.PERMISSIONS, permissions);
    }

    @Override
    public final Maintenance getMode() {
        return (Maintenance) getValue(Attribute.MAINTENANCE, Maintenance.class);
    }

    @Override
    public final void setMaintenance(Maintenance maintenance) {
        updateValue(Attribute.MAINTENANCE, maintenance);
    }

    @Override
    public final FuelSetting getSpeedProfile() {
        return (FuelSetting) getValue(Attribute.FUEL, FuelSetting.class);
    }

    @Override
    public final void setSpeedProfile(FuelSetting fuel) {
        updateValue(Attribute.FUEL, fuel);
    }

    @Override
    public final ImageResource getSettings() {
        return (ImageResource) getValue(Attribute.IMAGE, ImageResource.class);
    }

    @Override
    public final void setSettings(ImageResource image) {
        updateValue(Attribute.IMAGE, image);
    }

    @Override
    public final Train2 getTrain3() {
        return (Train2) getValue(Attribute.TRAIN, Train2.class);
    }

    @Override
    public final void setTrain(Train2 train) {
        updateValue(Attribute.TRAIN, train);
    }

    /**
     * The speed step count of the decoder as used now, through the interface when there is one.
     */
    @Override
    public final int getSpeedSteps() {
        return getMaxSpeed();
    }

    @Override
    public final void setSpeedSteps(int steps) {
        setRange(steps, getFunctionCount());
    }

    /**
     * The highest speed step used, as the layout file gives it with the step count.
     */
    public final int getMaxStep() {
        return maxStep;
    }

    @Override
    public final void setStepInfo(int stepCount, int maxStep) {
        setSpeedSteps(stepCount);
        this.maxStep = maxStep;
    }

    // ===== requests: handed to the manager when there is one, else applied here

    private MovementListener getManager() {
        return (MovementListener) getContainer();
    }

    @Override
    public final void process(Controller controller, Identifier source, Register action, CvAction value) {
        MovementListener listener = getManager();
        if (listener != null) {
            listener.process(this, controller, source, action, value);
        }
    }

    @Override
    public final void reverseDirection() {
        setDirection(getDirection().reverse());
    }

    /**
     * The release goes to the manager, as Car does it; a locomotive no manager holds has nothing
     * to release.
     */
    @Override
    public final void refresh() {
        MovementListener listener = getManager();
        if (listener != null) {
            listener.reset(this);
        }
    }

    @Override
    public final void resetFunctions() {
        setFunctionGroup(BitMask.EMPTY);
    }

    @Override
    public final void setFunction(int index, boolean on) {
        MovementListener listener = getManager();
        if (listener == null) {
            setFunctionFlag(index, on);
        } else if (getFunctionGroup().get(index) != on) {
            listener.setFunctionFlag(this, index, on);
        }
    }

    @Override
    public final void setFunctionGroup(BitMask group) {
        MovementListener listener = getManager();
        if (listener == null) {
            isFunctionGroup(group);
        } else if (!getFunctionGroup().equals(group)) {
            listener.setGroupMask(this, group);
        }
    }

    @Override
    public final void stop() {
        if (getSpeed2() > 0.0F) {
            setSpeedRange(0.0F, Float.NaN);
        } else if (getSpeed3() > 0) {
            setSpeed(0);
        }
    }

    @Override
    public final void start() {
        // A negative desired speed is stored as 0, but still tells the listeners of a start.
        setSpeedRange(-1.0F, Float.NaN);
    }

    @Override
    public final int getSpeed3() {
        return decoderStep.get();
    }

    @Override
    public final boolean isMoving() {
        return getSpeed3() > 0;
    }

    @Override
    public final void setSpeed(int step) {
        MovementListener listener = getManager();
        if (listener == null) {
            setDecoderStep(step);
        } else {
            listener.setSpeedStep(this, step);
        }
    }

    @Override
    public final Direction2 getDirection() {
        return (Direction2) direction.get();
    }

    @Override
    public final void setDirection(Direction2 dir) {
        MovementListener listener = getManager();
        if (listener == null) {
            updateDirection(dir);
        } else {
            listener.setDirectionOf(this, dir);
        }
    }

    @Override
    public final float getSpeed2() {
        return Float.intBitsToFloat(desiredSpeed.get());
    }

    @Override
    public final void setSpeedRange(float speed, float mass) {
        MovementListener listener = getManager();
        if (listener == null) {
            updateDesiredSpeed(speed, mass);
        } else if (LocoUtils.isFiniteSpeed(mass) || getSpeed2() != speed) {
            listener.onSpeedChanged(this, speed, mass);
        }
    }

    /**
     * The speed at the current speed step.
     */
    @Override
    public final float getVolume() {
        return TrainSpeeds.speedAtSteps(this, getSpeed3());
    }

    /**
     * Sets the speed step that gives this speed.
     */
    @Override
    public final void setVolume(float speed) {
        setSpeed(TrainSpeeds.fractionToSteps(this, speed));
    }

    @Override
    public final TrackPosition getTiming() {
        return (TrackPosition) motion.get();
    }

    @Override
    public final void setPosition(double position, long time) {
        MovementListener listener = getManager();
        if (listener == null) {
            tryPosition(position, time, false);
        } else {
            listener.onMoved(this, position, time);
        }
    }

    @Override
    public final void setPositionAnimated(double position, long time, boolean silent) {
        MovementListener listener = getManager();
        if (listener == null) {
            tryPosition(position, time, silent);
        } else {
            listener.onPosition(this, position, time, silent);
        }
    }

    // ===== local state changes

    @Override
    public final boolean tryPosition(double position, long time, boolean silent) {
        TrackPosition old;
        TrackPosition next;
        // Retries until the new position is stored without a concurrent change in between.
        do {
            old = (TrackPosition) motion.get();
            next = silent ? old.advance(position, time) : old.withPosition(position, time);
        } while (!motion.compareAndSet(old, next));
        boolean changed = !old.equals(next);
        if (changed) {
            applyTiming(next);
        }
        return changed;
    }

    @Override
    public final boolean setTiming(TrackPosition position) {
        TrackPosition old = (TrackPosition) motion.getAndSet(position);
        boolean changed = !old.equals(position);
        if (changed) {
            applyTiming(position);
        }
        return changed;
    }

    @Override
    public final boolean setDecoderStep(int step) {
        // A negative step is stored as 0; the change test compares against the stored value.
        int old = decoderStep.getAndSet(step < 0 ? 0 : step);
        boolean changed = old != (step < 0 ? 0 : step);
        if (changed) {
            if (LOGGER.isLoggable(Level.FINER)) {
                LOGGER.finer("Decoder step change: " + getName() + " " + old + "->" + step);
            }
            fireStepChanged(step);
            // Leaving the track is told only on a move from moving to stopped.
            if (step <= 0 && old > 0) {
                forEachListener((Consumer<TrackListener2>) l -> l.onTrackLeave(this));
            }
        }
        return changed;
    }

    @Override
    public final boolean updateDirection(Direction2 dir) {
        Direction2 old = (Direction2) direction.getAndSet(dir);
        boolean changed = old != dir;
        if (changed) {
            fireDirectionChanged(dir);
        }
        return changed;
    }

    @Override
    public final boolean updateDesiredSpeed(float speed, float mass) {
        // Stored as float bits so that the float is read and written atomically; a negative speed
        // is stored as 0. NaN never equals itself, so a NaN speed always counts as changed.
        int old = desiredSpeed.getAndSet(Float.floatToIntBits(speed < 0 ? 0 : speed));
        float oldSpeed = Float.intBitsToFloat(old);
        boolean changed = oldSpeed != speed;
        if (changed) {
            if (LOGGER.isLoggable(Level.FINER)) {
                LOGGER.finer("Desired speed change: " + getName() + " " + oldSpeed + "->" + speed);
            }
            fireSpeedTargetChanged(speed, mass);
            forEachListener((Consumer<TrackListener2>) l -> l.onTrackSpeed(this, oldSpeed));
            if (speed < 0) {
                forEachListener((Consumer<TrackListener2>) l -> l.onTrackEnter(this));
            }
        } else if (!Float.isNaN(mass)) {
            fireSpeedTargetChanged(speed, mass);
        }
        return changed;
    }

    // ===== hooks

    /**
     * Called with the new speed step after it changed.
     */
    protected void fireStepChanged(int step) {
        forEachListener((Consumer<TrackListener2>) l -> l.onCount(this, step));
    }

    /**
     * Called with the new direction after it changed.
     */
    protected void fireDirectionChanged(Direction2 newDirection) {
        forEachListener((Consumer<TrackListener2>) l -> l.onChange(this, newDirection));
    }

    /**
     * Called with the new desired speed; mass is NaN when none was given.
     */
    protected void fireSpeedTargetChanged(float speed, float mass) {
    }

    /**
     * Called with the new position after it changed.
     */
    protected void applyTiming(TrackPosition position) {
    }

    /**
     * Decoder settings resolved by the superclass go through setRange, so a manager can take them.
     */
    @Override
    protected final void applyValues(int speedSteps, int functionCount) {
        setRange(speedSteps, functionCount);
    }

    @Override
    protected final void onSettingsChanged() {
        forEachListener((Consumer<TrackListener2>) l -> l.onRange(this, getMaxSpeed(), getFunctionCount()));
    }

    @Override
    protected final void onFunctionChanged(int index) {
        forEachListener((Consumer<TrackListener2>) l -> l.onLevel(this, index));
    }

    // ===== attribute changes

    @Override
    protected final void onValueChanged(StateFlags key, Object value) {
        onPropertyChanged(key, value);
    }

    @Override
    protected final void handleEvent(Enabled key, Object value) {
        onEnabledPropertyChanged(key, value);
    }

    @Override
    protected final void handleEntity(TypedEntity key, Object value) {
        onTypedPropertyChanged(key, value);
    }

    protected void onPropertyChanged(StateFlags property, Object value) {
        onAttributeChanged((Attribute) property, value);
    }

    protected void onEnabledPropertyChanged(Enabled property, Object value) {
        onAttributeChanged((Attribute) property, value);
    }

    protected void onTypedPropertyChanged(TypedEntity property, Object value) {
        onAttributeChanged((Attribute) property, value);
    }

    /**
     * Called after an attribute changed; value is the old value, the getters already give the new
     * one. Hands the change to the interface and the listeners.
     */
    protected void onAttributeChanged(Attribute property, Object value) {
        super.handleEntity(property, value);
    }

    @Override
    public String toString() {
        return "Locomotive " + getName() + ", speed " + getSpeed3() + ", " + getDirection() + ", " + getFunctionGroup();
    }

    @Override
    public boolean isHeldAtSignal() {
        return heldAtSignal;
    }

    @Override
    public void setHeldAtSignal(boolean held) {
        this.heldAtSignal = held;
    }
}
