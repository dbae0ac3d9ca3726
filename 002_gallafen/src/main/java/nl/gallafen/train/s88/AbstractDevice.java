package nl.gallafen.train.s88;

import java.io.IOException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.app.Version;
import nl.gallafen.common.MapFactory;
import nl.gallafen.train.control.AbstractInterface;
import nl.gallafen.train.control.AbstractStubInterface;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.model.FeedbackList;
import nl.gallafen.train.model.Polarity;
import nl.gallafen.train.node.NodeGroup;
import nl.gallafen.util.ImmutableList;

/**
 * Base of a LoDi device reached by request and reply messages, which reports the feedbacks,
 * vehicle addresses and currents of its modules.
 */
public abstract class AbstractDevice extends AbstractStubInterface {
    private static final Logger LOGGER = Logger.getLogger(AbstractDevice.class.getName());

    private final BusType type;
    private final boolean simulated;
    protected final Transport transport;
    private volatile Version version;
    private volatile ImmutableList currents = ImmutableList.empty();
    /** Per vehicle address: the last value it reported over RailCom */
    private final Map railCom = MapFactory.create(16);

    /**
     * @param timeout  the time in milliseconds to wait for one reply
     * @param simulated whether the device is simulated rather than real hardware
     */
    protected AbstractDevice(Connection connection, AbstractInterface owner, BusType type, int timeout,
            boolean simulated) {
        super(owner);
        this.type = type;
        this.simulated = simulated;
        this.transport = new Transport(connection, owner.getOwner(), message -> handleMessage((Message) message),
                timeout);
    }

    public final BusType getType() {
        return type;
    }

    public final boolean isSimulated() {
        return simulated;
    }

    /**
     * @return the firmware version of the device, or null until it answered the version request
     */
    public final Version getVersion() {
        return version;
    }

    /**
     * @return the last value the vehicle reported over RailCom, or null when it reported none
     */
    public final synchronized Integer getRailCom(int vehicle) {
        return (Integer) railCom.get(vehicle);
    }

    /**
     * Opens the connection, reads the version and lets the device read its configuration.
     */
    @Override
    public void onStart() {
        transport.start();
        requestVersion();
        onConnect();
    }

    /**
     * Called once the connection is open and the version has been read.
     */
    protected abstract void onConnect();

    /**
     * Called at an orderly stop, while the connection is still open.
     */
    public void onDisable() {
    }

    /**
     * Closes the connection.
     */
    protected void onClose() {
        transport.stop();
    }

    @Override
    protected void onDispose() {
        onDisable();
    }

    @Override
    protected void onInit() {
        onClose();
    }

    @Override
    public void onUpdate() {
        refresh();
    }

    /**
     * Reads the state of the device again; by default its feedbacks.
     */
    public void refresh() {
        requestFeedbacks();
    }

    public abstract void requestFeedbacks();

    /**
     * Handles an event, or a reply that came after its request gave up.
     */
    protected abstract void handleMessage(Message message);

    /**
     * Reports that the device has stopped answering.
     */
    protected final void timeout() {
        reportDropped();
    }

    protected final void handleError(IOException error) {
        reportError(error);
    }

    protected final void log(String text) {
        notifyInfo(text);
    }

    /**
     * Sends the request and logs a non-zero status in its reply.
     *
     * @return true when the device replied
     */
    protected final boolean send(Command command, int... args) {
        final Message reply = transport.request(command, args);
        if (reply == null) {
            return false;
        }
        if (reply.size() > 0 && reply.readByte(0) != 0 && LOGGER.isLoggable(Level.WARNING)) {
            LOGGER.warning("Error " + reply.readByte(0) + " for command " + command);
        }
        return true;
    }

    /**
     * Requests the version info; the first data byte is the device type, then major, minor and
     * patch.
     */
    private void requestVersion() {
        final Message reply = transport.request(Command.INFO);
        if (reply == null) {
            handleError(new IOException("No answer from " + type));
            return;
        }
        if (reply.size() < 4) {
            LOGGER.warning("Version info response too short " + reply.size());
            return;
        }
        final int code = reply.readByte(0);
        if (code != type.getCode()) {
            handleError(new IOException("Incorrect device type " + code));
            return;
        }
        final Version actual = Version.of(reply.readByte(1), reply.readByte(2), reply.readByte(3));
        version = actual;
        notifyName(actual.formatWith(""));
    }

    /**
     * @return the name of the module with the address, or null when it has none
     */
    protected final String moduleName(int address) {
        final Message reply = transport.request(Command.GET_MODULE_NAME, address);
        return reply != null && reply.size() > 0 ? reply.readString(0) : null;
    }

    protected final void publishGroup(NodeGroup group) {
        publish(group);
    }

    protected final void publishCurrents(ImmutableList deviceInfos) {
        currents = deviceInfos;
    }

    /**
     * Sets the states of consecutive feedbacks, the first one in bit 0.
     */
    protected final void updateFeedback(int first, int count, int bits) {
        applyMask(first, bits, count);
    }

    protected final void setValue(int index, int value) {
        setLevel2(index, value);
    }

    protected final void setOccupied(int index, boolean occupied) {
        setFlag(index, occupied);
    }

    /**
     * Clears the vehicle addresses of a feedback that became free.
     */
    protected final void markFree(int index) {
        clearTags3(index);
    }

    /**
     * Sets the current of a feedback, as a fraction of the maximum of its channel.
     */
    protected final void updateCurrent(int index, float fraction) {
        scaleRange(index, fraction);
    }

    /**
     * Adds the vehicle address to those the feedback reports.
     */
    protected final void updateAddress(int index, int address, Polarity polarity) {
        setFunctionData(index, address, polarity);
    }

    /**
     * Removes the vehicle address from those the feedback reports.
     */
    protected final void clearAddress(int index, int address) {
        setFunctionMap(index, address);
    }

    protected final void updateChain(int index, FeedbackList chain) {
        setFeedbacks3(index, chain);
    }

    protected final void clearChain(int index) {
        clearTags3(index);
    }

    /**
     * Records the value a vehicle reported over RailCom for the request with the sequence number;
     * -128 stands for an acknowledge and -1 for a refusal.
     */
    protected final synchronized void setRailCom(int vehicle, int sequence, int value) {
        railCom.put(vehicle, value);
    }
}
