package nl.gallafen.train.rmx;

import java.io.EOFException;
import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.Frame2;
import nl.gallafen.train.accessory.LocoAddress;
import nl.gallafen.train.accessory.ModelAdapter;
import nl.gallafen.train.bytes.ByteData;
import nl.gallafen.train.control.protocol.Protocol;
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
    private volatile int statusBits;
    private final Map<Integer, LocoSlot> slots = new ConcurrentHashMap<>();
    private final Set<Decoder> decoders = ConcurrentHashMap.newKeySet();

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

    /**
     * Throws when the connection has stopped, so a task on a closed link ends.
     */
    protected final void checkLink() throws IOException {
        if (connection.isStopped()) {
            throw new EOFException("RMX connection closed");
        }
    }

    protected final void setStatusBits(final int bits) {
        this.statusBits = bits;
    }

    /**
     * @return the slot of the locomotive address, made on first use; null for an address below 1
     */
    protected final LocoSlot slotFor(final int address) {
        if (address < 1) {
            return null;
        }
        return slots.computeIfAbsent(address, LocoSlot::new);
    }

    /** @return the slot of the locomotive address, null when it has none yet */
    protected final LocoSlot findSlot(final int address) {
        return slots.get(address);
    }

    /**
     * @return the RMX protocol code of the address: that of its slot, else that of the protocol
     */
    protected final int resolveCode(final int address, final Protocol protocol) {
        final LocoSlot slot = findSlot(address);
        if (slot != null && slot.getProtocolCode() != 0) {
            return slot.getProtocolCode();
        }
        return ProtocolHelper.messageCode(protocol, false);
    }

    /**
     * Passes each decoder of the model on the address to the action.
     */
    protected final void forEachDecoder(final int address, final Consumer<Decoder> action) {
        for (final Decoder decoder : decoders) {
            if (decoder.getAddress() == address) {
                action.accept(decoder);
            }
        }
    }

    /**
     * @return the function bits fitted to the usable bits of the protocol
     */
    protected static int encodeFor(final int bits, final Protocol protocol) {
        final int usable = protocol.getUsableBits();
        return (usable >= 32) ? bits : (bits & ((1 << usable) - 1));
    }

    /**
     * @return the function code fitted to the protocol, as {@link #encodeFor(int, Protocol)}
     */
    protected static int adjustFunctionCode(final int code, final Protocol protocol) {
        return encodeFor(code, protocol);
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
    public void onDecoderAdded(final Decoder decoder) {
        decoders.add(decoder);
        final LocoSlot slot = slotFor(decoder.getAddress());
        if (slot != null) {
            slot.setProtocolCode(ProtocolHelper.messageCode(decoder.getProtocol(), false));
        }
    }

    @Override
    public void onDecoderRemoved(final Decoder decoder) {
        decoders.remove(decoder);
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
