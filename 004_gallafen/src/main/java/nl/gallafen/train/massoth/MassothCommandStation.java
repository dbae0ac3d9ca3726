/*
 * Drives the command station over a serial link. Outgoing frames are built with
 * MassothMessage.create and passed to the connection, either through request, which returns a
 * reply that may be null, or through send, which looks at no reply. Incoming frames reach
 * handleMessage through MassothConnection and are dispatched by type to update locomotives,
 * accessories, feedback, status and device info. locTable holds the vehicle addresses the station
 * has accepted; drive and function commands call ensureLocKnown first. Startup runs initReset, and
 * shutdown re-announces every table entry before the base shutdown.
 */
package nl.gallafen.train.massoth;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.common.Status;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;
import nl.gallafen.train.control.DecoderController;
import nl.gallafen.train.control.InterfaceStatus;
import nl.gallafen.train.control.LocSpeedRequest;
import nl.gallafen.train.control.Marker;
import nl.gallafen.train.control.NamedVersion;
import nl.gallafen.train.control.ResultCode;
import nl.gallafen.train.devices.DeviceInfo;
import nl.gallafen.train.events.FunctionListener;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.BitVector;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.TrainDirection;
import nl.gallafen.train.model.decoder.DecoderSpec;
import nl.gallafen.train.control.protocol.DecoderProtocol;
import nl.gallafen.app.Version;

public class MassothCommandStation extends DecoderController {

    private static Logger LOGGER = Logger.getLogger(MassothCommandStation.class.getName());

    /**
     * 10 << 10 is 10240 bytes; both sizes go to the base controller.
     */
    private static final int RECEIVE_BUFFER_SIZE = 10 << 10;
    private static final int SEND_BUFFER_SIZE = 4096;

    /**
     * Flag byte sent as the third data byte of a vehicle announce: NO_FLAGS is 0 and ALL_FLAGS is
     * 0x80 | 0x40 | 0x10 = 0xD0.
     */
    private static final int NO_FLAGS = flagBits(false, false, false);
    private static final int ALL_FLAGS = flagBits(true, true, true);

    /**
     * ORs 0x80, 0x40 and 0x10 into the result for each argument that is true, in parameter order.
     */
    private static int flagBits(boolean f80, boolean f40, boolean f10) {
        int n = 0;
        if (f80)
            n |= 0x80;
        if (f40)
            n |= 0x40;
        if (f10)
            n |= 0x10;
        return n;
    }

    private final FunctionListener eventListener;
    private final MassothConnection2 connection;

    /**
     * Vehicles the station has confirmed, keyed by address. configureLoc and parseLocState add
     * entries; logout and reset remove them. isLocKnown only tests whether an entry is present.
     */
    private final SlotRegistry locTable = new SlotRegistry();
    private volatile NamedVersion versionInfo;
    /**
     * Guards the single retry in announceLocAddress when an address is in use. It stays set for
     * the whole nested announce and is cleared in a finally block, even on IOException.
     */
    private boolean announceRetrying;

    public MassothCommandStation(Layout model, ConnectionListener sink, Connection cnx) {
        super(model, sink, RECEIVE_BUFFER_SIZE, SEND_BUFFER_SIZE);
        // The station is passed in as owner, so every frame the connection parses is routed back
        // to handleMessage.
        connection = new MassothConnection(this, cnx, sink);
        eventListener = new MassothLocListener(this);
    }

    /**
     * Wraps the type and data bytes in a frame and returns the connection's reply; callers treat a
     * null reply as failure.
     */
    private MassothMessage request(MessageType type, int... data) throws IOException {
        return connection.request(MassothMessage.create(type, data));
    }

    /**
     * Builds the frame the same way as request but passes it to the connection's parse and returns
     * nothing, so no reply is checked here.
     */
    private void send(MessageType type, int... data) throws IOException {
        connection.parse(MassothMessage.create(type, data));
    }

    /**
     * Forgets the vehicles in the table and the hardware version that was reported.
     */
    @Override
    protected void onReset() {
        // Removes each entry listed in the table's snapshot, then clears the version so the next
        // current-info message identifies the hardware again.
        for (LocEntry loc : (Iterable<LocEntry>) locTable.snapshot()) {
            locTable.removeSlot(loc.getAddress());
        }
        versionInfo = null;
    }

