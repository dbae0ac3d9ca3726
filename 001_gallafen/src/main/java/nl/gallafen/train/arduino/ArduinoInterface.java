/*
 * Controls the layout through a line-based text protocol: every command is an ArduinoMessage
 * passed to an ArduinoSession, either sent without waiting (sendText, sendBytes) or as a request
 * whose reply is checked. startup opens the session and stores the device status, queryStatus logs
 * sensor definitions and turns on events, and shutdown closes the session. The overridden hooks
 * for power, speed, functions, CV access, turnouts and outputs each become short command strings
 * or hex-encoded DCC frames. Messages that the session hands to the constructor's callback are
 * routed by their first character in dispatchEvent. Settings from ArduinoSettings choose the
 * addressing and function-sending modes.
 */
package nl.gallafen.train.arduino;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.AccessoryStatus;
import nl.gallafen.train.control.BufferedInterface;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.LocSpeedInfo;
import nl.gallafen.train.control.LocationTarget;
import nl.gallafen.train.control.SwitchResult;
import nl.gallafen.train.control.Switchable;
import nl.gallafen.train.control.dcc.Frame;
import nl.gallafen.train.model.AccessoryType;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.BitChain;
import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.FunctionMask;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.model.UpdateKind;
import nl.gallafen.train.model.UpdateValue;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.train.model.decoder.RouteOptionType;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.SafeParsers;

public final class ArduinoInterface extends BufferedInterface {

    private static final Logger logger = Logger.getLogger(ArduinoInterface.class.getName());

    private final ArduinoSession session;

    private final ArduinoSettings settings;

    public ArduinoInterface(Connection connection, ArduinoSettings settings) {
        super(settings, 16 * 1024, 8 * 256);
        // The session hands each incoming item to this callback, which casts it to ArduinoMessage
        // and routes it through dispatchEvent.
        this.session = new ArduinoSession(connection, settings.getOwner(), item -> dispatchEvent((ArduinoMessage) item));
        this.settings = settings;
    }

    @Override
    protected void startup() {

        // The session is opened first because the status request below goes through it.
        this.session.open();
        requestStatus();

        pause(500);
    }

    @Override
    protected void queryStatus() {

        requestSensorDefinitions();
        enableEvents();
    }

    @Override
    protected void shutdown() {
        this.session.close();
    }

    /**
     * Sends a DCC frame encoded as an 'M 1' hex line (see ArduinoMessage.fromHandle) and waits for
     * no reply.
     */
    private void sendBytes(Frame hbrFrame) {

        ArduinoMessage message = ArduinoMessage.fromHandle(hbrFrame);
        this.session.send(message);
    }

    private void sendText(String text) {

        ArduinoMessage message = ArduinoMessage.fromText(text);
        this.session.send(message);
    }

    private ArduinoMessage sendAndReceive(String text) {

        ArduinoMessage message = ArduinoMessage.fromText(text);
        return this.session.request(message);
    }

    /**
     * True only when the reply is non-null and its command letter is not 'X'; powerOn, powerOff,
     * sendOutput and switchOutputs use this to decide whether the command was accepted.
     */
    private boolean sendAndCheck(String text) {

        ArduinoMessage response = sendAndReceive(text);
        return response != null && response.getCommand() != 'X';
    }

    public void requestStatus() {

        // A non-null reply is handled like an 'i' event, so everything after its first character
        // becomes the device info.
        ArduinoMessage status = this.session.exchange(ArduinoMessage.fromText("s"), 4000);
        if (status != null) {
            handleRaw(status);
        }
    }

    private void requestSensorDefinitions() {

        ArduinoMessage request = ArduinoMessage.fromText("S");

        // Every reply gathered for 'S' is only logged, at CONFIG level, from its third character
        // on.
        ImmutableList events = this.session.requestAll(request, 100);
        if (logger.isLoggable(Level.CONFIG)) {
            events.forEach(event -> logger.config("Sensor definition " + event.getRest(2)));
        }
    }

