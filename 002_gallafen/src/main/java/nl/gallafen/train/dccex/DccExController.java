/*
 * Turns layout actions into DCC-EX text commands and feeds replies and unsolicited messages back
 * into the accessory handler base. Commands are built as strings, parsed into DccCommand and sent
 * either without waiting or through a blocking query. A query counts as accepted when its reply is
 * not of type 'X'. Messages not taken by a query reach dispatchEvent through the handler given to
 * the connection, which routes sensor, status, power, output and programming replies by their type
 * character. loadAccessories starts the connection before its first query.
 */
package nl.gallafen.train.dccex;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.dcc.DccCommand;
import nl.gallafen.train.control.AbstractAccessoryHandler;
import nl.gallafen.train.control.CommandResult;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.LocSpeedInfo;
import nl.gallafen.train.control.Marker;
import nl.gallafen.train.control.SpeedStepInfo;
import nl.gallafen.train.control.TurnoutCommand;
import nl.gallafen.train.dcc.DccPacket;
import nl.gallafen.train.model.Register;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.BitMask;
import nl.gallafen.train.model.CvAction;
import nl.gallafen.train.model.FeedbackMode;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.control.protocol.SkipPolicy;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ValueParser;

/*
Controller for command stations that speak the DCC-EX protocol.
*/
public final class DccExController extends AbstractAccessoryHandler {
    private static final Logger logger = Logger.getLogger(DccExController.class.getName());

    private final DccExConnection connection;
    private final DccExSettings settings;

    public DccExController(Connection connection, DccExSettings decoderSettings) {
        super(decoderSettings, 16384, 2048);

        // Unsolicited messages from the connection are cast to DccCommand and handed to
        // dispatchEvent, and the settings' owner is passed as the I/O error callback.
        this.connection = new DccExConnection(connection, decoderSettings.getOwner(), (c) -> this.dispatchEvent((DccCommand)c));
        this.settings = decoderSettings;
    }

    @Override protected void loadAccessories() {
        // The connection has to be started before readStatus, which blocks for up to 4000 ms
        // waiting for the status reply.
        connection.start();
        this.readStatus();
        pause(500);
    }

    @Override protected void loadFunctions() {
        this.readSensorDefinitions();
        this.enableSensorUpdates();
    }

    @Override protected void onInit() {
        connection.close();
    }

    /**
     * Converts the packet bytes into a command and sends it without waiting for a reply.
     */
    private void decodeAdvancedOp(DccPacket packet) {
        DccCommand message = DccCommand.fromBytes(packet);
        connection.sendCommand(message);
    }

    /**
     * Sends the parsed text as a command without waiting for a reply, so no acceptance check is
     * made here.
     */
    private void logUnsupported(String cmd) {
        DccCommand command = DccCommand.fromString(cmd);
        connection.sendCommand(command);
    }

    private DccCommand queryCommand(String cmd) {
        DccCommand command = DccCommand.fromString(cmd);
        return connection.queryCommand(command);
    }

    /**
     * Returns false both when no matching reply arrives within the default timeout and when the
     * reply is of type 'X'. Any other reply counts as accepted.
     */
    private boolean commandAccepted(String cmd) {
        DccCommand result = queryCommand(cmd);
        return result != null && result.getType() != 'X';
    }

    public void readStatus() {
        // On timeout nothing is reported. Otherwise the reply text from position 1 becomes the
        // node name.
        DccCommand message = connection.sendAndWaitForReply(DccCommand.fromString("s"), 4000);
        if (message != null) {
            this.handleInfoEvent(message);
        }
    }

    private void readSensorDefinitions() {
        DccCommand message = DccCommand.fromString("S");
        // Gathers replies until 100 ms pass without a new one. They are only logged at CONFIG
        // level and are not stored.
        ImmutableList status = connection.collectReplies(message, 100);
        if (logger.isLoggable(Level.CONFIG)) { status.forEach(c -> logger.config("Sensor definition " + ((DccCommand) c).getTextFrom(2))); }

    }

    private void enableSensorUpdates() {
        this.logUnsupported("Q");
    }

    @Override public void onError() {
        // sendGo is issued only when the station accepts '1'. A rejected or unanswered request
        // produces no sendGo.
        if (commandAccepted("1")) {
            this.sendGo();
        }
    }

    @Override public void onResume() {
        // Mirrors onError with '0', and sendStop runs only on acceptance.
        if (commandAccepted("0")) {
            this.sendStop();
        }
    }

