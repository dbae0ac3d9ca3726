package nl.gallafen.train.control;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.util.ValueParser;
import nl.gallafen.common.ImmutableSet;
import nl.gallafen.common.Progress;
import nl.gallafen.common.item.ItemBase;
import nl.gallafen.io.ChecksumException;
import nl.gallafen.train.devices.DeviceCategory;
import nl.gallafen.train.devices.DeviceInfo;
import nl.gallafen.train.devices.PropertySchema;
import nl.gallafen.train.model.BitVector;
import nl.gallafen.train.model.ControlHandler;
import nl.gallafen.train.model.ItemFilter;
import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.AccessoryType;
import nl.gallafen.train.model.ReservationState2;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrainDirection;
import nl.gallafen.train.control.protocol.DecoderProtocol;
import nl.gallafen.train.model.decoder.DecoderSpec;

/**
 * The abstract base implementation for {@link Connection2} 
 * implementations.
 * 
 * 
 */
public abstract class BaseController extends AbstractController2 implements Connection2{
    /**
     * The default set of supported protocols.
     */
    private static final ImmutableSet defaultFormat = ImmutableSet.of(AccessoryType.DEFAULT);

	private static Logger logger = Logger.getLogger(BaseController.class.getName());
	
    /**
     * The default serial buffer size.
     */
    public static final int DEFAULT_BUFFER_SIZE = 1024;

    private final ItemFilter interfaceQueue;
    private final TimedController sender;
    private final ConnectionListener context;
    /**
     * The current send and receive handler.
     */
    private Request controller;
    /**
     * Enabled/disabled state.
     */
    private volatile boolean enabled = true;
    /**
     * Slot number and address assigned to this interface.
     */
    private volatile int slot;
    private volatile int address;
    private volatile int port;
    /**
     * The speed last sent per locomotive and the function bits last sent per decoder, which
     * getLocoSpeed and getFunctionState answer from.
     */
    private final Map speeds = new HashMap();
    private final Map functions = new HashMap();

    protected BaseController(ControlHandler controlHandler) {
        super(controlHandler);
        
        // Initial property values, set before any session exists, so the getters never return null
        // for these.
        setProperty(InterfaceChange.ONLINE, Boolean.FALSE);
        setProperty(InterfaceChange.STATUS, InterfaceStatus.UNKNOWN);
        setProperty(InterfaceChange.PROGRESS, Progress.UNSET);
        setProperty(InterfaceChange.ACCESSORY_PROTOCOL, getInterfaceType().getDefaultProtocol());
        setProperty(InterfaceChange.SWITCH_TIME, Integer.valueOf(200));
        setProperty(InterfaceChange.FEEDBACK_ON_DELAY, Integer.valueOf(0));
        setProperty(InterfaceChange.FEEDBACK_OFF_DELAY, Integer.valueOf(0));
        // Client interfaces have no local queue
        interfaceQueue = controlHandler.getListener().isClient() ? null :
            new ItemFilter("Interface Queue");
        this.context = new ConnectionContext(this);
        // Calls an overridable method during construction, after the context is set.
        this.sender = createSender(this.context);
    }

    /**
     * Creates a new instance of a sender.
     * 
     * @param context the connection listener
     * @return the sender
     */
    protected TimedController createSender(ConnectionListener context) {
        // Uses the field and ignores the parameter; the two are the same object when called from
        // the constructor.
        return new TimedController(getLayout(), this.context);
    }

    protected ConnectionListener getContext() {
        return context;
    }

    protected void handleError(IOException ex) {
        // End of stream, interrupted I/O and checksum errors force an abort. Other errors close
        // the session in an orderly way and are logged only while online.
        boolean disconnectNow = false;
        if (ex instanceof EOFException || ex instanceof InterruptedIOException) {
            logger.warning("Receive timeout");
            disconnectNow = true;
        }
        else if (ex instanceof ChecksumException) {
            logger.warning(ex.getMessage());
            disconnectNow = true;
        }
        else if (isOnline()) {
            logger.warning("Handling exception: " + ex);
        }
        try {
            // Every error ends the session; only the force flag differs.
            setConnected(disconnectNow);
        }
        catch (IOException inner) {
            logger.severe("Could not disconnect: " + inner);
        }
    }

    public PropertySchema getPropertySchema() {
        return PropertySchema.EMPTY;
    }

    public DeviceCategory getDevices() {
        return (DeviceCategory)getProperty(InterfaceChange.DEVICES);
    }

    public DeviceInfo getMeasurements() {
        return (DeviceInfo)getProperty(InterfaceChange.MEASUREMENTS);
    }