    private void enableEvents() {
        sendText("Q");
    }

    /*
     * Device.
     */

    @Override
    public void powerOn() {
        // sendPowerOn runs only when the device accepted the '1' command.
        if (sendAndCheck("1")) {
            sendPowerOn();
        }
    }

    @Override
    public void powerOff() {
        // sendPowerOff runs only when the device accepted the '0' command.
        if (sendAndCheck("0")) {
            sendPowerOff();
        }
    }

    /*
     * Locomotives.
     */

    @Override
    protected boolean sendOutput(LocSpeedInfo info, int step) {

        // -1 replaces the step when the info asks for the default step. Example: address 3, step
        // 10, forward gives 't 1 3 10 1'.
        int effectiveStep = info.isDefaultStep() ? -1 : step;
        String dir = info.getDirection().isForward() ? " 1" : " 0";

        return sendAndCheck("t 1 " + info.getAddress() + " " + effectiveStep + dir);
    }

    /**
     * Switches one function number by itself, e.g. address 3, function 30, on gives 'F 3 30 1'.
     */
    private void sendAccessory(int address, int item, boolean state) {

        String onState = state ? " 1" : " 0";
        sendText("F " + address + " " + item + onState);
    }

    /*
     * Sends a function group value.
     */
    private void sendSwitch(int address, int code) {
        sendText("f " + address + " " + code);
    }

    /*
     * Sends an extended function group value.
     */
    private void sendExtended(int address, int extendedCode, int value) {
        sendText("f " + address + " " + extendedCode + " " + value);
    }

    /**
     * @return index of the first function after the synchronized groups.
     */
    private int syncFunctions(LocationTarget target, int address, int function) {

        DecoderConfig info = target.getDecoderInfo();
        FunctionMask current = target.getFromPosition();

        // Compares the wanted bits from lookupPair with the current mask group by group and sends
        // only the groups that differ; the groups are 5 (or 4), 4, 4, 8 and 8 bits wide, so
        // starting at 0 the returned index is 5+4+4+8+8 = 29.
        int index = function;
        RouteOptionType type = info.getType();
        if (index == 0 || type.isNone()) {
            int command = target.lookupPair(index, 5);
            if (command != (int) current.bits(index, 5)) {
                // The group's first bit moves to 0x10 and the next four shift down to bits 0-3;
                // e.g. command 3 (binary 00011) gives code 1 | 0x10 = 0x11, sent as 0x91.
                int code = (command >>> 1);
                if ((command & 0x1) != 0) {
                    code |= 0x10;
                }
                sendSwitch(address, 0x80 | code);
            }
            index += 5;
        } else {
            // Extended decoder types take 5 bits here and others take 4; these bits are sent
            // without reordering.
            int suffix = type.isExtended() ? 5 : 4;
            int command = target.lookupPair(function, suffix);
            if (command != (int) current.bits(index, suffix)) {
                sendSwitch(address, 0x80 | command);
            }
            index += suffix;
        }

        // The next two 4-bit groups carry the prefixes 0xb0 and then 0xa0.
        int nibble = 4;
        int value = target.lookupPair(index, nibble);
        if (value != (int) current.bits(index, nibble)) {
            sendSwitch(address, 0xb0 | value);
        }
        index += nibble;

        nibble = 4;
        value = target.lookupPair(index, nibble);
        if (value != (int) current.bits(index, nibble)) {
            sendSwitch(address, 0xa0 | value);
        }
        index += nibble;

        // The two 8-bit groups go out as extended codes 0xde and 0xdf, with the whole byte as the
        // value.
        nibble = 8;
        value = target.lookupPair(index, nibble);
        if (value != (int) current.bits(index, nibble)) {
            int code = 0xde;
            sendExtended(address, code, value);
        }
        index += nibble;

        nibble = 8;
        value = target.lookupPair(index, nibble);
        if (value != (int) current.bits(index, nibble)) {
            int code = 0xdf;
            sendExtended(address, code, value);
        }
        index += nibble;

        return index;
    }