    // <t 1 CAB SPEED DIRECTION>; a speed of -1 requests an emergency stop
    @Override protected boolean isStepAllowed(LocSpeedInfo speedInfo, int mode) {
        // For a non-default step in mode 28 on address 3 going forward, the command is 't 1 3 28
        // 1'. A default step sends -1 in place of the mode.
        int speedCode = speedInfo.isDefaultStep() ? -1 : mode;
        String cmd = "t 1 " + speedInfo.getAddress() + " " + speedCode + (speedInfo.getDirection().isForward() ? " 1" : " 0");
        return commandAccepted(cmd);
    }

    // <F CAB FUNCTION STATE>
    private void setFunction(int address, int function, boolean state) {
        String suffix = state ? " 1" : " 0";
        logUnsupported("F " + address + ' ' + function + suffix);
    }

    // <f CAB BYTE1>
    private void setFunctionGroup(int address, int state) {
        logUnsupported("f " + address + ' ' + state);
    }

    // <f CAB BYTE1 BYTE2>
    private void setFunctionRegister(int address, int function, int state) {
        logUnsupported("f " + address + ' ' + function + ' ' + state);
    }

    /**
     * Reads consecutive bit ranges starting at start and sends only the groups whose bits differ
     * from the base steps. It returns the index after the last range so the caller can continue
     * from there. In the normal layout the ranges are 5, 4, 4, 8 and 8 bits, so start 0 returns
     * 29.
     */
    private int sendFunctionStates(SpeedStepInfo info, int decoderAddress, int start) {
        DecoderConfig config = info.getConfig();
        BitMask backup = info.getBaseSteps();

        SkipPolicy addressingMode = config.getAddressMode();
        int fkey;
        if (start == 0 || addressingMode.isNormal()) {
            // the lowest bit moves to bit 4 of the group byte, the others shift down by one
            fkey = info.getSpeedStep(start, 5);
            if (fkey != (int) backup.getBits(start, 5)) {
                // Example: with bits 0 and 1 set, fkey is 3. 3 >>> 1 gives 1 and the set low bit
                // adds 16, so 17 is sent as 0x80 | 17 = 145.
                fkey = (fkey >>> 1) | ((fkey & 1) != 0 ? 16 : 0);
                this.setFunctionGroup(decoderAddress, 0x80 | fkey);
            }
            start += 5;
        } else {
            // In this branch the first group takes 5 bits when isFirstLast, otherwise 4, and its
            // bits are sent without rotation.
            int bits = addressingMode.isFirstLast() ? 5 : 4;
            fkey = info.getSpeedStep(start, bits);
            if (fkey != (int) backup.getBits(start, bits)) {
                this.setFunctionGroup(decoderAddress, 0x80 | fkey);
            }
            start += bits;
        }
        fkey = info.getSpeedStep(start, 4);
        if (fkey != (int) backup.getBits(start, 4)) {
            // The second range is tagged 0xB0 and the third 0xA0, in that order.
            this.setFunctionGroup(decoderAddress, 0xB0 | fkey);
        }
        start += 4;

        fkey = info.getSpeedStep(start, 4);
        if (fkey != (int) backup.getBits(start, 4)) {
            this.setFunctionGroup(decoderAddress, 0xA0 | fkey);
        }
        start += 4;

        fkey = info.getSpeedStep(start, 8);
        if (fkey != (int) backup.getBits(start, 8)) {
            // The two 8-bit ranges are sent as whole bytes tagged 222 and 223, using the
            // three-value 'f' form.
            this.setFunctionRegister(decoderAddress, 222, fkey);
        }
        start += 8;

        fkey = info.getSpeedStep(start, 8);
        if (fkey != (int) backup.getBits(start, 8)) {
            this.setFunctionRegister(decoderAddress, 223, fkey);
        }
        return start + 8;
    }

    @Override protected boolean canWriteFunction(SpeedStepInfo speedStepInfo, int decoderAddress, int function) {
        // With new functions on, a non-negative index means a single function, which is sent alone
        // with 'F'. Otherwise the grouped bytes are sent from function onward, and each later
        // function up to the step count that differs from the base steps gets its own 'F'. With
        // new functions off, only the grouped bytes are sent. Every path returns true.
        if (settings.useNewFunctions()) {
            int n = speedStepInfo.getIndex();
            if (n >= 0) {
                boolean state = speedStepInfo.hasStep(n);
                this.setFunction(decoderAddress, n, state);
                return true;
            }
            function = sendFunctionStates(speedStepInfo, decoderAddress, function);
            n = speedStepInfo.getStepCount();
            if (function <= n) {
                BitMask backup = speedStepInfo.getBaseSteps();
                for( int k = function; k <= n; k++) {
                    boolean state = speedStepInfo.hasStep(k);
                    if (backup.get(k) != state) {
                        this.setFunction(decoderAddress, k, state);
                    }
                }
            }
        } else {
            sendFunctionStates(speedStepInfo, decoderAddress, function);
        }
        return true;
    }