    public InterfaceStatus getStatus() {
        return (InterfaceStatus)getProperty(InterfaceChange.STATUS);
    }

    public void setStatus(InterfaceStatus value) {
        publishProperty(InterfaceChange.STATUS, value);
    }

    public boolean isOnline() {
        return ValueParser.toBoolean(getProperty(InterfaceChange.ONLINE), false);
    }

    public void setOnline(boolean online) {
        publishProperty(InterfaceChange.ONLINE, online);
    }

    public Progress getProgress() {
        return (Progress)getProperty(InterfaceChange.PROGRESS);
    }

    public void setProgress(Progress value) {
        publishProperty(InterfaceChange.PROGRESS, value);
    }

    protected final synchronized Request getActiveController() {
        // With no session set, calls go to the fallback sender, so this never returns null.
        return controller != null ? controller : this.sender;
    }

    protected final synchronized Request getCurrentController() {
        return controller;
    }

    /**
     * The swap happens under the lock, but notification happens outside it, so listeners never run
     * while the lock is held.
     */
    protected final void setController(Request value) {
        boolean changed = false;
        synchronized(this) {
            changed = this.controller != value;
            this.controller = value;
        }
        if (changed) {
            boolean connected = value != null;
            // Losing the session also resets the status to UNKNOWN before ONLINE is published.
            if (! connected) {
                connection.unbind(this, InterfaceChange.STATUS, InterfaceStatus.UNKNOWN);
            }
            connection.unbind(this, InterfaceChange.ONLINE, connected);
            notifyChanged(InterfaceChange.ONLINE);

            // With the session gone, the fallback sender is restarted to take over requests.
            if (value == null) {
                sender.activate();
            }
        }
    }

    /**
     * Clears the interface queue and restarts the fallback sender when no session is running.
     * 
     * @see ItemFilter#clear()
     */
    public void stopSending() {
        if (interfaceQueue != null) {
            interfaceQueue.clear();
        }
        if (!isConnected()) {
            sender.activate();
        }
    }

    /**
     * Disconnects, stops the fallback sender and shuts down the interface queue.
     * 
     * @throws IOException
     */
    public final void shutdown() throws IOException {
        // Disconnects before stopping the sender, because the disconnect path restarts the sender
        // through setController(null).
        disconnect();
        sender.deactivate();
        if (interfaceQueue != null) {
            interfaceQueue.close();
            // Waits up to 1 second for queued tasks before disposing of the queue.
            interfaceQueue.await(1000L);
            interfaceQueue.dispose();
        }
    }

    // ------------------------- Protocol ---------------------------------
    public void reconnect() throws IOException {
        Request session = getCurrentController();
        // Only a session that is set and not yet running is started (a stopped one was cleared by
        // setConnected). On failure it is aborted and cleared, so the fallback sender takes over,
        // and the error is rethrown.
        if (session != null && !session.isRunning()) {
            try {
                // The fallback sender stops before the session starts, so the two never send at
                // the same time.
                sender.deactivate();
                session.start();
            } catch (IOException e) {
                session.closeConnection();
                setController(null);
                throw e;
            }
        }
    }

    /**
     * Returns whether a session is set and running.
     * 
     * @return {@code true} if connected
     */
    public boolean isConnected() {
        Request session = getCurrentController();
        return session != null && session.isRunning();
    }

    public void disconnect() throws IOException {
        setConnected(false);
    }

    public void setConnected(boolean force) throws IOException {
        Request session = getCurrentController();
        if (session != null) {
            // An already stopped session is only cleared, not stopped a second time.
            if (session.isRunning()) {
                if (force) {
                    logger.info("Force a close");
                    session.closeConnection();
                } else {
                    session.stop();
                }
            }
            setController(null);
        }
    }
    
    private void enqueue(ItemBase task) {
        if (interfaceQueue != null) {
            interfaceQueue.add(task);
        }
        else if (logger.isLoggable(Level.WARNING)) {
            logger.warning("Cannot execute on client interface");
        }
    }

    /**
     * Returns the protocols supported by this interface.
     * 
     * @return the supported protocols
     */
    public ImmutableSet getFormat() {
        return defaultFormat;
    }

    /**
     * Returns the decoder protocol in use.
     * 
     * @return an instance that determines the output control packets
     */
    public DecoderProtocol getAccessoryProtocol() {
        return (DecoderProtocol)getProperty(InterfaceChange.ACCESSORY_PROTOCOL);
    }

    /**
     * Sets the decoder protocol to be used for accessory control packets.
     * 
     * @param value an accessory decoder protocol
     */
    public void setAccessoryProtocol(DecoderProtocol value) {
        publishProperty(InterfaceChange.ACCESSORY_PROTOCOL, value);
    }