    @Override
    protected boolean handleLocoFunctions(LocationTarget to, int address, int first) {

        // With the new-functions setting on, functions past the grouped range are also sent one by
        // one; with it off, only the groups are synchronized.
        if (this.settings.getCurrentState()) {

            int last = to.getIndex();
            // A negative index synchronizes the whole function state instead of a single function.
            if (last < 0) {
                int start = syncFunctions(to, address, first);
                last = to.getDecoderStep();
                if (start <= last) {
                    FunctionMask current = to.getFromPosition();
                    // Each function from start up to the decoder step, inclusive, is sent only
                    // when its bit differs from the current mask.
                    for (int item = start; item <= last; item++) {
                        boolean state = to.isSet(item);
                        if (current.test(item) != state) {
                            sendAccessory(address, item, state);
                        }
                    }
                }
            } else {
                // Only the function at that index is sent, whatever its current value.
                sendAccessory(address, last, to.isSet(last));
            }

        } else {

            syncFunctions(to, address, first);
        }

        // The individual sends are not checked, so the result is always true.
        return true;
    }

    @Override
    public void releaseLocos(Locomotive item, DeviceAddress devices, Object direction) {

        // Only standard device types are released; each address in the route list gets its own '-
        // address' line.
        if (item.getDeviceType().isStandard()) {
            for (AddressList route = item.getRoute(); route != null; route = route.getNext()) {
                sendText("- " + route.getAddress());
            }
        }
    }

    @Override
    public void sendLocoUpdate(Locomotive item, DeviceAddress devices, UpdateKind kind, UpdateValue update) {

        if (item.getDescriptor().getKind().isStandard()) {

            AddressList route = item.getRoute();
            // With no route the address is 0, which blocks the 'w' path below but not the 'R'/'W'
            // path.
            int address = route != null ? route.getAddress() : 0;
            int index = kind.getIndex();

            if (kind.isFunction()) {

                setFunctionValue(kind.getFunction(), update.getNumber());

            } else if (kind.isWrite()) {

                if (address > 0) {
                    if (update.isNumber()) {

                        sendText("w " + address + " " + index + " " + update.getNumber());

                    } else if (update.isFlag()) {

                        String flag = update.isEnabled() ? " 1" : " 0";
                        sendText("w " + address + " " + index + " " + update.getValue() + flag);
                    }
                }

            } else {

                if (update.isRead()) {

                    // The locomotive forms of 'R' and 'W' end in ' 0', while sendTurnoutUpdate
                    // ends the same forms in ' 1'.
                    sendText("R " + index + " " + address + " 0");

                } else if (update.isNumber()) {

                    sendText("W " + index + " " + update.getNumber() + " " + address + " 0");

                } else if (update.isFlag()) {

                    String flag = update.isEnabled() ? " 1" : " 0";
                    sendText("W " + index + " " + update.getValue() + flag + " " + address + " 0");
                }
            }
        }
    }

    private int adjustAddress(int address) {
        // Example: address 5 becomes 8 with accessories enabled and 4 otherwise.
        return this.settings.isAccessoryEnabled() ? address + 3 : address - 1;
    }

    @Override
    public void setOutput(TrackPart turnout, State chain, int direction) {

        // Only ARDUINO_OUTPUT turnouts are switched here with 'Z' commands; every other type takes
        // the superclass path.
        if (turnout.getType() == AccessoryType.ARDUINO_OUTPUT) {

            switchOutputs(turnout, chain);

        } else {

            super.setOutput(turnout, chain, direction);
        }
    }

