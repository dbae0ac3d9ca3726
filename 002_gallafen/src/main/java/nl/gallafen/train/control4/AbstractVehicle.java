/*
 * Models a wagon: its settings live in the inherited property store under WagonProperty keys,
 * while its speed step and direction are atomic fields and its protocol is a volatile field.
 * Commands for speed, direction and functions go to the container, cast to PointListener, when one
 * is set; without one they are applied to the local fields at once. The local update methods
 * announce changes to JunctionObserver listeners with the previous value. Several accessors are
 * aliases that forward to the main getter or setter for length, image, speed limit, feedback
 * offsets and speed step.
 */
package nl.gallafen.train.control4;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.events.JunctionObserver;
import nl.gallafen.train.model.Register;
import nl.gallafen.train.model.Address2;
import nl.gallafen.train.model.BitMask;
import nl.gallafen.train.model.BlockAccess;
import nl.gallafen.train.model.CvAction;
import nl.gallafen.train.model.ParameterList;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.VehicleType2;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.FeedbackOffsets;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.ImageResource;
import nl.gallafen.train.model.ObjectType;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.SparseTable;
import nl.gallafen.train.model.SpeedLimit;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.VehicleSide;
import nl.gallafen.train.model.WagonProperty;
import nl.gallafen.train.model.WagonType;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.train.model.decoder.MotorolaVersion;
import nl.gallafen.train.measure.Gauge;
import nl.gallafen.util.FlagSet;

/**
 * Base class for vehicles
 *
 */
public abstract class AbstractVehicle extends AbstractVehicle2 implements TrainVehicle {

    // Static constants and variables --------------------------------------------------------------

    private static final Logger logger = Logger.getLogger(AbstractVehicle.class.getName());

    /** The length a new vehicle starts with */
    private static final float defaultLength = 0.0F;

    /** The default decoder type */
    private static final MotorolaVersion NO_DECODER = MotorolaVersion.NONE;

    // Instance variables --------------------------------------------------------------------------

    /** The current direction of the vehicle */
    private final AtomicReference direction;
    /** The current speed step of the vehicle */
    private final AtomicInteger decoderStep;
    /** The protocol the decoder is driven with, none until one is set */
    private volatile ProtocolType protocol = ProtocolType.NONE;


    // Public constructors -------------------------------------------------------------------------

    /**
     * Constructs an instance of this item
     * @param name          the name of this item
     * @param description   this item's description
     * @param active        whether to use this vehicle
     */
    public AbstractVehicle(String name, String description, boolean active) {
        super(name, description, NO_DECODER, WagonProperty.COMMON_SET);

        // Set default values
        setValue(WagonProperty.OPTIONS, CLASS_TAG);
        // These defaults are what the typed getters return until the values are changed.
        // WagonProperty.TRAIN is not given a default here.
        setValue(WagonProperty.DECODER, NO_DECODER);
        setValue(WagonProperty.DECODER_ID, Address2.NULL);
        setValue(WagonProperty.CONFIGURATION, ParameterList.DEFAULT);

        setValue(WagonProperty.ADDRESS, AddressList.EMPTY);
        setValue(WagonProperty.TYPE, WagonType.UNKNOWN);
        setValue(WagonProperty.GAUGE, Gauge.N);
        setValue(WagonProperty.CABIN, VehicleSide.NONE);
        assignBoolean(WagonProperty.ACTIVE, active);
        setFloat(WagonProperty.LENGTH, defaultLength);
        setValue(WagonProperty.SPEED_LIMIT, SpeedLimit.NONE);
        setValue(WagonProperty.FUNCTIONS_INFO, SparseTable.EMPTY);

        setValue(WagonProperty.PERMISSIONS, BlockAccess.TRUE_EMPTY);
        setValue(WagonProperty.FEEDBACK_OFFSETS, FeedbackOffsets.EMPTY);
        setValue(WagonProperty.IMAGE, ImageResource.NONE);

        // A new vehicle faces forward and stands still.
        direction = new AtomicReference<Direction2>(Direction2.FORWARD);
        decoderStep = new AtomicInteger(0);
    }


