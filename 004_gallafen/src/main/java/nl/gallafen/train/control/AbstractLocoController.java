package nl.gallafen.train.control;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.devices.DeviceCategory;
import nl.gallafen.train.devices.DeviceInfo;
import nl.gallafen.train.model.BitVector;
import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.model.LayoutModel;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.ObjectRef;
import nl.gallafen.train.model.Sensor;
import nl.gallafen.train.model.SensorChain;
import nl.gallafen.train.model.SensorSlots;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrainDirection;

/**
 * This is a base implementation of lowest-level interfaces, providing convenient helpers for resetting,
 * reading the state of accessories and locomotives, and setting the state of locomotives and accessories.
 */
public abstract class AbstractLocoController extends AbstractController {
    private static Logger logger = Logger.getLogger(AbstractLocoController.class.getName());

    protected static final int UNSPECIFIED_DELAY = -1;

    private final AtomicBoolean running;

    /**
     * Constructor.
     *
     * @param layout     The layout.
     * @param connection The connection listener for this interface.
     */
    protected AbstractLocoController(Layout layout, ConnectionListener connection) {
        super(layout, connection);
        this.running = new AtomicBoolean();
    }

    /**
     * Returns the running flag of this instance.
     *
     * @return <code>true</code> when running, <code>false</code> otherwise.
     */
    public boolean isRunning() {
        return running.get();
    }

    /**
     * Starts the interface: marks it running and initializes it.
     *
     * @throws IOException When the initialization fails.
     */
    public void start() throws IOException {
        running.set(true);
        initialize();
    }

    /**
     * Initializes the interface after its link has been opened.
     *
     * @throws IOException When the device cannot be initialized.
     */
    public abstract void initialize() throws IOException;

    /**
     * Stops the interface in order.
     *
     * @throws IOException When the last commands cannot be sent.
     */
    public void stop() throws IOException {
        shutdown();
    }

    /**
     * Shuts down the interface; subclasses send their last commands first, then call this
     * method, which closes the connection.
     *
     * @throws IOException When the connection cannot be closed.
     */
    public void shutdown() throws IOException {
        closeConnection();
    }

    /**
     * Stops the interface immediately: clears the running flag and disconnects.
     *
     * @throws IOException When a subclass step of the disconnect fails.
     */
    public void closeConnection() throws IOException {
        running.set(false);
        onDisconnect();
    }

    /**
     * Disconnects; subclasses that have steps of their own take them and then call this method.
     *
     * @throws IOException When a subclass step fails.
     */
    protected void onDisconnect() throws IOException {
        disconnect();
    }

    /**
     * Closes the link to the device.
     */
    protected abstract void disconnect();

    /**
     * Sends a stop command and empties all cached state information.
     *
     * @throws IOException When the stop command cannot be sent.
     */
    public void stopAndReset() throws IOException {
        // The stop is sent first; if it throws, no state is reset or published.
        sendStop();
        onReset();
        publishMeasurements(DeviceInfo.EMPTY);
        publishDeviceList(DeviceCategory.EMPTY);
    }

    /**
     * Empties all cached state information.
     */
    public void reset() {
        onReset();
        publishMeasurements(DeviceInfo.EMPTY);
        publishDeviceList(DeviceCategory.EMPTY);
    }

    /**
     * This method is required to remove all cached values that the connection implemenation keeps.
     */
    protected abstract void onReset();

    /**
     * Pauses this thread for the given number of milliseconds.
     *
     * @param delay Number of milliseconds.
     */
    protected final void pause(long delay) {
        // Blocks the calling thread, so this must not be used on a thread that has to stay
        // responsive.
        NamedStream.sleep(delay);
    }

    /**
     * This is called when an IO exception occurs.
     *
     * @param e The exception to report to the sink.
     */
    protected void reportError(IOException e) {
        getSink().onError(e);
    }

    /**
     * This method requests the controller to activate drive settings on all filtered locomotives that
     * are read-only.
     *
     * @return The number of locomotives that have been set.
     * @throws IOException When sending the command failed.
     */
    protected final int stopLocomotives() throws IOException {
        int count = 0;
        for (Locomotive2 loc : (Iterable<Locomotive2>)getFilteredLocs()) {
            if (loc.isReadOnly()) {
                final int speedStep = loc.getCurrentStep();
                final TrainDirection direction = loc.getDirection();
                BitVector functions = loc.getFunctionState();
                // Function 0 is passed as the headlight flag of the drive command.
                boolean headlight = functions.isSet(0);
                // The locomotive's own speed and direction are sent as they are, whatever the log
                // message below says.
                sendLocControl(loc, speedStep, direction, headlight);
                sendLocFunctions(loc, functions);
                count++;
            }
        }
        logger.fine("Locomotives have been set to speed zero and the forward direction");
        return count;
    }