    @Override
    protected void initReset() throws IOException {
        // The connection must be running before the config frame goes out. A first data byte of 1
        // means resume; shutdown sends the same frame with 0.
        connection.start();
        sendInterfaceConfig(true);
        if (hasLocomotives()) {
            // Registered only when locomotives exist; clearQueue removes it under the same
            // condition.
            getLocManager().addListener(eventListener);
        }
    }

    @Override
    protected void initLocoConfig() {
        onReady();
    }

    @Override
    public void shutdown() throws IOException {
        // Order matters: the config with resume 0 goes out first, then each known vehicle is
        // announced, and only then does the base class shut down.
        sendInterfaceConfig(false);
        announceVehicles();
        super.shutdown();
    }

    @Override
    protected void clearQueue() {
        if (hasLocomotives()) {
            getLocManager().removeListener(eventListener);
        }
        super.clearQueue();
    }

    @Override
    protected void disconnect() {
        connection.stop();
    }

    public void sendGo() throws IOException {
        send(MessageType.RESET_EMERGENCY_STOP);
    }

    public void sendStop() throws IOException {
        send(MessageType.SET_EMERGENCY_STOP);
    }

    private void sendInterfaceConfig(boolean resume) throws IOException {
        // Five data bytes: the resume flag, two zeros, 57, and 500 - 256 = 244, which fits in one
        // byte.
        send(MessageType.INTERFACE_CONFIG, resume ? 1 : 0, 0, 0, 57, 500 - 256);
    }

    /**
     * Announces every table address with flag byte 0 and passes any reply through handleMessage,
     * as if it had arrived on its own.
     */
    private void announceVehicles() throws IOException {
        for (LocEntry loc : (Iterable<LocEntry>) locTable.snapshot()) {
            int address = loc.getAddress();
            // The address is split into a high byte that keeps six bits and a low byte. Example:
            // 1234 = 0x04D2 gives 0x04 and 0xD2.
            MassothMessage reply = request(MessageType.VEHICLE_ANNOUNCE, (address >>> 8) & 0x3f, address & 0xff, 0);
            if (reply != null) {
                handleMessage(reply);
            }
        }
    }

    /**
     * Returns true at once when the address is in locTable. Otherwise it announces the address
     * with ALL_FLAGS and returns whether that succeeded.
     */
    public boolean ensureLocKnown(Locomotive2 loc, int address) throws IOException {
        return isLocKnown(address) ? true : announceLocAddress(loc, address, ALL_FLAGS);
    }

    /**
     * Sends an announce and acts on the reply. No reply gives false, and a logout clears the table
     * entry and counts as success. A vehicle response with more than 7 data bytes carries the full
     * state; that state is stored and used to reprogram the decoder. A shorter response, or a
     * system frame, carries a code in the low three bits of its first data byte: 1 unknown, 2 in
     * use, 3 database full.
     */
    private boolean announceLocAddress(Locomotive2 loc, int address, int flags)
            throws IOException {
        MassothMessage reply = request(MessageType.VEHICLE_ANNOUNCE, (address >>> 8) & 0x3f, address & 0xff, flags);
        if (reply == null) {
            if (LOGGER.isLoggable(Level.WARNING))
                LOGGER.warning("Could not announce loc '" + loc.getName2() + "' with address " + address);
            return false;
        } else {
            MessageType type = reply.getType();
            int n = reply.length2();

            if (type == MessageType.VEHICLE_LOGOUT) {
                handleLogout(reply);
                return true;
            } else if (type == MessageType.VEHICLE_RESPONSE && n > 7) {
                if (LOGGER.isLoggable(Level.FINE))
                    LOGGER.fine("Loc '" + loc.getName2() + "' with address " + address + " not in use and known");
                // With locEvent false, parseLocState stores the entry in locTable, so the address
                // counts as known afterwards.
                LocEntry entry = parseLocState(reply, false);
                if (entry != null) {
                    reprogramDecoder(loc.getDecoder(), entry);
                }
                return true;
            } else if (type == MessageType.VEHICLE_RESPONSE || type == MessageType.SYSTEM) {

                // Codes 0 and 4 to 7 match no case and end in false.
                switch (reply.byteAt(0) & 0x07) {
                    case 1:
                        if (LOGGER.isLoggable(Level.FINE))
                            LOGGER.fine("Loc '" + loc.getName2() + "' with address " + address + " unknown");
                        // An unknown address is configured as locked at speed 0 from the loco's
                        // decoder spec. configureLoc always returns true, so this branch returns
                        // true.
                        if (configureLoc(loc.getDecoder(), address, true, 0, false)) {
                            LOGGER.fine("Loc '" + loc.getName2() + "' with address " + address + " configured");
                            return true;
                        }
                        break;
                    case 2:
                        if (LOGGER.isLoggable(Level.FINE))
                            LOGGER.fine("Loc '" + loc.getName2() + "' with address " + address + " in use.");
                        // Address in use: re-announces with NO_FLAGS, then retries once with
                        // the original flags.
                        if (announceRetrying) {
                            // Already inside a retry, so give up with false instead of recursing
                            // again.
                            break;
                        }
                        announceRetrying = true;
                        try {
                            // reannounceLoc uses loc.getAddress(), not the address argument. It
                            // reports its own IOException to the sink instead of throwing.
                            reannounceLoc(loc);
                            return announceLocAddress(loc, address, flags);
                        } finally {
                            announceRetrying = false;
                        }
                    case 3:
                        if (LOGGER.isLoggable(Level.FINE))
                            LOGGER.fine("Loc database full");
                        // A full database ends in false with no retry.
                        break;

                }
            }
        }
        return false;
    }