    /**
     * A vehicle is still being filled until it is placed in its container.
     */
    protected final boolean isUpdating() {
        // True while no container is set; setHandler ends this state.
        return !hasContainer();
    }


    public final ObjectType getKind() {
        return ObjectType.WAGON;
    }


    @Override
    public final VehicleType2 getVehicleType() {
        return VehicleType2.WAGON;
    }


    // Implements TrainVehicle ---------------------------------------------------------------------

    public final void updateState() {
        // Only acts with a container. A moving vehicle is sent speed 0, and a function mask with
        // any bit set is cleared; without a container nothing is changed.
        PointListener handler = (PointListener) getContainer();
        if (handler != null) {
            if (getSpeedStep() > 0) {
                handler.setSpeedStep(this, 0);
            }
            if (getFunctionGroup().any()) {
                handler.setGroupMask(this, BitMask.EMPTY);
            }
        }
    }

    @Override
    public final boolean isEnabled() {
        // Enabled only while a decoder type other than none is set.
        return !getController().isNone();
    }

    /**
     * A wagon is dragged onto a train while it is active, whether or not it has a decoder.
     */
    @Override
    public final boolean isDraggable() {
        // Depends only on the active flag, not on the decoder.
        return isActive();
    }

    @Override
    public final MotorolaVersion getController() {
        return (MotorolaVersion) getValue((StateFlags) WagonProperty.DECODER, MotorolaVersion.class);
    }

    @Override
    public final void setController(MotorolaVersion type) {
        setValue(WagonProperty.DECODER, type);
    }

    @Override
    public final Address2 getAddress() {
        return (Address2) getValue((StateFlags) WagonProperty.DECODER_ID, Address2.class);
    }

    @Override
    public final void setAddress(Address2 decoderId) {
        setValue(WagonProperty.DECODER_ID, decoderId);
    }

    @Override
    public final ParameterList getConfig() {
        return (ParameterList) getValue((StateFlags) WagonProperty.CONFIGURATION, ParameterList.class);
    }

    @Override
    public final void setConfig(ParameterList config) {
        setValue(WagonProperty.CONFIGURATION, config);
    }

    @Override
    public DecoderConfig getDecoderConfig() {
        // The decoder type itself serves as the decoder configuration.
        return getController();
    }

    @Override
    public final Controller getConnection() {
        // The connection is the controller stored by the inherited getTrain and setTrain pair.
        return getTrain();
    }

    @Override
    public final void setConnection(Controller connection) {
        setTrain(connection);
    }

    @Override
    public final ProtocolType getProtocol() {
        // Volatile, so a protocol set on one thread is seen by reads on others.
        return protocol;
    }

    @Override
    public final void setProtocol(ProtocolType protocol) {
        // A null argument is stored as NONE, so getProtocol never returns null.
        this.protocol = protocol != null ? protocol : ProtocolType.NONE;
    }

    @Override
    public final AddressList getRoute() {
        return (AddressList) getValue((StateFlags) WagonProperty.ADDRESS, AddressList.class);
    }

    @Override
    public final void setRoute(AddressList newAddress) {
        setValue(WagonProperty.ADDRESS, newAddress);
    }

    @Override
    public final FlagSet getOptions() {
        return (FlagSet) getValue((StateFlags) WagonProperty.OPTIONS, FlagSet.class);
    }

    @Override
    public final void setOptions(FlagSet options) {
        setValue(WagonProperty.OPTIONS, options);
    }

    @Override
    public final WagonType getWagonSettings() {
        return (WagonType) getValue((StateFlags) WagonProperty.TYPE, WagonType.class);
    }

    @Override
    public final void setSettings(WagonType type) {
        setValue(WagonProperty.TYPE, type);
    }

    @Override
    public final Gauge getGauge() {
        return (Gauge) getValue((StateFlags) WagonProperty.GAUGE, Gauge.class);
    }

    @Override
    public final void setGauge(Gauge gauge) {
        setValue(WagonProperty.GAUGE, gauge);
    }

