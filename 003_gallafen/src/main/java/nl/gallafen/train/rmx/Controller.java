package nl.gallafen.train.rmx;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.Frame2;
import nl.gallafen.train.accessory.LocoAddress;
import nl.gallafen.train.accessory.ModelAdapter;
import nl.gallafen.train.bytes.ByteData;
import nl.gallafen.train.model.ConfigKey2;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.ServiceState;

/**
 * Base for a session with an RMX station. It holds the connection, receives the changes of the
 * model as an adapter and passes those it handles on to its hooks, which do nothing until a
 * subclass overrides them.
 */
public abstract class Controller extends ModelAdapter {
    private static final Logger LOG = Logger.getLogger(Controller.class.getName());

    private final RmxStationSettings station;
    private final RmxController connection;
    private volatile boolean loaded;

    protected Controller(final DeviceIo io, final RmxStationSettings station) {
        this.station = station;
        this.connection = RmxController.create(io, station.getErrorListener(), this::onEvent, false);
    }

    protected final RmxStationSettings station() {
        return station;
    }

    /** @return whether the option is set for the station */
    protected final boolean isSet(final ConfigKey2 option) {
        return station.isSet(option);
    }

    /** @return whether functions are sent with the new function messages */
    protected final boolean useNewFunctions() {
        return station.isNewFunctions();
    }

    /**
     * Sends a message and waits for its reply.
     * @param timeout the time to wait in milliseconds; 0 for the default
     * @return the reply, or null when none came in time
     */
    protected final RmxMessage send(final RmxMessage message, final int timeout) {
        return connection.sendAndWait(message, timeout);
    }

    /**
     * Sends a message of the type with the data and waits for its reply.
     * @return the reply, or null when none came in time
     */
    protected final RmxMessage request(final MessageType type, final int... data) {
        return connection.sendRequest(RmxMessage.of(type, data));
    }

    /**
     * Sends a message and passes the replies to the listener until it is done or the timeout passes.
     * @return whether the listener was satisfied
     */
    protected final boolean sendUntil(final RmxMessage message, final ReplyListener listener, final int timeout) {
        return connection.sendUntil(message, listener, timeout);
    }

    /**
     * Passes a communication error on to the owning controller.
     */
    protected final void onError(final IOException error) {
        station.getErrorListener().onIoError(error);
    }

    private void onEvent(final ByteData block) {
        if (block instanceof RmxMessage) {
            final RmxMessage message = (RmxMessage) block;
            if (message.getType() == MessageType.STATUS) {
                applyStatus(message);
            } else if (LOG.isLoggable(Level.FINE)) {
                LOG.fine("Unhandled event " + message);
            }
        }
    }

    /**
     * Handles a message of the station that a reply listener passed on, as if it arrived as an
     * event.
     */
    protected final void processMessage(final RmxMessage message) {
        onEvent(message);
    }

    // ---------- hooks ----------

    /**
     * Opens the session.
     * @return whether the station accepted it
     */
    protected boolean open() {
        connection.start();
        return true;
    }

    /** Called when the session starts, after {@link #open()} */
    protected void start() {
    }

    /** Called when the session stops */
    protected void stop() {
        connection.stop();
    }

    /** Stops all locomotives at once */
    public void halt() {
    }

    public void powerOn() {
    }

    public void powerOff() {
    }

    /** Asks the station for its current state */
    protected void refreshStatus() {
    }

    /** Called once at the start, to power the track as the settings say */
    protected void initPower() {
    }

    /** Called with a STATUS message of the station */
    protected void applyStatus(final RmxMessage message) {
    }

    protected void applyService(final ServiceState service, final int value) {
    }

    /** Called with a speed the station reported for a locomotive */
    protected void onLocoEvent(final int address, final int value) {
    }

    /**
     * Sends a speed to a locomotive.
     * @return whether it was sent
     */
    protected boolean setSpeed(final LocoAddress locoAddress, final int speed) {
        return false;
    }

    /**
     * Sends the functions of a decoder.
     * @return whether they were sent
     */
    protected boolean setFunctions(final Frame2 frame, final int address, final int speed) {
        return false;
    }

    // ---------- ModelListener ----------

    @Override
    public void initialize() {
        if (open()) {
            initPower();
            loaded = true;
        }
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void onStart() {
        start();
    }

    @Override
    public void onStop() {
        stop();
    }

    @Override
    public void onPowerOn() {
        powerOn();
    }

    @Override
    public void onPowerOff() {
        powerOff();
    }

    @Override
    public void onDecoderValue(final Decoder decoder, final int value) {
        setSpeed(LocoAddress.of(decoder), value);
    }

    @Override
    public void onDecoderFunction(final Decoder decoder, final int functionCode, final Direction dir) {
        final LocoAddress address = LocoAddress.of(decoder);
        setFunctions(Frame2.fromDecoder(decoder), address.getNumber(), 0);
    }
}