    private void switchOutputs(TrackPart turnout, State chain) {

        BitChain item = turnout.getOutputChain(chain);

        // Every switch begins here and ends with endSwitch, also when an output fails.
        beginSwitch(turnout, chain);

        try {
            // keeps the IOException handler valid for the compiler
            if (false) {
                throw (IOException) null;
            }
            // Each link of the bit chain becomes 'Z index 1|0'; the first rejected command stops
            // the walk, so later links stay unsent.
            while (item != null) {
                int index = item.getIndex();
                String onState = item.getState().isOn() ? " 1" : " 0";
                if (!sendAndCheck("Z " + index + onState)) {
                    logger.warning("Output " + index + " could not be switched");
                    break;
                }
                item = item.next();
            }
        } catch (IOException xe) {
            reportError(xe);
        }

        endSwitch(turnout, chain);
    }

    /**
     * The address itself serves as the turnout, so applyState can cast the Switchable back to
     * Address.
     */
    protected Address prepareTurnout(Address address, int disabledPoint, TrackPart track) {
        return address;
    }

    protected SwitchResult sendSwitchState(Address address, boolean future) {

        // Nothing is sent unless future is true, yet the result is SUCCEEDED either way.
        if (future) {

            int index = address.getIndex();
            // The inverted-accessory setting flips the bit: an enabled address with inversion on
            // gives ' 0'.
            String onState = address.isEnabledE() ^ this.settings.isInvertedAccessory() ? " 1" : " 0";
            if (this.settings.isAccessoryEnabled() && this.settings.getCurrentState()) {

                sendText("a " + index + onState);

            } else {

                // Otherwise the adjusted address is split into row (corrected / 4) and column
                // (corrected % 4); e.g. index 10 with accessories disabled gives 9, row 2, column
                // 1, sent as 'a 2 1' plus the state.
                int corrected = adjustAddress(index);
                int row = corrected >> 2;
                int column = corrected & 3;
                sendText("a " + row + " " + column + onState);
            }
        }

        return SwitchResult.SUCCEEDED;
    }

    @Override
    protected boolean sendFunctionState(AccessoryStatus status, boolean future) {

        // Only closed statuses are sent; the SwitchResult is dropped, and true is returned in
        // every case.
        if (status.isClosed()) {
            sendSwitchState(status.getAddressInfo(), future);
        }

        return true;
    }

    @Override
    protected boolean sendSpeedStep(int address, int step) {

        // Speed goes out as a raw DCC frame that carries the adjusted address.
        sendBytes(Frame.speedStep(adjustAddress(address), step));
        return true;
    }

    @Override
    public void sendTurnoutUpdate(TrackPart turnout, DeviceAddress devices, UpdateKind kind, UpdateValue update) {

        Address address = resolve(turnout);

        // A disabled address receives no update at all.
        if (address.isEnabled()) {

            BitChain bitChain = turnout.getChain();
            // The output number comes from the first link of the turnout's chain; it is 0 when
            // there is no chain, and 0 blocks the write path.
            int output = bitChain != null ? bitChain.getIndex() : 0;
            int index = kind.getIndex();

            if (kind.isFunction()) {

                setFunctionValue(kind.getFunction(), update.getNumber());

            } else if (kind.isWrite()) {

                if (output > 0) {
                    int corrected = adjustAddress(output);
                    // DEFAULT and ASPECT turnouts both get a function frame; other types are
                    // ignored.
                    switch (turnout.getType()) {
                        case DEFAULT:
                            sendBytes(Frame.function(corrected, index, update));
                            break;
                        case ASPECT:
                            sendBytes(Frame.function(corrected, index, update));
                            break;
                        default:
                            break;
                    }
                }

            } else {

                if (update.isRead()) {

                    sendText("R " + index + " " + output + " 1");

                } else if (update.isNumber()) {

                    sendText("W " + index + " " + update.getNumber() + " " + output + " 1");

                } else if (update.isFlag()) {

                    String flag = update.isEnabled() ? " 1" : " 0";
                    sendText("W " + index + " " + update.getValue() + flag + " " + output + " 1");
                }
            }
        }
    }

    /*
     * Events.
     */

