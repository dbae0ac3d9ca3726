package nl.gallafen.train.s88;

import nl.gallafen.app.Version;
import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.b.manager.AbstractController;
import nl.gallafen.train.b.manager.Command;
import nl.gallafen.train.b.manager.DisplayStyle;
import nl.gallafen.train.b.manager.Message;
import nl.gallafen.train.b.manager.MessageKind;
import nl.gallafen.train.control.AbstractInterface;
import nl.gallafen.train.control.CommandResult;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.LocSpeedInfo;
import nl.gallafen.train.control.Marker;
import nl.gallafen.train.control.RailSpeedControl;
import nl.gallafen.train.control.SpeedStepInfo;
import nl.gallafen.train.control.TurnoutCommand;
import nl.gallafen.train.device.SpeedRequest;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.CvAction;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.Register;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.protocol.operator.DeviceType;
import nl.gallafen.train.protocol.operator.Opcode;

/**
 * Base of a LoDi command station reached by request and reply messages. It hands the calls of
 * the layout controller to the hooks a device implements, each under the name of what it does on
 * the device.
 */
public abstract class BaseDevice extends AbstractController implements RailSpeedControl {

    /**
     * Sends requests and returns their replies as telegrams.
     */
    protected final class Requests {

        /**
         * @return the reply, or null when the device did not answer
         */
        public Telegram request(Command command, int... args) {
            return Telegram.of(send(Message.of(command, args)));
        }

        /**
         * Sends a request whose code has no command of its own, followed by the arguments.
         */
        public Telegram request(Opcode opcode, int... args) {
            final byte[] data = new byte[1 + args.length];
            data[0] = (byte) opcode.getOrdinal();
            for (int i = 0; i < args.length; i++)
                data[i + 1] = (byte) args[i];
            return Telegram.of(send(new Message(data, MessageKind.REQ)));
        }

        /**
         * Sends a text with the address.
         *
         * @param mode the display mode; the request carries the display's own default, 0
         */
        public Telegram request(Command command, String text, int address, int mode) {
            return Telegram.of(send(Message.withText(command, address, text, DisplayStyle.defaults())));
        }
    }

    protected final Requests connection = new Requests();

    /**
     * @param type the type the device must report in its version info
     * @param timeout the time in milliseconds to wait for one reply
     */
    protected BaseDevice(Connection connection, AbstractInterface owner, DeviceType type, int timeout) {
        super(connection, owner, timeout, nl.gallafen.train.micon.DeviceType.fromCode(type.getOrdinal()));
    }

    /**
     * Sends the request.
     *
     * @return true when the device replied
     */
    protected final boolean send(Command command, int... args) {
        return isAccepted(command, args);
    }

    protected final boolean isSupported(int major, int minor) {
        return supports(major, minor);
    }

    protected final TrainContext getController() {
        return getManager();
    }

    /**
     * @return whether vehicles are driven through the device
     */
    protected final boolean isEventEnabled() {
        return isVehicleControl();
    }

    /**
     * @return whether accessories are switched through the device
     */
    protected final boolean hasRoutes() {
        return hasAccessories();
    }

    /**
     * @return the name of the module with the address, or null when it has none
     */
    protected final String getName(int address) {
        final Telegram reply = connection.request(Opcode.GET_MODULE_NAME, address);
        return reply != null && reply.length() > 0 ? reply.stringAt(0) : null;
    }

    /**
     * Byte 0 of the reply is the module type, then major, minor and an optional patch.
     *
     * @return the firmware version of the module with the address, or null when it has none
     */
    protected final Version getVersion(int address) {
        final Telegram reply = connection.request(Opcode.GET_MODULE_VERSION, address);
        if (reply == null || reply.length() < 3)
            return null;
        final int major = reply.byteAt(1);
        final int minor = reply.byteAt(2);
        final int patch = reply.length() > 3 ? reply.byteAt(3) : -1;
        return major > 0 || minor > 0 || patch > 0 ? Version.of(major, minor, patch) : null;
    }

    protected final void notifyTrackOff() {
        setPower(ControlAction.STOP);
    }

    protected final void notifyTrackOn() {
        setPower(ControlAction.GO);
    }

    /**
     * Called once the connection is open and the version is read; sets up the device.
     */
    protected void initialize() {
    }

    @Override
    protected final void loadAccessories() {
        super.loadAccessories();
        initialize();
    }

    /**
     * Called when the feedbacks are read at start.
     */
    protected abstract void onReset();

    @Override
    protected final void loadFunctions() {
        onReset();
    }

    /**
     * Called when the queued commands are dropped, at a stop.
     */
    protected void onDetach() {
        super.clearQueue();
    }