    /**
     * Returns the delay in milliseconds used for setting accessories.
     * This value is used by the setAccessory method which does not state the
     * desired delay as a parameter.
     * 
     * @return a non-negative time in milliseconds
     */
    public final int getSwitchTime() {
        return getIntProperty(InterfaceChange.SWITCH_TIME);
    }

    /**
     * Sets the delay in milliseconds used for setting accessories.
     * This value is used by the setAccessory method which does not state the
     * desired delay as a parameter.
     * 
     * @param value a non-negative time in milliseconds
     */
    public final void setSwitchTime(int value) {
        setProperty(InterfaceChange.SWITCH_TIME, value);
    }

    /**
     * Returns whether this interface has been enabled.
     * 
     * @return {@code true} if enabled
     */
    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Enables or disables this instance.
     * 
     * @param value {@code true} to enable
     */
    public final void setEnabled(boolean value) {
        this.enabled = value;
    }

    /**
     * Returns the slot number of this interface.
     * 
     * @return the slot number
     */
    public int getSlot() {
        return slot;
    }

    /**
     * Sets the slot number of this interface.
     * 
     * @param value the slot number
     */
    public void setSlot(int value) {
        this.slot = value;
    }

    /**
     * Returns the address of this interface, through which function decoders are reached.
     * 
     */
    public int getAddress() {
        return address;
    }

    /**
     * Sets the address of this interface.
     * 
     * @param value the address
     */
    public void setAddress(int value) {
        this.address = value;
    }

    /**
     * Returns the time-on delay for feedback.
     * 
     * @return the time-on in milliseconds
     */
    public final int getFeedbackOnDelay() {
        return getIntProperty(InterfaceChange.FEEDBACK_ON_DELAY);
    }
    
    /**
     * Sets the time-on delay for feedback.
     * 
     * @param value the time-on in milliseconds
     */
    public final void setFeedbackOnDelay(int value) {
        setProperty(InterfaceChange.FEEDBACK_ON_DELAY, value);
    }
    
    /**
     * Returns the time-off delay for feedback.
     * 
     * @return the time-off in milliseconds
     */
    public final int getFeedbackOffDelay() {
        return getIntProperty(InterfaceChange.FEEDBACK_OFF_DELAY);
    }
    
    /**
     * Sets the time-off delay for feedback.
     * 
     * @param value the time-off in milliseconds
     */
    public final void setFeedbackOffDelay(int value) {
        setProperty(InterfaceChange.FEEDBACK_OFF_DELAY, value);
    }
    
    /**
     * Returns {@code false}.
     * 
     * @return {@code false}
     */
    public boolean isSupported() {
        return false;
    }
    
    public void powerOn() {
        enqueue(new GoTask(this));
    }

    public void powerOff() {
        enqueue(new StopTask(this));
    }

    // -------------- Locomotive tasks -------------------------

    /**
     * Queues a location task for a locomotive.
     * 
     * @param locomotive the locomotive
     */
    public void setDirection(Locomotive2 locomotive) {
        enqueue(new GetLocationTask(this, locomotive));
    }

    /**
     * Queues a task that sets the speed, direction and state of a locomotive.
     * 
     * @param locomotive the locomotive
     */
    public void setFunctionState(Locomotive2 locomotive, int options, TrainDirection dir, boolean value) {
        rememberSpeed(locomotive, options);
        enqueue(new SetLocTask(this, locomotive, options, dir, value));
    }

    /**
     * Sets the speed of a locomotive.
     * 
     * @param locomotive the locomotive
     * 
     * @param speed the speed value
     */
    public void setSpeed(Locomotive2 locomotive, int speed) {
        rememberSpeed(locomotive, speed);
        enqueue(new SetSpeedTask(this, locomotive, speed, TrainDirection.NONE, null));
    }

    /**
     * Sets the direction of a locomotive.
     * 
     * @param locomotive the locomotive
     * 
     * @param dir the direction
     */
    public void setMode(Locomotive2 locomotive, TrainDirection dir) {
        enqueue(new SetDirectionTask(this, locomotive, -1, dir, null));
    }

    /**
     * Sets a function of a locomotive.
     * 
     * @param locomotive the locomotive
     * 
     * @param value the function
     * @param backward the function state
     */
    public void setFunction(Locomotive2 locomotive, int value, boolean backward) {
        rememberFunction(locomotive.getDecoder(), value, backward);
        enqueue(new SetFunctionTask(this, locomotive, value, backward));
    }