    /**
     * Sends a new config only when the spec's step count or Motorola flag differs from what the
     * station reported. Lock state and speed are taken over from the reply.
     */
    private void reprogramDecoder(DecoderSpec spec, LocEntry reply) throws IOException {
        if ((spec.getSpeedSteps() != reply.getSpeedSteps())
                || (spec.getProtocol().isMotorola() != reply.isMotorola())) {
            int address = reply.getAddress();
            if (configureLoc(spec, address, reply.isLocked(), reply.getSpeed(), false)) {
                LOGGER.config("Decoder in command station reprogrammed for loc with address " + address);
            }
        }
    }

    /**
     * Encodes the spec into the config byte and sends it with the speed. It then records a
     * LocEntry built from that same byte, so the table shows what was sent without waiting for
     * confirmation. Example: 28 steps, Motorola, locked, not forced gives 1 | 0x08 | 0x04 = 0x0D.
     * Always returns true.
     */
    private boolean configureLoc(DecoderSpec spec, int address, boolean lock, int speed, boolean force)
            throws IOException {
        int config = SpeedCodec.encodeConfig(spec, lock, force);
        send(MessageType.VEHICLE_CONFIG, (address >>> 8) & 0x3f, address & 0xff, config, speed);
        locTable.putSlot(LocEntry.of(address, config, speed));
        return true;
    }

    private boolean sendLocConfig(int address) throws IOException {
        send(MessageType.VEHICLE_CONFIG, (address >>> 8) & 0x3f, address & 0xff);
        return true;
    }

    public void refreshLocomotive(Locomotive2 loc) throws IOException {
        // Unlike ensureLocKnown, this announces with ALL_FLAGS even when the address is already in
        // locTable; the boolean result is dropped.
        announceLocAddress(loc, loc.getAddress(), ALL_FLAGS);
    }

    public void sendLocControl(Locomotive2 loc, int speed, TrainDirection direction, boolean estop) {
        handleLoc(LocSpeedRequest.of(loc, speed, direction, estop));
    }

    /**
     * Announces the address first when needed; if that fails, it returns false and sends nothing.
     * A changed function flag is sent as function 0 before the drive frame.
     */
    @Override
    protected boolean setSpeedStep(LocSpeedRequest request, int speed) throws IOException {
        int address = request.getAddress();
        if (!ensureLocKnown(request.getLocomotive(), address)) {
            return false;
        }

        if (request.hasFunctionChanged()) {
            sendFunction(address, 0, request.isFunctionOn());
        }

        int n = SpeedCodec.encodeDrive(request, speed);
        // Unlike the vehicle announce and config frames, DRIVE and FUNCTION keep all eight bits of
        // the address's high byte.
        send(MessageType.DRIVE, (address >>> 8) & 0xff, address & 0xff, n);
        return true;
    }

    public void sendLocFunctions(Locomotive2 loc, BitVector newStates) {
        updateFunctions(loc, newStates);
    }