    @Override
    public final VehicleSide getCabin() {
        return (VehicleSide) getValue((StateFlags) WagonProperty.CABIN, VehicleSide.class);
    }

    @Override
    public final void setCabin(VehicleSide cabin) {
        setValue(WagonProperty.CABIN, cabin);
    }

    @Override
    public final boolean isActive() {
        return getBoolean(WagonProperty.ACTIVE);
    }

    @Override
    public final void setActive(boolean active) {
        // Stored with updateValue, unlike most setters here, which use setValue.
        updateValue(WagonProperty.ACTIVE, active);
    }

    @Override
    public final float getLength() {
        return getFloat(WagonProperty.LENGTH);
    }

    @Override
    public final void setLength(float length) {
        setFloat(WagonProperty.LENGTH, length);
    }

    @Override
    public final ImageResource getImage() {
        return (ImageResource) getValue((StateFlags) WagonProperty.IMAGE, ImageResource.class);
    }

    @Override
    public final void setImage(ImageResource image) {
        setValue(WagonProperty.IMAGE, image);
    }

    @Override
    public final SpeedLimit getSpeedLimit() {
        return (SpeedLimit) getValue((StateFlags) WagonProperty.SPEED_LIMIT, SpeedLimit.class);
    }

    @Override
    public void setSpeedLimit(SpeedLimit speedLimit) {
        setValue(WagonProperty.SPEED_LIMIT, speedLimit);
    }

    @Override
    public final BlockAccess getPermissions() {
        return (BlockAccess) getValue((StateFlags) WagonProperty.PERMISSIONS, BlockAccess.class);
    }

    @Override
    public final void setPermissions(BlockAccess permissions) {
        setValue(WagonProperty.PERMISSIONS, permissions);
    }

    @Override
    public final FeedbackOffsets getFeedbackOffsets() {
        return (FeedbackOffsets) getValue((StateFlags) WagonProperty.FEEDBACK_OFFSETS, FeedbackOffsets.class);
    }

    @Override
    public final void setFeedbackOffsets(FeedbackOffsets offsets) {
        setValue(WagonProperty.FEEDBACK_OFFSETS, offsets);
    }

    /**
     * The same as {@link #getLength()}.
     */
    @Override
    public final float getSpeed() {
        return getLength();
    }

    /**
     * The same as {@link #setLength(float)}.
     */
    @Override
    public final void setSpeed(float length) {
        setLength(length);
    }

    /**
     * The same as {@link #getImage()}.
     */
    @Override
    public final ImageResource getSettings() {
        return getImage();
    }

    /**
     * The same as {@link #setImage(ImageResource)}.
     */
    @Override
    public final void setSettings(ImageResource image) {
        setImage(image);
    }

    /**
     * The same as {@link #getSpeedLimit()}.
     */
    @Override
    public final SpeedLimit getOwner() {
        return getSpeedLimit();
    }

    /**
     * The same as {@link #setSpeedLimit(SpeedLimit)}.
     */
    @Override
    public final void setOwner(SpeedLimit speedLimit) {
        setSpeedLimit(speedLimit);
    }

    /**
     * The same as {@link #getFeedbackOffsets()}.
     */
    @Override
    public final FeedbackOffsets getState() {
        return getFeedbackOffsets();
    }

    /**
     * The same as {@link #setFeedbackOffsets(FeedbackOffsets)}.
     */
    @Override
    public final void setState(FeedbackOffsets offsets) {
        setFeedbackOffsets(offsets);
    }

    @Override
    public final Scheduler getModel() {
        return getScheduler();
    }

    @Override
    public DecoderConfig getProfile2() {
        return getDecoderConfig();
    }

    /**
     * The same as {@link #getSpeedStep()}.
     */
    @Override
    public final int getSpeed3() {
        return getSpeedStep();
    }

    /**
     * The same as {@link #setSpeedStep(int)}.
     */
    @Override
    public final void setSpeed(int step) {
        setSpeedStep(step);
    }

    @Override
    public final Train2 getTrain3() {
        return (Train2) getValue((StateFlags) WagonProperty.TRAIN, Train2.class);
    }

