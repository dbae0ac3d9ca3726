/*
 * Drives a Roco interface through one Controller that sends X-Bus header commands and is given a
 * callback into handleServiceMessage. That callback sorts incoming messages into dispatch,
 * feedback module states, vehicle CV results and logging. loadAccessories restarts the
 * communication, switches the programming track off and asks for version info. loadFunctions sets
 * the repeat and info options and then the module counts through onUpdate. CV programming sends
 * one header command and waits: an EXTRA2 reply reports the CV and its value, and anything else
 * reports -1.
 */
package nl.gallafen.train.decoder;

import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.accessory.IoErrorCallback;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.xpressnet.RocoSettings;
import nl.gallafen.train.export.Exporter;
import nl.gallafen.train.model.CvAction;
import nl.gallafen.train.model.Track;
import nl.gallafen.train.z21.XbusCommand;

/** Controller implementation for Roco interfaces. */
public final class RocoDecoder extends AbstractXpressNetController {

    private static final Logger logger = Logger.getLogger(RocoDecoder.class.getName());

    /**
     * This is the number of feedback modules per group. onUpdate caps each of the two groups at
     * this number, and logResult uses it to place group 1's addresses.
     */
    private static final int MAX_MODULES = 10;
    private final Controller controller;
    private final int repeatCount;

    /** Creates a Roco decoder controller for the given config. */
    public RocoDecoder(Connection connection, RocoSettings config) {
        super(config);
        // The count is zero when the settings turn repeat off, so loadFunctions then sends
        // SET_REPEAT with 0.
        this.repeatCount = this.hasRepeat() ? config.getRepeatCount() : 0;
        this.controller = new Controller(connection, config.getInterface(), message -> this.handleServiceMessage((XpressNetMessage) message));
    }

    /**
     * Indicates whether the interface repeats its commands.
     */
    private boolean hasRepeat() {
        return ((RocoSettings) getSession()).isRepeat();
    }

    /**
     * Reads the number of feedback modules the interface has, the given count when none is set.
     */
    private int readValue(int defaultCount) {
        return ((RocoSettings) getSession()).getModuleCount(defaultCount);
    }

    protected Controller getController() {
        return controller;
    }

    @Override
    protected void loadAccessories() {
        controller.reset();
        controller.sendCommand(XbusCommand.PROG_TRACK_OFF);
        this.requestVersionInfo();
    }

    @Override
    protected void loadFunctions() {
        // The two SET_INFO commands give index 0 the value 0 and index 1 the value 16. After them,
        // onUpdate sends the module counts.
        controller.sendCommand(XbusCommand.SET_REPEAT, repeatCount);
        controller.sendCommand(XbusCommand.SET_INFO, 0, 0);
        controller.sendCommand(XbusCommand.SET_INFO, 1, 16);

        this.onUpdate();
    }

    @Override
    public void onUpdate() {
        // Spread the module count over two groups of at most ten
        int functionCount = readValue(8);
        // With the default count of 8, group 0 gets 8 and group 1 none; 10 gives 10 and 0, 14
        // gives 10 and 4, and 25 or more gives 10 and 10, so the rest is not sent.
        int modules0 = MAX_MODULES;
        int modules1 = 0;
        if (functionCount < modules0) {
            modules0 = functionCount;
        } else if (functionCount < modules0 + modules0) {
            modules1 = functionCount - modules0;
        } else {
            modules1 = modules0;
        }
        controller.sendCommand(XbusCommand.SET_MODULES, 0, modules0);
        controller.sendCommand(XbusCommand.SET_MODULES, 1, modules1);
    }

    @Override
    public void requestInterfaceInfo() {
        logger.finer("Retrieving interface info");
        XpressNetMessage result = controller.request(Opcode.EXTRA15);
        if (result != null) {
            handleInterfaceMessage(result);
        }
    }

    @Override
    protected void onServiceMode(Track state, int value) {
        // A state that is not service, or a non-zero value, sends nothing.
        if (state.isService() && value == 0) {
            controller.sendCommand(XbusCommand.PROG_TRACK_OFF);
        }
    }

    @Override
    protected void programCv(int uid, int cvNumber, CvAction action) {
        XpressNetMessage message = buildCvCommand(cvNumber, action);
        // The reply's byte 1 holds the CV number minus one, as buildCvCommand sent it, so 1 is
        // added back. A null reply, another opcode, or an action buildCvCommand does not handle
        // reports -1 for the requested CV.
        if (message != null && message.getOpcode() == Opcode.EXTRA2) {
            onVehicleCvResult(uid, message.getByte(1) + 1, message.getByte(2));
        } else {
            onVehicleCvResult(uid, cvNumber, -1);
        }
    }

    @Override
    protected void programCvFallback(int uid, int cvNumber, CvAction action) {
        XpressNetMessage message = buildCvCommand(cvNumber, action);
        // The reply is handled as in programCv, but the result goes to the accessory callback
        // instead of the vehicle one.
        if (message != null && message.getOpcode() == Opcode.EXTRA2) {
            onAccessoryCvResult(uid, message.getByte(1) + 1, message.getByte(2));
        } else {
            onAccessoryCvResult(uid, cvNumber, -1);
        }
    }

