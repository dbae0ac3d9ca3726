package nl.gallafen.train.feedback;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.util.ValueParser;
import nl.gallafen.train.control.AbstractLocoController;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;
import nl.gallafen.train.model.BitVector;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.model.LocoAddress;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.ReservationState2;
import nl.gallafen.train.model.Sensor;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrainDirection;

/**
 * Device controller for Games on Track.
 */
public final class FeedbackHandler extends AbstractLocoController {
    private static Logger LOGGER = Logger.getLogger(FeedbackHandler.class.getName());

    private final FeedbackConnection connection;

    /**
     * Construct the Got controller and implement the communication.
     * @param view the view on the layout that contains all the related components.
     * @param listener where the listener for status and errors is being called.
     * @param connection the connection to use for the communication.
     */
    protected FeedbackHandler(Layout view, ConnectionListener listener, Connection connection) {
        super(view, listener);
        // The connection gets a reference to this handler before the constructor returns, so
        // incoming messages may reach handleMessage only after start() is called in initialize.
        this.connection = new FeedbackConnectionImpl(this, connection, listener);
    }

    /**
     * Start communication by starting the reader.
     * @throws IOException when the reader cannot be started.
     */
    public void initialize() throws IOException {
        publishProgressValue(0);
        connection.start();
        publishProgressValue(100);
    }

    /**
     * Disconnect from the device and stop the connection.
     */
    @Override
    protected void disconnect() {
        connection.stop();
    }

    /**
     * Nothing is cached here: the feedback states live in the layout.
     */
    @Override
    protected void onReset() {
    }

    /**
     * Send command to Got.
     * @param text the text of the command.
     * @return the response message, or null if there is none.
     * @throws IOException when there is an error sending the command.
     */
    private FeedbackMessage sendCommand(String text) throws IOException {
        final FeedbackMessage request = FeedbackMessage.fromText(text);
        return connection.exchange(request);
    }

    /**
     * Handle an incoming message from the device.
     * @param message the message to handle.
     */
    protected void handleMessage(FeedbackMessage message) {
        // Expected form is "identifier,name,occupied,address", where the name itself may contain
        // commas; e.g. "S1,#12,1,3" marks feedback 12 occupied by loco address 3.
        final String s = message.text();
        final int f0ix = s.indexOf(',');
        if (f0ix < 0) {
            final String verStr = "version ";
            final int vix = s.indexOf(verStr);
            // A comma-free line is treated as a possible version report; any other one falls
            // through to the field check below and is logged as illegal.
            if (vix >= 0) {
                handleVersion(s.substring(vix + verStr.length()));
                return;
            }
        }
        final int f4ix = s.lastIndexOf(',');
        if ((f0ix < 0) || (f4ix < 0) || (f0ix == f4ix)) {
            // illegal message.
            LOGGER.warning("Message does not even contain three fields:" + s);
            return;
        }
        // Searching backwards from the last comma lets the name keep inner commas: only the last
        // two commas split off occupied and address.
        final int f3ix = s.lastIndexOf(',', f4ix - 1);
        // at least a second field must be available.
        if (f3ix <= f0ix) {
            LOGGER.warning("Message does not contain at least four fields: " + s);
            return;
        }
        final String identifier = s.substring(0, f0ix);
        final String name = s.substring(f0ix + 1, f3ix).trim();
        final String occupiedText = s.substring(f3ix + 1, f4ix);
        final String addressText = s.substring(f4ix + 1);
        // Unparsable occupied or address text counts as 0, so a garbled flag reads as free rather
        // than failing.
        final boolean occupied = ValueParser.parseInt(occupiedText, 0) > 0;
        final int address = ValueParser.parseInt(addressText, 0);
        final LocoAddress loco = occupied ? LocoAddress.create(address, null) : null;
        // update the component status in the model.
        final Sensor sensor;
        // A name "#n" with n above zero addresses feedback n directly; "#0" or an unparsable
        // number falls back to lookup by name.
        if (name.startsWith("#")) {
            final int index = ValueParser.parseInt(name.substring(1), 0);
            if (index > 0) {
                notifySensorsAt(index, occupied, loco);
                return;
            }
        }
        // An empty name, or the literal "-1,-1" placeholder, means the identifier field names the
        // sensor instead.
        final String sensorName = ((name.length() == 0) || name.equals("-1,-1")) ? identifier : name;
        // The cast fails with ClassCastException if the found component is not a Sensor; an
        // unknown name is ignored silently.
        sensor = (Sensor) getDataStore().findByName(sensorName);
        if (sensor != null) {
            sensor.setVisible(occupied);
            sensor.setRef(loco);
        }
        return;
    }

    private void handleVersion(String versionString) {
            publishDeviceText(versionString);
    }

    public void sendGo() {
        LOGGER.fine("GoT GO");
    }

    public void sendStop() {
        LOGGER.fine("GoT STOP");
    }

    public void checkFeedbackModule(int moduleAddress) {
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("Check feedback module " + moduleAddress);
        }
    }

    public void requestState() throws IOException {
        // The returned message is always null, since exchange never waits for a response; state
        // arrives later through handleMessage.
        sendCommand("GetState");
        LOGGER.fine("Check feedbacks");
    }

    public void refreshLocomotive(Locomotive2 locomotive) {
        unsupported("getLocomotive");
    }

    public void sendLocControl(Locomotive2 locomotive, int speedValue, TrainDirection direction,
            boolean controlFunctions) {
        unsupported("setLocomotive");
    }

    public void sendLocFunctions(Locomotive2 locomotive, BitVector functions) {
        unsupported("setFunctions");
    }

    public void refreshAccessory(Signal signal) {
        unsupported("getAccessory");
    }

    public void onAccessoryEvent(Signal signal, ReservationState2 withState) {
        unsupported("setSwitch");
    }

    public void setAccessory(Signal signal, State state, int delayTime) {
        unsupported("setSwitch");
    }

    public void endAccessory(Signal signal, State state) {
        unsupported("endSwitch");
    }

}