    private void dispatchEvent(ArduinoMessage event) {

        // Routes by first character: 'Q' and 'q' report a sensor as true or false, 'Y' logs an
        // output change, 'i' sets the device info, 'p' sets power, 'r' carries a CV value, and
        // anything else is only logged.
        switch (event.getCommand()) {
            case 'Q':
                handleSensor(event, true);
                break;
            case 'Y':
                logOutputChange(event);
                break;
            case 'i':
                handleRaw(event);
                break;
            case 'p':
                handlePower(event);
                break;
            case 'q':
                handleSensor(event, false);
                break;
            case 'r':
                handleCv(event);
                break;
            default:

                if (logger.isLoggable(Level.CONFIG)) {
                    logger.config("Event <" + event.getText() + ">");
                }
                break;
        }
    }

    private void handleRaw(ArduinoMessage event) {
        // Everything after the command letter is stored, e.g. 'iABC' stores 'ABC'.
        setDeviceInfo(event.getRest(1));
    }

    private void handlePower(ArduinoMessage event) {

        // The character right after 'p' picks the state: '0' calls sendPowerOff, '1' calls
        // sendPowerOn, and anything else is logged.
        switch (event.charAt(1)) {
            case '0':
                sendPowerOff();
                break;
            case '1':
                sendPowerOn();
                break;
            default:
                logger.config("Unknown power " + event.getRest(1));
                break;
        }
    }

    private void handleSensor(ArduinoMessage event, boolean signal) {

        // A third word marks a sensor definition, not a state change. Example: 'Q 5' has word 1
        // '5' and no word 2, so setSensor(4, true) runs, because numbers are 1-based in the
        // message and 0-based for setSensor.
        if (event.getWord(2).isEmpty()) {

            int number = SafeParsers.parseInt(event.getWord(1), -1);

            // -1 is the fallback passed to parseInt, so an unparsable number and 0 both end up in
            // the log branch.
            if (number > 0) {
                setSensor(number - 1, signal);
            } else if (logger.isLoggable(Level.CONFIG)) {
                logger.config("Sensor 0 is " + (signal ? 1 : 0));
            }

        } else if (logger.isLoggable(Level.CONFIG)) {

            logger.config("Sensor definition event" + event.getRest(2));
        }
    }

    private static void logOutputChange(ArduinoMessage event) {

        String address = event.getWord(1);
        String state = event.getWord(2);
        if (logger.isLoggable(Level.CONFIG)) {
            logger.config("Output + " + address + " changed to " + state);
        }
    }

    private void handleCv(ArduinoMessage event) {

        String address = event.getWord(0);
        String value = event.getWord(1);

        // The first word needs at least two '|' separators; e.g. 'r3|0|29 5' yields address 3,
        // mode 0, CV 29, value 5. With no separator or only one, both indexes are equal and the
        // event is only logged.
        int comma1 = address.indexOf('|');
        int comma2 = address.lastIndexOf('|');

        if (comma1 == comma2 || comma1 < 0) {
            logger.config("Unknown config " + event);

        } else {
            int locAddress = SafeParsers.parseInt(address.substring(0, comma1), 0);
            int mode = SafeParsers.parseInt(address.substring(comma1 + 1, comma2), 0);
            int cv = SafeParsers.parseInt(address.substring(comma2 + 1), 0);
            int cvValue = SafeParsers.parseInt(value, -1);

            // CV 0, which includes an unparsable CV, is rejected; mode 0 goes to writeCv, mode 1
            // to writeCvBit, and any other mode is ignored.
            if (cv == 0) {
                logger.config("Unknown CV " + event);
            } else if (mode == 0) {
                writeCv(locAddress, cv, cvValue);
            } else if (mode == 1) {
                writeCvBit(locAddress, cv, cvValue);
            }
        }
    }

    @Override
    protected SwitchResult applyState(Switchable turnout, boolean future) {
        // The cast holds because createTurnout returns the Address from prepareTurnout unchanged.
        return sendSwitchState((Address) turnout, future);
    }

    @Override
    protected Switchable createTurnout(Address address, int output, TrackPart track) {
        return prepareTurnout(address, output, track);
    }
}