    /**
     * Builds and sends a CV header command and returns what sendWithTimeout gives back, or null
     * for an action that is neither a byte write nor a byte read. The address byte is the CV
     * number minus one, and the last byte is the XOR of the three before it. Writing value 3 to CV
     * 1 sends 0x7C, 0x00, 0x03 and checksum 0x7F. A read puts the fixed 0xE8 in the value slot and
     * waits 8000 instead of 1000.
     */
    private XpressNetMessage buildCvCommand(int cvNumber, CvAction action) {
        XbusCommand command;
        int cvCommand;
        int writeValue;
        int timeout;
        switch (action.getType()) {
            case WRITE_BYTE:
                command = XbusCommand.CV_WRITE_BYTE;
                cvCommand = 0x7C;
                writeValue = action.getByteValue();
                timeout = 1000;
                break;
            case READ_BYTE:
                command = XbusCommand.CV_READ_BYTE;
                cvCommand = 0x78;
                writeValue = 0xE8;
                timeout = 8000;
                break;
            default:
                return null;
        }
        int cvAddrHigh = cvNumber - 1;
        int checksum = cvCommand ^ cvAddrHigh ^ writeValue;
        return controller.sendWithTimeout(
                XpressNetMessage.createWithHeader(command, cvCommand, cvAddrHigh, writeValue, checksum),
                timeout);
    }

    /**
     * Receives the messages the Controller passes on. The checks run in order, so a dispatchable
     * command is never treated as feedback or CV even if it also matches those tests.
     */
    private void handleServiceMessage(XpressNetMessage message) {
        XbusCommand command = XbusCommand.fromMessage(message);
        if (command.isDispatchable()) {
            dispatchMessage(message);
        } else if (command.isFeedback()) {
            logResult(message);
        } else if (command.isVehicleCv()) {
            // The result is reported under decoder id 0, since no uid is at hand here.
            handleCvEvent(message, 0);
        } else if (logger.isLoggable(Level.FINE)) {
            logger.fine("Roco: " + message);
        }
    }

    private void logResult(XpressNetMessage message) {
        Opcode opcode = message.getOpcode();
        if (opcode.isExtra()) {
            int moduleGroup = message.getByte(1);
            // Only bit 4 may be set: 0x00 selects group 0 and 0x10 selects group 1. Any other
            // value is logged as not feedback.
            if ((moduleGroup & 0xEF) == 0x00) {
                int group = (moduleGroup & 0x10) >> 4;
                // The first two bytes after the header are skipped, byte 1 being the group, so an
                // opcode length of 5 yields three module bytes. In group 0 these apply to
                // addresses 0, 8 and 16.
                int dataLength = opcode.getLength() - 2;
                int offset = message.getHeaderSize() + 2;
                // Groups start 10 modules of 8 inputs apart, and each data byte advances the
                // address by 8 inputs, so group 1 starts at 80 whatever group 0 held.
                int offsetAddr = group * MAX_MODULES * 8;
                for (int i = 0; i < dataLength; i += 1) {
                    int moduleState = message.getRaw(offset++);
                    applyMask(offsetAddr, moduleState, 8);
                    offsetAddr += 8;
                }
            } else if (logger.isLoggable(Level.CONFIG)) {
                logger.config("None feedback event: " + message);
            }
        } else if (logger.isLoggable(Level.WARNING)) {
            logger.warning("Unknown feedback event:" + message);
        }
    }

    private void handleCvEvent(XpressNetMessage message, int decoderId) {
        int value;
        Opcode opcode = message.getOpcode();
        // Only EXTRA2 replies carry a value. Others are logged and dropped with no result, unlike
        // programCv, which reports -1.
        if (opcode == Opcode.EXTRA2) {
            value = message.getByte(2);
        } else {
            if (logger.isLoggable(Level.WARNING)) {
                logger.warning("Unknown vehicle CV event:" + message);
            }
            return;
        }
        onVehicleCvResult(decoderId, message.getByte(1) + 1, value);
    }

    @Override
    protected XpressNetCommunicator getConnection() {
        // Returns the Controller the constructor made, so anything using getConnection shares one
        // communicator with this class's own commands.
        return getController();
    }

    /**
     * Communication with the interface, which takes its settings as X-Bus header commands.
     */
    static final class Controller extends XpressNetCommunicator {

        Controller(Connection connection, IoErrorCallback errorHandler, Exporter exporter) {
            super(connection, errorHandler, exporter);
        }

        /**
         * Restarts the communication, dropping the replies not yet taken.
         */
        void reset() {
            stop();
            start();
        }

        boolean sendCommand(XbusCommand command, int... parameters) {
            return send(XpressNetMessage.createWithHeader(command, parameters));
        }

        XpressNetMessage sendWithTimeout(XpressNetMessage message, int timeout) {
            return sendAndReceive(message, timeout);
        }
    }
}