    @Override
    public final void setTrain(Train2 train) {
        // Like setActive, this uses updateValue.
        updateValue(WagonProperty.TRAIN, train);
    }

    @Override
    public final SparseTable getSoundGroup() {
        return (SparseTable) getValue((StateFlags) WagonProperty.FUNCTIONS_INFO, SparseTable.class);
    }

    @Override
    public final void setSoundGroup(SparseTable functionsInfo) {
        setValue(WagonProperty.FUNCTIONS_INFO, functionsInfo);
    }


    @Override
    public final void stop() {
        // Stop and emergency stop take the same path; both send speed 0 through applySpeedStep.
        applySpeedStep(0);
    }

    public final void emergencyStop() {
        applySpeedStep(0);
    }

    @Override
    public final int getSpeedStep() {
        return decoderStep.get();
    }

    @Override
    public final boolean isMoving() {
        // The stored step is never negative because setDecoderStep clamps it, so zero is the only
        // stopped value.
        return getSpeedStep() > 0;
    }

    @Override
    public final void setSpeedStep(int speed) {
        applySpeedStep(speed);
    }

    public final void applySpeedStep(int speed) {
        // Without a container the step is stored and clamped by setDecoderStep. With one, the raw
        // value is always sent, even when it equals the current step, unlike the direction and
        // function requests below.
        PointListener handler = (PointListener) getContainer();
        if (handler == null) {
            setDecoderStep(speed);
        }
        else {
            handler.setSpeedStep(this, speed);
        }
    }

    public final boolean isPowered() {
        // Both power checks defer to the decoder type.
        return getController().isPowered();
    }

    public final boolean isElectrified() {
        return getController().isElectrified();
    }

    @Override
    public final Direction2 getDirection() {
        return (Direction2)direction.get();
    }

    @Override
    public final void setDirection(Direction2 direction) {
        PointListener handler = (PointListener) getContainer();
        if (handler == null) {
            updateDirection(direction);
        }
        else {
            // The request is skipped when the direction is already the one asked for, so the
            // listener sees no redundant commands. Without a listener, updateDirection makes the
            // same check itself.
            if (getDirection() != direction) {
                handler.setDirectionOf(this, direction);
            }
        }
    }

    @Override
    public final void reverseDirection() {
        // Goes through setDecoderStep's counterpart setDirection, so a container receives the
        // request like any other direction change.
        setDirection(getDirection().reverse());
    }

    @Override
    public final void setFunction(int function, boolean state) {
        // Without a container the flag is set through the inherited setFunctionFlag. With one, a
        // function already in the requested state is not sent.
        PointListener handler = (PointListener) getContainer();
        if (handler == null) {
            setFunctionFlag(function, state);
        }
        else {
            if (getFunctionGroup().get(function) != state) {
                handler.setFunctionFlag(this, function, state);
            }
        }
    }

    @Override
    public final void setFunctionGroup(BitMask flags) {
        // Without a container the mask is handed to the inherited isFunctionGroup. With one, a
        // mask equal to the current one is not sent.
        PointListener handler = (PointListener) getContainer();
        if (handler == null) {
            isFunctionGroup(flags);
        }
        else {
            if (!getFunctionGroup().equals(flags)) {
                handler.setGroupMask(this, flags);
            }
        }
    }

    @Override
    public final void resetFunctions() {
        // With a container, clearing is sent only when some function is on, since an equal mask is
        // skipped.
        setFunctionGroup(BitMask.EMPTY);
    }

    /**
     * A wagon has no drive of its own to start; starting has its decoder state sent again, as
     * refresh does.
     */
    @Override
    public final void start() {
        refresh();
    }

    @Override
    public final void reset3() {
        // Reset does the same as start: it asks the container for a refresh.
        refresh();
    }

    @Override
    public final void setDecoderId(Address2 decoderId) {
        setAddress(decoderId);
    }

    @Override
    public final void refresh() {
        PointListener handler = (PointListener) getContainer();
        if (handler != null) {
            // Without a container refresh does nothing.
            handler.reset(this);
        }
    }