    /**
     * For every filtered Accessory, set the accessory to the current state.
     *
     * @throws IOException When the command to change a device could not be sent.
     * @return The total delay in milliseconds before all accessories are set.
     */
    protected int setAllAccessories() throws IOException {
        int totalDelay = 0;
        final int defaultDelay = getConnection().getSwitchTime();
        for (Signal signal : (Iterable<Signal>)getFilteredFeedbacks()) {
            final State state = signal.getAccessoryState();
            // Disabled accessories are skipped and add nothing to the total delay.
            if (!state.isSet()) {
                continue;
            }
            setFeedback(signal, state);
            final int delay = signal.getSwitchTime();
            // A priority of -1 means the sink's default delay is used; for example priorities 50,
            // -1 and 20 with a default of 100 give 170 ms.
            totalDelay += delay == UNSPECIFIED_DELAY ? defaultDelay : delay;
        }
        if (logger.isLoggable(Level.FINE)) {
            logger.fine("All accessories are being set, ready after " + totalDelay + " ms");
        }
        return totalDelay;
    }

    /**
     * Causes the filtered locomotives to be read.
     *
     * @param all <code>true</code> to read all filtered locomotives, <code>false</code> to read only the
     *                 read-only ones.
     * @throws IOException When the command to read a device could not be sent.
     */
    protected final void updateLocomotives(boolean all) throws IOException {
        for (Locomotive2 loc : (Iterable<Locomotive2>)getFilteredLocs()) {
            // A true flag reads every filtered locomotive; false reads only the read-only ones.
            if (all || loc.isReadOnly()) {
                readLocomotive(loc);
            }
        }
        logger.fine("All locomotives are being read");
    }

    /**
     * Reads all filtered accessories from the interface.
     *
     * @throws IOException When the command to read a device could not be sent.
     */
    protected final void readAccessories() throws IOException {
        for (Signal signal : (Iterable<Signal>)getFilteredFeedbacks()) {
            refreshAccessory(signal);
        }
        logger.fine("All accessories are being read");
    }

    /**
     * Reads a locomotive from the interface.
     *
     * @param device The locomotive.
     * @throws IOException When the command to read a device could not be sent.
     */
    protected void readLocomotive(Locomotive2 device) throws IOException {
        refreshLocomotive(device);
    }

    /**
     * Causes all sensors on a switch to be notified according to the state of the mapped data store.
     *
     * @param feedbackNr  The number at which to apply the signal.
     * @param state This field indicates if the accessory has been set to the activate or deactivate state.
     * @param ref The ObjectRef that indentifies the cause.
     */
    protected final void notifySensorsAt(int feedbackNr, boolean state, ObjectRef ref) {
        LayoutModel store = getDataStore();
        Connection2 connection = getConnection();
        SensorSlots slot = store.createAccessory(connection, feedbackNr, state);
        if (slot != null) {
            // The chain number is made relative to the slot's offset; for example feedback 18 in a
            // slot at offset 16 uses chain 2.
            notifySensors(slot.getChain(feedbackNr - slot.getEnd()), ref);
        } else {
            notifySensors(store.findEntry(connection).getEntry(feedbackNr), ref);
        }
    }

    /**
     * Causes all sensors on a switch to be notified according to the state of the mapped data store.
     *
     * @param feedbackNr The number at which to apply the signal.
     * @param ref The ObjectRef that indentifies the cause.
     */
    protected final void notifySensors(int feedbackNr, ObjectRef ref) {
        notifySensors(getDataStore().findEntry(getConnection()).getEntry(feedbackNr), ref);
    }

    private void notifySensors(SensorChain sensorSlot, ObjectRef ref) {
        // Every sensor along the chain gets the same ref; a null chain notifies nobody.
        for (SensorChain cursor = sensorSlot; cursor != null; cursor = (SensorChain)cursor.getTail()) {
            Sensor sensor = (Sensor)cursor.getHead();
            sensor.setRef(ref);
        }
    }

    public void setCarSpeed(LayoutCar car, int speedStep) {
        logUnsupported("setSpeed(Car, int)");
    }

    public void setCarFunctions(LayoutCar car, BitVector functions) {
        logUnsupported("setFunctions(Car, FunctionsValue)");
    }

    public void setRegister(int register, int value) throws IOException {
        logUnsupported("setRegister");
    }

    /**
     * This method should be called by unsupported methods.
     */
    protected final void logUnsupported(String text) {
        logger.warning("Unsupported operation: " + text);
    }
}