    /**
     * Sets the functions of a locomotive.
     * 
     * @param locomotive the locomotive
     * 
     * @param value the function states
     */
    public void setFunctions(Locomotive2 locomotive, BitVector value) {
        enqueue(new SetFunctionsTask(this, locomotive, value));
    }
    
    // --------------- Accessory tasks --------------------------------------

    /**
     * Queues a status query for an accessory.
     * 
     * @param accessory the accessory object
     */
    public void activateAccessory(Signal accessory) {
        enqueue(new GetAccessoryTask(this, accessory));
    }

    /**
     * Sets the state of an accessory, using the switch time as delay.
     * 
     * @param accessory the accessory object
     */
    public void setAccessory(Signal accessory, State state) {
        setAccessoryWithDelay(accessory, state, getSwitchTime());
    }

    /**
     * Sets a delayed tasks for the given accessory to the corresponding state.
     * 
     * @param accessory the accessory object
     * @param state the state
     * @param delay the delay in milliseconds
     */
    public void setAccessoryWithDelay(Signal accessory, State state, int delay) {
        enqueue(new SetAccessoryTask(this, accessory, state, delay));
    }
    
    /**
     * Sets the state of an accessory directly, without delay.
     * 
     * @param accessory the accessory object
     * @param status the state 
     */
    public void releaseAccessory(Signal accessory, State status) {
        enqueue(new SetAccessoryDirectTask(this, accessory, status, 0));
    }
    
    /**
     * Sets the reservation state of an accessory.
     * 
     * @param accessory the accessory object
     * @param reservation the reservation state
     */
    public void reserveAccessory(Signal accessory, ReservationState2 reservation) {
        enqueue(new ReserveAccessoryTask(this, accessory, reservation));
    }
    
    /**
     * Query the status of feedback module.
     * 
     * @param module the feedback module number
     */
    public void checkFeedback(int module) {
        // The module number fills both the channel and the module.
        enqueue(new CheckFeedbackTask(this, module, module));
    }
    
    /**
     * Notification that the status of an input channel has changed.
     * This implementation does nothing.
     * 
     * @param module the feedback module
     * @param channel the channel
     */
    public void onFeedbackChange(int module, int channel) {
    }
    
    public void setCarSpeed(LayoutCar car, int speed) {
        enqueue(new SetSpeedTask2(this, car, speed));
    }

    public void setCarFunction(LayoutCar car, int function, boolean value) {
        enqueue(new SetFunctionTask2(this, car, function, value));
    }

    public void setCarFunctions(LayoutCar car, BitVector value) {
        enqueue(new SetFunctionsTask2(this, car, value));
    }

    @Override 
    public String toString() {
        return getInterfaceType().getDescription() + " : " + getName();
    }

    public int getPort() {
        return port;
    }

    public void setPort(int value) {
        this.port = value;
    }

    private void rememberSpeed(Locomotive2 locomotive, int speed) {
        synchronized (speeds) {
            speeds.put(locomotive, Integer.valueOf(speed));
        }
    }

    private void rememberFunction(DecoderSpec decoder, int function, boolean on) {
        synchronized (functions) {
            Integer old = (Integer) functions.get(decoder);
            int bits = old == null ? 0 : old.intValue();
            bits = on ? bits | (1 << function) : bits & ~(1 << function);
            functions.put(decoder, Integer.valueOf(bits));
        }
    }

    /**
     * Returns the speed last sent to the locomotive, 0 when none was sent.
     */
    public int getLocoSpeed(Locomotive2 locomotive) {
        synchronized (speeds) {
            Integer speed = (Integer) speeds.get(locomotive);
            return speed == null ? 0 : speed.intValue();
        }
    }

    /**
     * Returns the function bits last sent to the decoder, bit n for function n.
     */
    public int getFunctionState(DecoderSpec spec) {
        synchronized (functions) {
            Integer bits = (Integer) functions.get(spec);
            return bits == null ? 0 : bits.intValue();
        }
    }

    /**
     * Forgets what was sent and drops the queued tasks.
     */
    public void clear() {
        synchronized (speeds) {
            speeds.clear();
        }
        synchronized (functions) {
            functions.clear();
        }
        stopSending();
    }

    /**
     * Clears as above and resets the send and receive handler in use.
     */
    public void reset() {
        clear();
        getActiveController().reset();
    }

    /**
     * Drops the tasks still queued for the interface.
     */
    public void flush() throws IOException {
        stopSending();
    }

    /**
     * Tells the listeners the current status and online state again.
     */
    public void refresh() {
        notifyChanged(InterfaceChange.STATUS);
        notifyChanged(InterfaceChange.ONLINE);
    }
}