    @Override public void releaseVehicle(Locomotive vehicle, Identifier identifier, Object old) {
            if (vehicle.getProfileData().isSupported()) {
                // Sends one '- address' command per entry in the route chain.
                for( AddressList route = vehicle.getRoute(); route != null; route = route.getNext()) {
                    this.logUnsupported("- " + route.getAddress());
                }
            }
    }

    @Override public void setVehicleConfiguration(Locomotive vehicle, Identifier identifier, Register cvSelector, CvAction action) {
            if (vehicle.getDecoderConfig().getProtocol().isSupported()) {
                AddressList route = vehicle.getRoute();
                // With no route the address is 0, which blocks main-track writes below but still
                // goes into programming-track commands.
                int nRoute = (route != null) ? route.getAddress() : 0;

                int cvNr = cvSelector.getNumber();
                // A zero selector goes to service mode. A main-track selector writes with 'w' only
                // for a positive address and never sends reads. Any other selector uses 'R' or 'W'
                // ending in 0, where the accessory variant ends in 1.
                if (cvSelector.isZero()) {
                    this.onServiceMode(cvSelector.getTrack(), action.getValue());
                } else if (cvSelector.isMain()) {
                    if (nRoute > 0) {
                        if (action.isWrite()) {
                            this.logUnsupported("w " + nRoute + ' ' + cvNr + ' ' + action.getValue());
                        } else if (action.isBitWrite()) {
                            this.logUnsupported("w " + nRoute + ' ' + cvNr + ' ' + action.getBitValue() + (action.isBitSet() ? " 1" : " 0"));
                        }
                    }
                } else {
                    if (action.isRead()) {
                        this.logUnsupported("R " + cvNr + ' ' + nRoute + " 0");
                    } else if (action.isWrite()) {
                        this.logUnsupported("W " + cvNr + ' ' + action.getValue() + ' ' + nRoute + " 0");
                    } else if (action.isBitWrite()) {
                        this.logUnsupported("W " + cvNr + ' ' + action.getBitValue() + (action.isBitSet() ? " 1" : " 0") + ' ' + nRoute + " 0");
                    }
                }
            }
    }

    private int translateAddress(int address) {
        // Example: address 5 maps to 8 when the offset setting is on and to 4 when it is off.
        return settings.isAccessoryOffset() ? (address + 3) : (address - 1);
    }

    @Override public void setSwitch(TrackElement tse, State state, int decoderAddress) {
        // Arduino outputs and Arduino turnouts get their own text commands. Every other mode falls
        // back to the base class.
        FeedbackMode feedbackMode = tse.getOutputDevice();
            switch (feedbackMode) {
            case ARDUINO_OUTPUT:
                this.switchOutputs(tse, state);
                break;

            case ARDUINO_TURNOUT:
                this.switchTurnouts(tse, state);
                break;

            default:
                super.setSwitch(tse, state, decoderAddress);
            }
    }

    private void switchOutputs(TrackElement tse, State state) {
        // Walks the address chain found for the target state between beginSwitch and endSwitch.
        // For each entry it sends 'Z address 1' or 'Z address 0' and waits for that reply before
        // the next.
        Address3 addresses = tse.findOccupancy(state);

        this.beginSwitch(tse, state);
        try {
            if (false) {
                throw (IOException) null;
            }
            while (addresses != null) {
                int switchOutAddress = addresses.getNumber();
                boolean stateActive = addresses.getState().isActive();

                String cmd = "Z " + switchOutAddress + (stateActive ? " 1" : " 0");
                // The first rejected output stops the loop, so later addresses are not sent; the
                // switch still ends with endSwitch.
                if (!commandAccepted(cmd)) {
                    logger.warning("Output " + switchOutAddress + " could not be switched");
                    break;
                }
                addresses = addresses.next();
            }
        } catch (IOException ex) {
            this.reportError(ex);
        }
        endSwitch(tse, state);
    }