    /**
     * Sends one FUNCTION frame for each of n bits, starting at offset, whose state differs between
     * newStates and the loco's current state. With offset 0, n is getSpeedSteps of the decoder and
     * bit i is sent as function i. With any other offset, n is getFunctionCount and bit offset + i
     * is sent as function 1 + i.
     */
    @Override
    protected boolean sendFunctions(Locomotive2 loc, int address, BitVector newStates, int offset)
            throws IOException {
        if (!ensureLocKnown(loc, address)) {
            return false;
        }
        DecoderSpec spec = loc.getDecoder();
        BitVector states = loc.getFunctionState();
        int fnumber = offset == 0 ? 0 : 1;
        int n = offset == 0 ? getSpeedSteps(spec) : getFunctionCount(spec);
        for (int i = 0; i < n; i++) {
            int ifnumber = offset + i;
            boolean fstate = newStates.isSet(ifnumber);
            if (states.isSet(ifnumber) != fstate) {
                sendFunction(address, fnumber + i, fstate);
            }
        }
        return true;
    }

    private void sendFunction(int address, int fnumber, boolean fstate)
            throws IOException {
        // The low five bits carry the function number. When the function is on, function 0 sets
        // 0x80 and all others set 0x20. Examples: F0 on is 0x80, F3 on is 0x23, F3 off is 0x03.
        int code = fnumber & 0x1f;
        if (fstate) {
            if (fnumber == 0) {
                code |= 0x80;
            } else {
                code |= 0x20;
            }
        }
        send(MessageType.FUNCTION, (address >>> 8) & 0xff, address & 0xff, code);
    }

    @Override
    protected Marker buildAccessoryCommand(Address address, int value, Signal signal) {
        return prepareCommand(address, value, signal);
    }

    public void refreshAccessory(Signal signal) {
    }

    public void checkFeedbackModule(int module) {
        // The station reports each feedback change itself (see handleFeedback).
    }

    /**
     * Returns the address unchanged and does not use value or signal; sendCommand later casts the
     * marker back to Address.
     */
    protected Address prepareCommand(Address address, int value, Signal signal) {
        return address;
    }

    @Override
    protected ResultCode sendCommand(Marker cmd, boolean fstate) throws IOException {
        return sendTurnout((Address) cmd, fstate);
    }

    /**
     * Packs the accessory number into two bytes. The high byte is number >>> 6; the low byte is
     * the low six bits shifted left by two, plus 0x01 for green and 0x02 when fstate is true.
     * Example: 100, green, on gives 0x01 and 0x93. Always reports success without waiting for a
     * reply.
     */
    protected ResultCode sendTurnout(Address address, boolean fstate) throws IOException {
        int n = address.getNumber();
        int h = n >>> 6;
        int l = (n & 0x3f) << 2;
        if (address.getDirection().isGreen()) {
            l |= 0x01;
        }
        if (fstate) {
            l |= 0x02;
        }
        send(MessageType.TURNOUT_CONTROL, h, l);
        return ResultCode.SUCCEEDED;
    }

    public void onLocReleased(int address) {
    }

    public void onReady() {
    }

    /**
     * Announces with NO_FLAGS. An IOException goes to the sink's onError rather than to the
     * caller, so the listener and the in-use retry can call this without handling it.
     */
    protected void reannounceLoc(Locomotive2 loc) {
        try {
            announceLocAddress(loc, loc.getAddress(), NO_FLAGS);
        } catch (IOException e) {
            getSink().onError(e);
        }
    }

    /**
     * Called for every frame the connection parses and for announce replies during shutdown. Types
     * with no case are only logged.
     */
    void handleMessage(MassothMessage reply) {
        MessageType type = reply.getType();
        switch (type) {
            case SYSTEM:
                handleSystem(reply);
                break;
            case READ_FEEDBACK:
                LOGGER.fine("Read event: " + reply);
                break;
            case DRIVE:
                handleDrive(reply);
                break;
            case FUNCTION:
                handleFunction(reply);
                break;
            case VEHICLE_RESPONSE:
                // Passing true leaves locTable unchanged and only updates the locomotives.
                parseLocState(reply, true);
                break;
            case VEHICLE_LOGOUT:
                handleLogout(reply);
                break;

            case TURNOUT_CONTROL:
                LOGGER.fine("Turnout event: " + reply);
                handleTurnout(reply);
                break;

            case FEEDBACK_DATA:
                handleFeedback(reply);
                break;

            case RESET_EMERGENCY_STOP:
                publishStatus(InterfaceStatus.GO);
                break;

            case SET_EMERGENCY_STOP:
                publishStatus(InterfaceStatus.STOP);
                break;

            default:
                LOGGER.fine("Other event: " + reply);
        }
    }