    @Override
    public final void process(Controller source, Identifier id, Register group, CvAction action) {
        PointListener handler = (PointListener) getContainer();
        if (handler != null) {
            // Without a container the signal is dropped.
            handler.process(this, source, id, group, action);
        }
    }

    public final void notifyDeleted() {
        PointListener handler = (PointListener) getContainer();
        if (handler != null) {
            // Only a container hears of the deletion; listeners are not notified here.
            handler.vehicleDeleted(this);
        }
    }

    /**
     * Notifies all listeners that the speed in this vehicle has changed
     * @param previous The previous speed
     */
    protected final void notifySpeedChanged(final int previous) {
        forEachListener(new Consumer<JunctionObserver>() { @Override public void accept(JunctionObserver v) {
            // Listeners get the step from before the change; the new one is read with
            // getSpeedStep.
            v.onCount(AbstractVehicle.this, previous);
        }});
    }

    /**
     * Notifies all listeners that the direction of this vehicle has changed
     * @param previous The previous direction
     */
    protected final void notifyDirectionChanged(final Direction2 previous) {
        forEachListener(new Consumer<JunctionObserver>() { @Override public void accept(JunctionObserver v) {
            // Listeners get the previous direction, the one replaced in updateDirection.
            v.onChange(AbstractVehicle.this, previous);
        }});
    }

    @Override
    protected final void onFunctionChanged(final int function) {
        forEachListener(new Consumer<JunctionObserver>() { @Override public void accept(JunctionObserver v) {
            // Gives the function number only; listeners read its state from the vehicle.
            v.onLevel(AbstractVehicle.this, function);
        }});
    }

    @Override
    protected final void onSettingsChanged() {
        forEachListener(new Consumer<JunctionObserver>() { @Override public void accept(JunctionObserver v) {
            v.onOpen(AbstractVehicle.this);
        }});
    }

    public final void notifyFunctionRange(final int from, final int to) {
        forEachListener(new Consumer<JunctionObserver>() { @Override public void accept(JunctionObserver v) {
            v.onRange(AbstractVehicle.this, from, to);
        }});
    }

    @Override
    public final void setRange(final int start, final int length) {
        // Start and length are passed unchanged as the two bounds of notifyFunctionRange.
        notifyFunctionRange(start, length);
    }

    @Override
    public final void setSpeedSteps(int steps) {
        // No field of this class is changed: the step count and the function count are only
        // broadcast to listeners as a range.
        setRange(steps, getFunctionCount());
    }


    // Public methods ------------------------------------------------------------------------------


    /**
     * Sets the speed for this vehicle
     * @param speed the intended speed
     * @return whether the speed was actually changed
     */
    @Override
    public final boolean setDecoderStep(int speed) {
        // Limit the speed range
        int actualSpeed = speed;
        if (actualSpeed < 0) {
            actualSpeed = 0;
        }

        // Checks whether changed
        int previous = decoderStep.getAndSet(actualSpeed);
        // The comparison uses the clamped value, so a request of -3 while at 0 stores 0 and
        // reports no change.
        boolean changed = previous != actualSpeed;
        if (changed) {
            if (logger.isLoggable(Level.FINER)) {
                logger.finer("Decoder step change: " + getName() + " " + previous + "->" + speed);
            }
            notifySpeedChanged(previous);
        }
        return changed;
    }

    /**
     * Changes the direction for this vehicle
     * @param direction the new direction
     * @return whether the direction was actually changed
     */
    @Override
    public final boolean updateDirection(Direction2 direction) {
        // Compared by reference, so storing the same direction again notifies no one and returns
        // false.
        Direction2 previous = (Direction2)this.direction.getAndSet(direction);
        boolean changed = previous != direction;
        if (changed) {
            notifyDirectionChanged(previous);
        }
        return changed;
    }

    @Override
    public void setHandler(PointListener handler) {
        // Every command method above casts this container to PointListener, so it must be one or
        // null.
        super.setContainer(handler);
    }

}