    private void switchTurnouts(TrackElement tse, State state) {
        // Same flow as switchOutputs but with 'T' commands, including stopping at the first
        // rejected turnout.
        Address3 addresses = tse.findOccupancy(state);

        this.beginSwitch(tse, state);
        try {
            if (false) {
                throw (IOException) null;
            }
            while (addresses != null) {
                int switchOutAddress = addresses.getNumber();
                boolean stateActive = addresses.getState().isActive();
                String cmd = "T " + switchOutAddress + (stateActive ? " 1" : " 0");
                if (!commandAccepted(cmd)) {
                    logger.warning("Turnout" + switchOutAddress + " could not be switched");
                    break;
                }
                addresses = addresses.next();
            }
        } catch (IOException ex) {
            this.reportError(ex);
        }
        endSwitch(tse, state);
    }


    protected Address writeAccessory(Address address, int pinNr, TrackElement tse) {
        // Returns the address unchanged, so buildCommand always yields an Address and the cast in
        // sendCommand holds for markers built here.
        return address;
    }

    //--------------------------------------------------------------------------
    /*
    <a ADDRESS SUBADDRESS ACTIVE>
    <a LINEAR_ADDRESS ACTIVE>
    */
    protected CommandResult setAccessoryState(Address accessoryAddress, boolean active) {
        if (active) {
            int address = accessoryAddress.getNumber();
            // The output level is the address's red output flipped again by the global setting.
            String cmd = "a " + address + (accessoryAddress.isThrown() ^ settings.isAccessoryOutputInverted() ? " 1" : " 0");
            // The plain address form is used only when both the offset and the new-functions
            // settings are on. Otherwise the translated address is split into address >> 2 and
            // subaddress & 3. For example, address 5 with no offset becomes 4 and is sent as 'a 1
            // 0' plus the level.
            if (settings.isAccessoryOffset() && settings.useNewFunctions()) {
                this.logUnsupported(cmd);
            } else {
                int linearAddress = translateAddress(address);
                this.logUnsupported("a " + (linearAddress >> 2) + ' ' + (linearAddress & 3) + ((accessoryAddress.isThrown() ^ this.settings.isAccessoryOutputInverted()) ? " 1" : " 0"));
            }
        }
        // no command is sent for deactivation
        return CommandResult.SUCCEEDED;
    }

    @Override protected boolean sendRequest(TurnoutCommand turnoutCommand, boolean active) {
        // Only accessory commands are acted on. The result of setAccessoryState is discarded and
        // true is always returned.
        if (turnoutCommand.isAccessory()) {
            this.setAccessoryState( turnoutCommand.getAddress(), active);
        }
        return true;
    }


    //--------------------------------------------------------------------------

    // Signal aspects are sent as a DCC aspect packet
    @Override  protected boolean isSettable(int address, int aspect) {
        // Translates the address as for accessories and sends the aspect packet without checking
        // for a reply, so true is always returned.
        address = translateAddress(address);
        DccPacket packet = DccPacket.aspectPacket(address, aspect);
        this.decodeAdvancedOp(packet);
        return true;
    }

    @Override public void setAccessoryConfiguration(TrackElement tse, Identifier identifier, Register addressSelector, CvAction action) {
        // Nothing happens unless the accessory lookup reports set. On the main track a CV packet
        // goes to the translated address only for a positive address with DEFAULT or ASPECT
        // output, and any other output device sends nothing. Other non-zero selectors use the
        // untranslated address with a trailing 1.
        if (findAccessoryOf(tse).isSet()) {
            Address3 accessoryAddress = tse.getAddresses();
            int nAddress = (accessoryAddress != null) ? accessoryAddress.getNumber() : 0;

            int cvNr = addressSelector.getNumber();
            if (addressSelector.isZero()) {
                this.onServiceMode(addressSelector.getTrack(), action.getValue());
            } else  if (addressSelector.isMain()) {
                if (nAddress > 0) {
                    nAddress = translateAddress(nAddress);
                    switch (tse.getOutputDevice()) {
                    case DEFAULT:
                        this.decodeAdvancedOp( DccPacket.cvByteMessage(nAddress, cvNr, action));
                        break;

                    case ASPECT:
                        this.decodeAdvancedOp( DccPacket.cvByteMessage(nAddress, cvNr, action));
                        break;
                    }
                }
            } else {
                if (action.isRead()) {
                    this.logUnsupported("R " + cvNr + ' ' + nAddress + " 1");
                } else if (action.isWrite()) {
                    this.logUnsupported("W " + cvNr + ' ' + action.getValue() + ' ' + nAddress + " 1");
                } else if (action.isBitWrite()) {
                    this.logUnsupported("W " + cvNr + ' ' + action.getBitValue() + (action.isBitSet() ? " 1" : " 0") + ' ' + nAddress + " 1");
                }
            }
        }
    }