    /**
     * Needs at least 8 data bytes. Word 0 is the address with 14 bits kept, byte 2 the config,
     * byte 3 the speed, byte 4 the drive byte and word 5 the function bits. The config is stored
     * in locTable only when locEvent is false, and putSlot's result is returned then. Events and
     * short frames return null.
     */
    private LocEntry parseLocState(MassothMessage reply, boolean locEvent) {
        if (reply.length2() < 8) {
            LOGGER.config("Vehicle address in use message");
            return null;
        }

        int address = reply.getWord(0) & 0x3fff;
        int config = reply.byteAt(2);
        int speed = reply.byteAt(3);
        int drive = reply.byteAt(4);
        int f14 = reply.getWord(5);

        LocEntry entry = locEvent ? null : locTable.putSlot(LocEntry.of(address, config, speed));
        for (Locomotive2 loc : getLocInfo(address)) {
            if (loc.getAddress() == address) {
                // For a loco at exactly this address, the drive byte is decoded into steps and
                // direction, and config bit 0x80 is passed as the boolean.
                applyLocControl(loc, SpeedCodec.decodeSpeed(loc, drive), SpeedCodec.directionOf(drive), 0 != (config & 0x80));
                sendLocoData(loc, f14, 16, 1);
            } else {
                // Other locos returned for this address get the same function word, with their
                // decoder's step count as the last argument instead of 1.
                sendLocoData(loc, f14, 16, getSpeedSteps(loc.getDecoder()));
            }
        }
        return entry;
    }

    private void handleLogout(MassothMessage reply) {
        if (reply.getType() == MessageType.VEHICLE_LOGOUT) {
            // Removing the 14-bit address makes the next drive or function command for it announce
            // the vehicle again.
            int address = reply.getWord(0) & 0x3fff;
            locTable.removeSlot(address);
            LOGGER.config("Logout of loc with address " + address);
        }
    }

    private boolean isLocKnown(int address) {
        return locTable.getSlot(address) != null;
    }

    /**
     * Word 0 holds the 14-bit address and data byte 2 the drive byte. Addresses present in
     * locTable are skipped, and only locos whose own address is equal are changed.
     */
    private void handleDrive(MassothMessage reply) {
        int address = reply.getWord(0) & 0x3fff;
        int drive = reply.byteAt(2);

        if (isLocKnown(address)) {
            return;
        }

        TrainDirection direction = SpeedCodec.directionOf(drive);
        for (Locomotive2 loc : getLocInfo(address)) {
            if (loc.getAddress() == address) {
                applyLocControlDefault(loc, SpeedCodec.decodeSpeed(loc, drive), direction);
            }
        }
    }

    private void handleFunction(MassothMessage reply) {
        // Function frames keep 15 address bits here. Decoding mirrors sendFunction: the number is
        // in the low five bits, and the on-flag is 0x80 for function 0 and 0x20 otherwise.
        int address = reply.getWord(0) & 0x7fff;
        int fdata = reply.byteAt(2);

        if (isLocKnown(address)) {
            return;
        }

        int fnumber = fdata & 0x1f;
        boolean fstate = (fdata & (fnumber == 0 ? 0x80 : 0x20)) != 0;
        sendToLocos(getLocInfo(address), address, fnumber, fstate);
    }

    /**
     * Reverses sendTurnout's packing: bits 2 to 13 of the word give the number, and bit 0 gives
     * the colour. Example: 0x0193 gives accessory 100, green.
     */
    private void handleTurnout(MassothMessage reply) {
        int message = reply.getWord(0);
        int address = (message >> 2) & 0xfff;
        boolean noPower = (message & 0x02) != 0;
        AccessoryColor state = (message & 0x01) != 0 ? AccessoryColor.GREEN : AccessoryColor.RED;

        setAccessories(address, state, DecoderProtocol.DEFAULT, false, null);
    }

    /**
     * Uses the same packing as turnouts; a clear bit 0 means the contact is selected. Example:
     * word 0x0190 gives address 100, selected.
     */
    private void handleFeedback(MassothMessage reply) {
        int message = reply.getWord(0);
        int address = (message >>> 2) & 0xfff;
        boolean selected = 0 == (message & 0x01);

        setFlag(address, selected);
        if (LOGGER.isLoggable(Level.FINER))
            LOGGER.finer("Feedback " + address + ", selected=" + selected);
    }