    @Override
    protected final void clearQueue() {
        onDetach();
    }

    /**
     * Called at a stop while the connection is still open.
     */
    public void onShutdown() {
        super.onStop();
    }

    @Override
    public final void onStop() {
        onShutdown();
    }

    /**
     * Tells the device that the connection closes.
     */
    protected abstract void onClose();

    @Override
    protected void onDispose() {
        onClose();
        super.onDispose();
    }

    /**
     * Reads the state of the vehicle from the device.
     */
    protected abstract void syncVehicle(Locomotive loc);

    @Override
    protected final void processVehicle(Locomotive loc) {
        syncVehicle(loc);
    }

    protected abstract boolean sendSpeed(SpeedRequest request, int speed);

    @Override
    protected final boolean isStepAllowed(LocSpeedInfo details, int step) {
        return sendSpeed(new SpeedRequest(details), step);
    }

    /**
     * Sends the functions of the vehicle that changed, from the function index on.
     */
    protected abstract boolean sendFunctions(SpeedStepInfo current, int address, int changed);

    @Override
    protected final boolean canWriteFunction(SpeedStepInfo record, int address, int changed) {
        return sendFunctions(record, address, changed);
    }

    public abstract void onProgramming(Locomotive loc, Identifier who, Register action, CvAction cv);

    @Override
    public final void setVehicleConfiguration(Locomotive loc, Identifier who, Register action, CvAction cv) {
        onProgramming(loc, who, action, cv);
    }

    public abstract void onReleaseAll(Locomotive loc, Identifier who, Object parameter);

    @Override
    public final void releaseVehicle(Locomotive loc, Identifier who, Object parameter) {
        onReleaseAll(loc, who, parameter);
    }

    public abstract void onAccessoryProgramming(TrackElement draw, Identifier who, Register action, CvAction cv);

    @Override
    public final void setAccessoryConfiguration(TrackElement draw, Identifier who, Register action, CvAction cv) {
        onAccessoryProgramming(draw, who, action, cv);
    }

    protected abstract Marker createRequest(Address address, int opCode, TrackElement draw);

    @Override
    protected final Marker buildCommand(Address address, int opCode, TrackElement draw) {
        return createRequest(address, opCode, draw);
    }

    protected abstract CommandResult convertResult(Marker request, boolean sync);

    @Override
    protected final CommandResult sendCommand(Marker request, boolean sync) {
        return convertResult(request, sync);
    }

    protected abstract boolean sendAccessoryState(TurnoutCommand command, boolean flash);

    @Override
    protected final boolean sendRequest(TurnoutCommand command, boolean flash) {
        return sendAccessoryState(command, flash);
    }

    /**
     * Sends raw output data to the accessory of the element.
     */
    protected abstract boolean sendAccessoryOutput(TrackElement draw, int number, int data);

    @Override
    protected final boolean checkAspect(TrackElement draw, int number, int data) {
        return sendAccessoryOutput(draw, number, data);
    }

    /**
     * Sends raw output data to a DCC accessory.
     */
    protected abstract boolean sendDccAccessory(int number, int data);

    @Override
    protected final boolean isSettable(int number, int data) {
        return sendDccAccessory(number, data);
    }

    public abstract boolean setBoosterPower(int address, boolean active);

    @Override
    public final boolean setRailSpeedEnabled(int address, boolean active) {
        return setBoosterPower(address, active);
    }

    public abstract boolean setRailSpeedText(int address, float value, String text);

    @Override
    public final boolean setRailSpeedDisplay(int address, float value, String text) {
        return setRailSpeedText(address, value, text);
    }

    /**
     * Reads the modules of the device again.
     */
    public abstract void refreshModules();

    @Override
    public final void onWarning() {
        refreshModules();
    }

    /**
     * Switches the track power off.
     */
    public abstract void onTrackOff();

    @Override
    public final void onResume() {
        onTrackOff();
    }

    /**
     * Switches the track power on.
     */
    public abstract void onTrackOn();

    @Override
    public final void onError() {
        onTrackOn();
    }

    /**
     * Switches the booster sections of the block the accessory stands for.
     */
    public abstract void routeVehicle(Accessory signal, ControlAction state);

    @Override
    public final void setBooster(Accessory signal, ControlAction state) {
        routeVehicle(signal, state);
    }

    /**
     * Called at each update of the layout controller.
     */
    public abstract void onPoll();

    @Override
    public final void onUpdate() {
        onPoll();
    }

    /**
     * Handles an event, or a reply that came after its request gave up.
     */
    protected abstract void handleEvent(Telegram event);

    @Override
    protected final void handle(Message event) {
        handleEvent(Telegram.of(event));
    }
}