    //--------------------------------------------------------------------------
    private void dispatchEvent(DccCommand message) {
        // Receives each message the connection hands to its handler. Types not listed are only
        // logged at CONFIG level.
        switch (message.getType()) {
        // <q ID> sensor inactive, <Q ID> sensor active
        case 'q':
        case 'Q':
             this.handleSensorEvent(message, message.getType() == 'Q');
             break;

        case 'i':
             this.handleInfoEvent(message);
            break;

        // <p0> power off, <p1> power on
        case 'p':
             this.handlePowerEvent(message);
             break;

        // <Y PIN STATE>
        case 'Y':
            this.handleOutputChange(message);
            break;

        // <r ...|...|... VALUE> programming result
        case 'r':
             this.handleConfigEvent(message);
             break;

        default:
            if (logger.isLoggable(Level.CONFIG)) { logger.config("Event <" + message.getText() + '>'); }
        }
    }

    private void handleInfoEvent(DccCommand message) {
        this.notifyNodeName(message.getTextFrom(1));
    }

    private void handlePowerEvent(DccCommand message) {
        // Reacts to the station's own power reports by issuing sendGo or sendStop.
        switch (message.charAt(1)) {
        case '1':
            this.sendGo();
            break;

        case '0':
             this.sendStop();
             break;

        default:
            logger.config("Unknown power " + message.getTextFrom(1));
        }
    }

    private void handleSensorEvent(DccCommand message, boolean active) {
        // A non-empty second token marks a definition-style message, which is only logged.
        // Otherwise an ID token of 5 sets sensor index 4. Zero, negative or unparsable IDs (parsed
        // as -1) are only logged.
        String id = message.getToken(2);
        if (id.isEmpty()) {
            String idString = message.getToken(1);
            int sensorId = ValueParser.parseInt(idString, -1);

            if (sensorId > 0) {
                this.setSensorState(sensorId - 1, active);
            } else if (logger.isLoggable(Level.CONFIG)) {
                logger.config("Sensor 0 is " + (active ? '1' : '0'));
            }
        } else if (logger.isLoggable(Level.CONFIG)) {
            logger.config("Sensor definition event" + message.getTextFrom(2));
        }
    }

    private static void handleOutputChange(DccCommand message) {
        // Only logs the change and updates no state.
        String pin = message.getToken(1);
        String state = message.getToken(2);
        if (logger.isLoggable(Level.CONFIG)) {
            logger.config("Output + " + pin + " changed to " + state);
        }
    }

    private void handleConfigEvent(DccCommand message) {
        String response = message.getToken(0);
        String value = message.getToken(1);

        // The first token must hold two distinct '|' separators. For '7|0|29' with value '3', cv
        // is 7, bit is 0 and byt is 29, so setDecoderValue(7, 29, 3) runs. A bit of 1 goes to
        // sendAccessoryValue, and other bit values are ignored.
        int firstBar = response.indexOf('|');
        int lastBar = response.lastIndexOf('|');

        if ((firstBar != lastBar) && firstBar >= 0) {
            int cv = ValueParser.parseInt(response.substring(0, firstBar), 0);
            int bit = ValueParser.parseInt(response.substring(firstBar + 1, lastBar), 0);
            int byt = ValueParser.parseInt(response.substring(lastBar + 1), 0);
            int val = ValueParser.parseInt(value, -1);

            // A byt of 0, including one that failed to parse, is dropped. An unparsable value
            // reaches the setters as -1.
            if (byt == 0) {
                logger.config("Unknown CV " + message);
                return;
            }

            if (bit == 0) {
                this.setDecoderValue(cv, byt, val);
            } else if (bit == 1) {
                this.sendAccessoryValue(cv, byt, val);
            }
        } else {
            logger.config("Unknown config " + message);
        }
    }

    @Override
    protected CommandResult sendCommand(Marker request, boolean active) {
        // Depends on markers coming from buildCommand, which returns Address instances.
        return this.setAccessoryState( (Address)request, active);
    }

    @Override
    protected Marker buildCommand(Address request, int turnoutAspect, TrackElement tse) {
        return this.writeAccessory(request, turnoutAspect, tse);
    }
}