    private void handleSystem(MassothMessage reply) {
        if (reply.length2() == 0) {
            LOGGER.info("System message with no size");
            return;
        }

        // The top three bits pick the subsystem and the low five carry its info. For example, 0x82
        // is subsystem 4 with info 2.
        int data = reply.byteAt(0);
        int subsystem = data >>> 5;
        int subsysinfo = data & 0x1f;

        switch (subsystem) {
            case 4:
                handleSystemStatus(subsysinfo);
                break;
            case 6:
                handleCurrentInfo(reply);
                break;
            default:
                LOGGER.fine("System event: " + reply);

        }
    }

    /**
     * Bits 0x10, 0x08 and 0x04 each post a status text and log a warning, independently of each
     * other. The low two bits then give the run state: 0 go, 1 stop, 2 a status text, 3 only a log
     * line.
     */
    private void handleSystemStatus(int status) {
        boolean transmissionError = (status & 0x10) != 0;
        boolean updateMode = (status & 0x08) != 0;
        boolean softwareReset = (status & 0x04) != 0;

        if (transmissionError) {
            getSink().updateStatus(Status.of("Data transmission error on the bus", 5000));
            LOGGER.warning("Data transmission error on the bus");
        }

        if (updateMode) {
            getSink().updateStatus(Status.of("Massoth in update mode", 5000));
            LOGGER.warning("Central station in update mode");
        }

        if (softwareReset) {
            getSink().updateStatus(Status.of("Software reset  of the system", 5000));
            LOGGER.warning("Software reset  of the system");
        }

        switch (status & 0x03) {
            case 0:
                publishStatus(InterfaceStatus.GO);
                break;
            case 1:
                publishStatus(InterfaceStatus.STOP);
                break;
            case 2:
                LOGGER.info("Sending reset packets on main track");
                getSink().updateStatus(Status.of("Sending reset packets on main track", 5000));
                break;
            case 3:
                LOGGER.fine("Reserved for future use");
                break;
        }
    }

    /*
     * Byte Number Bit 7 Bit 6 Bit 5 Bit 4 Bit 3 Bit 2 Bit 1 Bit 0 0
     * Max.Strom[A] 1 Aktuell.Strom[0.1A] 2 Geraetecode 3 Geraeteversion 4 "00"+
     * aktive Fahrzeuge
     */
    private void handleCurrentInfo(MassothMessage reply) {
        // Reads five bytes from the data offset, masked to four, eight, six, eight and six bits.
        // Current is split into whole and tenth digits, so 37 shows as 3.7A; a full line reads
        // like Max 4A, 3.7A, 2L.
        int offset = reply.getDataOffset();
        int maxCurrent = reply.getUnsignedByte(offset) & 0xf;
        int current = reply.getUnsignedByte(offset + 1);
        int hardwareId = reply.getUnsignedByte(offset + 2) & 0x3f;
        int firmwareVersion = reply.getUnsignedByte(offset + 3);
        int locCount = reply.getUnsignedByte(offset + 4) & 0x3f;

        // Identification runs once, until onReset clears versionInfo.
        if (versionInfo == null) {
            identifyHardware(hardwareId, firmwareVersion);
        }

        StringBuilder dispInfo = new StringBuilder();
        dispInfo.append("Max ");
        dispInfo.append(maxCurrent);
        dispInfo.append("A, ");
        dispInfo.append(current / 10);
        dispInfo.append('.');
        dispInfo.append(current % 10);
        dispInfo.append("A, ");
        dispInfo.append(locCount);
        dispInfo.append("L");
        publishMeasurements(DeviceInfo.of(dispInfo.toString()));
    }

    /**
     * Ids 1 and 2 map to fixed model names, and any other id maps to ???. The firmware byte is
     * split into nibbles, so 0x23 becomes Version.of(2, 3).
     */
    private void identifyHardware(int hardwareId, int firmwareVersion) {
        String hardwareName;
        switch (hardwareId) {
            case 1:
                hardwareName = "DiMAX 1200Z";
                break;
            case 2:
                hardwareName = "DiMAX 800Z";
                break;
            default:
                hardwareName = "???";
        }
        Version firmware = Version.of(((firmwareVersion >>> 4) & 0x0f), firmwareVersion & 0x0f);
        versionInfo = new NamedVersion(hardwareName, firmware);

        StringBuilder text = new StringBuilder(32);
        text.append(hardwareName);
        text.append(", Firmware=");
        firmware.appendTo(text, false);
        publishDeviceText(text.toString());
    }
}
