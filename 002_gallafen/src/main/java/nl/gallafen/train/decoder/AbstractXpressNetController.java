/*
 * Drives an XpressNet command station: it turns locomotive speed and function changes, CV
 * programming, turnout switching and feedback polling into request messages, and decodes replies
 * back into layout state. A subclass supplies the communicator through getConnection. Startup
 * starts the connection and asks for the station and interface versions, then polls the feedback
 * modules, and finally starts a timer that re-reads every polled locomotive through getVehicle.
 * The station version is kept in the shared device field and gates which message variants
 * hasFeature lets through. Replies reaching dispatchMessage are routed to a handler chosen by
 * opcode.
 */
package nl.gallafen.train.decoder;

import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.app.Version;
import nl.gallafen.train.control.AbstractAccessoryHandler;
import nl.gallafen.train.control.CommandResult;
import nl.gallafen.train.control.DecoderMappings;
import nl.gallafen.train.control.Device;
import nl.gallafen.train.control.EventTimer;
import nl.gallafen.train.control.LocSpeedInfo;
import nl.gallafen.train.control.Marker;
import nl.gallafen.train.control.SpeedStepInfo;
import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.control.TurnoutCommand;
import nl.gallafen.train.model.Register;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.BitMask;
import nl.gallafen.train.model.ConsistEntry;
import nl.gallafen.train.model.CvAction;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.Track;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.decoder.Accessory;
import nl.gallafen.train.control.protocol.SkipPolicy;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.control4.FeedbackGrid;
import nl.gallafen.train.xpressnet.ResultCode;

/**
 * Implementation of the XpressNet protocol.
 */
public abstract class AbstractXpressNetController extends AbstractAccessoryHandler {
    private static final Logger logger = Logger.getLogger(AbstractXpressNetController.class.getName());
    /**
     * Opcode bytes for the 8-bit function groups sent after the first 13 function bits, indexed by
     * the group counter in canWriteFunction; that counter never goes past 7, the length of this
     * table.
     */
    private static final int[] FUNCTION_CV_CODES = new int[]{35, 40, 41, 42, 43, 80, 81};

    /**
     * Timeout for programming-track CV reads; writes use 3000 instead.
     */
    protected static final int LONG_TIMEOUT = 8000;
    /**
     * Sent on its own by onResume and combined with FLAG_ONE by onError and sendOpsCommand.
     */
    protected static final int STOP_OPERATION = 0x80;
    protected static final int NO_FLAGS = 0;
    protected static final int FLAG_ONE = 1;
    protected static final int FLAG_TWO = 2;
    protected static final int FLAG_EIGHT = 8;

    protected static final int VERSION_REQUEST = 0x21;
    protected static final int SERVICE_REPLY_CODE = 0x24;
    protected static final int UNKNOWN_COMMAND = 0x82;

    /**
     * Both sizes are only handed to the superclass constructor.
     */
    private static final int QUEUE_CAPACITY = 9999;
    private static final int BUFFER_SIZE = 2048;

    /**
     * Null when the subclass disables polling or the polling interval is not positive; every use
     * checks for null.
     */
    private final EventTimer locTimer;
    private final int locTimerPeriod;
    /**
     * Added to a 1-based accessory number before it is made 0-based, so with 4 the user's address
     * 1 goes out as bus output 4.
     */
    protected final int addressOffset;
    /**
     * Taken from the accessory-output-inverted setting; it decides which of two turnout states
     * sets output bit 0 when writing, and which colour each reported output maps to when reading.
     */
    protected final boolean longAddresses;
    /**
     * Taken from the new-functions setting; extended function groups are used only when this is
     * set and the station is at least 3.6.
     */
    private final boolean extendedCvs;
    /**
     * The locomotives walked by the polling timer; entries are added through applyLocFlag whenever
     * a loc's state is read or reported.
     */
    private final LocoCollection controlledLocs;
    /**
     * Cleared by onInit; updateLocSpeed sends nothing while an update reports a changed mapping.
     */
    private final DecoderMappings decoderMappings;

    /**
     * Volatile because reply handlers write these fields while other callers, the polling loop
     * among them, read them without locking.
     */
    private volatile Device device;
    private volatile Version interfaceInfo;
    private volatile int stationStatus;
    private volatile boolean stopped;

    protected AbstractXpressNetController(AbstractSettings settings) {
        // The offset is 4 when the accessory-offset setting is on, otherwise 0.
        this(settings, settings.isAccessoryOffset() ? 4 : 0);
    }

    protected AbstractXpressNetController(AbstractSettings settings, int addressOffset) {
        super(settings, QUEUE_CAPACITY, BUFFER_SIZE);
        this.locTimerPeriod = settings.getLocPollingInterval();
        // Built only when the subclass polls and the interval is positive; the timer calls
        // checkControlledLocs on each tick.
        this.locTimer = supportsLocTimer() && locTimerPeriod > 0
                ? new EventTimer("Loc timer", this::checkControlledLocs) : null;
        this.addressOffset = addressOffset;
        this.longAddresses = settings.isAccessoryOutputInverted();
        this.extendedCvs = settings.getNewFunctions();
        this.controlledLocs = new LocoCollection();
        this.decoderMappings = new DecoderMappings();
    }

    public final int getActiveAddressOffset() {
        // Reading accessory states applies the offset only while the layout config is active,
        // whereas writeAccessory and sendRequest apply addressOffset whenever the accessory or
        // command asks for it.
        return addressOffset != 0 && getLayout().getConfig().isActive() ? addressOffset : 0;
    }

    /**
     * Whether the controlled locomotives are polled for their state; a subclass whose station
     * reports every change itself returns false.
     */
    protected boolean supportsLocTimer() {
        return true;
    }

    /**
     * @return the number of feedback inputs of the layout, 0 when it has no feedback grid
     */
    private int getTrackCount() {
        final FeedbackGrid grid = getFeedbackGrid();
        return grid != null ? grid.getSize() : 0;
    }

    public final int getAddressOffset() {
        return addressOffset;
    }

    public final boolean isLongAddresses() {
        return longAddresses;
    }

    protected abstract XpressNetCommunicator getConnection();

    protected final MessageFactory getMessageFactory() {
        return getConnection().getMessageFactory();
    }

    private void startLocTimer() {
        // The period check repeats the constructor's rule, so a non-null timer always gets a
        // positive period.
        if (locTimer != null && locTimerPeriod > 0) {
            locTimer.start(locTimerPeriod);
        }
    }

    private void stopLocTimer() {
        // A started timer is stopped here; a poll that is running finishes first.
        if (locTimer != null && !locTimer.isIdle()) {
            locTimer.stop(50);
            logger.fine("Loc timer canceled");
        }
    }

    protected final boolean hasFeature(int major, int minor) {
        // Reading the volatile field once keeps the null check and the version check on the same
        // object; with no version reply yet this returns false for every feature.
        final Device dev = device;
        return dev != null && dev.getVersion().isAtLeast(major, minor);
    }

    protected boolean isLegacyProtocol() {
        // Also true before any version reply has set device, so an unknown station is driven with
        // the legacy messages.
        return !hasFeature(3, 0);
    }

    protected final boolean isInProgMode() {
        // stationStatus holds the station-code byte of the version reply, not a live status, so
        // this stays fixed until the next version reply.
        return stationStatus == 0x10;
    }

    protected final boolean supportsExtendedCv() {
        // Needs both the setting and a station version of at least 3.6.
        return extendedCvs && hasFeature(3, 6);
    }

    @Override
    protected void loadAccessories() {
        // The connection must be running before the two requests, and the version comes first so
        // that hasFeature already answers for later messages.
        getConnection().start();
        requestVersionInfo();
        requestInterfaceInfo();
    }

    @Override
    protected void loadFunctions() {
        // Feedback modules are read once during startup through the same polling path as later
        // updates.
        onUpdate();
    }

    @Override
    protected void onStartupDone() {
        // Polling starts only once startup is done, so the version is known before the first
        // getVehicle.
        startLocTimer();
    }

    @Override
    protected void onDispose() {
        // The timer is stopped before the superclass disposes; the stopped flag makes any loop
        // still walking controlledLocs return before its next loc.
        stopLocTimer();
        super.onDispose();
        stopped = true;
    }

    @Override
    protected void onInit() {
        // Stops the communicator and forgets every decoder mapping, so the next speed update
        // begins with fresh mappings.
        getConnection().stop();
        decoderMappings.clear();
    }

    @Override
    protected void onLocChanged(Locomotive loc) {
        super.onLocChanged(loc);
        setDecoderStep(loc, 0);
    }

    private void checkControlledLocs() {
        // Checks stopped before each loc, so disposal ends a poll between two locs rather than
        // after the whole collection.
        for (final Locomotive loc : controlledLocs) {
            if (stopped) {
                return;
            }
            try {
                getVehicle(loc);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                logger.warning("While checking controlled loc: " + e);
            }
        }
    }

    public void requestVersionInfo() {
        logger.finer("Retrieving version info");
        // The station may answer the version request with either a SERVICE or a SYSTEM message,
        // and each has its own decoder; a missing reply or any other opcode leaves the version
        // unknown.
        final XpressNetMessage message = getConnection().request(Opcode.OPERATIONS, VERSION_REQUEST);
        if (message != null) {
            final Opcode opcode = message.getOpcode();
            if (opcode == Opcode.SERVICE) {
                handleServiceMessage(message);
            } else if (opcode == Opcode.SYSTEM) {
                handleSystemMessage(message);
            }
        }
    }

    public void requestInterfaceInfo() {
        logger.finer("Retrieving interface info");
        // A missing reply leaves the interface version unset, and appendDescription then omits it.
        final XpressNetMessage message = getConnection().request(Opcode.EXTRA);
        if (message != null) {
            handleInterfaceMessage(message);
        }
    }

    @Override
    public final void onError() {
        // Sends STOP_OPERATION | FLAG_ONE (0x81) and logs only if the send reports success.
        if (getConnection().sendRequest(Opcode.OPERATIONS, STOP_OPERATION | FLAG_ONE)) {
            if (logger.isLoggable(Level.CONFIG)) {
                logger.config(getLayout().getName() + " -> GO");
            }
        }
    }

    @Override
    public final void onResume() {
        // Sends STOP_OPERATION alone (0x80); as in onError, the log line is written only after a
        // successful send.
        if (getConnection().sendRequest(Opcode.OPERATIONS, STOP_OPERATION)) {
            if (logger.isLoggable(Level.CONFIG)) {
                logger.config(getLayout().getName() + " -> STOP");
            }
        }
    }

    @Override
    public void getVehicle(Locomotive loc) {
        // Legacy stations are first asked through the short-address message; the consist-based
        // request below still runs afterwards.
        if (isLegacyProtocol()) {
            requestLocInfo(loc);
        }
        final ConsistEntry entry = loc.getConsist();
        // Without a consist entry there is no address to ask about, so a non-legacy station gets
        // no request at all.
        if (entry == null) {
            return;
        }
        // The encoded address is sent high byte first and low byte second.
        final int encoded = MessageUtil.encodeAddress(entry.getAddress());
        final int high = (encoded >>> 8) & 0xFF;
        final int low = encoded & 0xFF;
        XpressNetMessage reply = getConnection().request(Opcode.GET_LOCOMOTIVE, NO_FLAGS, high, low);
        // Only a SET_LOCOMOTIVE reply carries the speed and function bytes decoded below; anything
        // else is logged and nothing is applied.
        if (reply == null || reply.getOpcode() != Opcode.SET_LOCOMOTIVE) {
            logger.warning("Wrong message received for getLocomotive: " + reply);
            return;
        }
        final int speedByte = reply.getByte(1);
        final int directionByte = reply.getByte(2);
        final int functionByte1 = reply.getByte(3);
        final int functionByte2 = reply.getByte(4);

        // Bit 3 of the speed byte becomes the flag stored with the loc in controlledLocs.
        final boolean half = (speedByte & 8) != 0;
        // The low 7 bits of the direction byte are the speed and the low 3 bits of the speed byte
        // select the step mode; toLocAddress combines them into one speed value.
        final int speed = toLocAddress(directionByte & 0x7F, speedByte & 0x07);
        final Direction2 direction = (directionByte & 0x80) != 0 ? Direction2.FORWARD : Direction2.BACKWARD;
        // Bit 4 of the first function byte is kept apart and handed to BitMask.fromFlagAndValue as
        // the flag.
        final boolean flag = (functionByte1 & 0x10) != 0;
        // Bits 0-3 come from the low nibble of the first function byte and bits 4-11 from the
        // second; for bytes 0x13 and 0x05 the flag is true and the functions are 0x53.
        long functions = ((functionByte2 << 4) | (functionByte1 & 0x0F));
        final ProtocolType protocol = loc.getDecoderConfig().getProtocol();
        // Bit position where the second consist address's functions are placed: 12 after the basic
        // 12 bits, or 28 once 16 extended bits are added.
        int shift = 12;
        if (loc.getDecoderConfig().supportsExtendedFunctions() && supportsExtendedCv()) {
            // The extended request uses flags 0x09 and is accepted only if it comes back as
            // GET_LOCOMOTIVE with sub-code 0x52; byte 2 is the low and byte 3 the high half of 16
            // more function bits.
            reply = getConnection().request(Opcode.GET_LOCOMOTIVE, 0x01 | 0x08, high, low);
            if (reply != null && reply.getOpcode() == Opcode.GET_LOCOMOTIVE && reply.getByte(1) == 0x52) {
                final int fi = reply.getByte(2);
                // The 16 bits land at positions 12-27; for byte 2 = 0x01 and byte 3 = 0x80 the
                // value 0x8001 is shifted to 0x8001000.
                functions |= (long)((reply.getByte(3) << 8) | fi) << 12;
            } else {
                logger.warning("Wrong message + received for extra functions: " + reply);
            }
            // The shift grows even when the extended reply fails, so the second address's bits
            // keep the same position in either case.
            shift += 16;
        }
        // Only the entry directly after the first is read; any further consist entries add nothing
        // here.
        final ConsistEntry second = entry.getNext();
        if (second != null) {
            final int id = MessageUtil.encodeAddress(second.getAddress());
            reply = getConnection().request(Opcode.GET_LOCOMOTIVE, NO_FLAGS,
                    (id >>> 8) & 0xFF, id & 0xFF);
            if (reply != null && reply.getOpcode() == Opcode.SET_LOCOMOTIVE) {
                final int secondByte = reply.getByte(3);
                final SkipPolicy mode = loc.getDecoderConfig().getAddressMode();
                long secondFunctions;
                // The address mode decides how the second decoder's function bits are read:
                // first-last takes just 5 bits, from bits 0-4 of the first function byte.
                if (mode.isFirstLast()) {
                    secondFunctions = secondByte & 0x1F;
                } else {
                    // Otherwise this is 12 bits, as for the first address; normal mode then shifts
                    // them up one place and puts bit 4 of the first function byte in bit 0, so
                    // bytes 0x12 and 0x01 give 0x25.
                    secondFunctions = ((reply.getByte(4) << 4) | (secondByte & 0x0F));
                    if (mode.isNormal()) {
                        secondFunctions <<= 1;
                        if ((secondByte & 0x10) != 0) {
                            secondFunctions |= 0x01;
                        }
                    }
                }
                // A failed second reply only logs, so the first address's speed and functions are
                // still applied.
                functions |= secondFunctions << shift;
            } else if (logger.isLoggable(Level.WARNING)) {
                logger.warning("Wrong message + received for second address: " + reply);
            }
        }
        // The speed, the functions and the controlled-loc flag are applied in this order, and only
        // once every reply has been handled.
        setVehicle(loc, speed, direction);
        setFunctions(loc, BitMask.fromFlagAndValue(flag, functions));
        applyLocFlag(loc, half);
    }

    private void requestLocInfo(Locomotive loc) {
        final int address = loc.getAddressValue();
        // The legacy loc messages carry a one-byte address, so locs at 100 or above are skipped.
        if (address >= 100) {
            return;
        }
        final XpressNetMessage reply;
        // From version 2.0 the request also carries the decoder's speed-step code.
        if (hasFeature(2, 0)) {
            final int decoder = MessageUtil.encodeSteps(loc.getDecoderConfig().getSpeedSteps());
            reply = getConnection().request(Opcode.GET_LOC_V2, address, decoder);
        } else {
            reply = getConnection().request(Opcode.GET_LOC_V1, address);
        }
        if (reply != null) {
            handleLocInfo(reply);
        }
    }

    /**
     * Despite its name this returns a speed: the raw value decoded under the step mode given by a
     * 3-bit code.
     */
    protected int toLocAddress(int address, int speed) {
        return MessageUtil.decodeSpeed(address, MessageUtil.decodeSteps(speed));
    }

    protected final void applyLocFlag(Locomotive loc, boolean flag) {
        // Records the loc and its flag in the collection that the polling timer walks.
        controlledLocs.add(loc, flag);
    }

    /**
     * Hook called before each speed or function message; this class does nothing here.
     */
    protected void onLocSpeed(Locomotive loc, int address) {
    }

    protected final void updateLocSpeed(Locomotive loc, int speed) {
        // While a mapping update reports a change, no request is sent; the int is passed on
        // unchanged as sendLocSpeed's address.
        if (decoderMappings.updateMapping(loc, loc.getDecoderConfig()).isChanged()) {
            return;
        }
        sendLocSpeed(loc, speed);
    }

    protected void sendLocSpeed(Locomotive loc, int address) {
        final int encoded = MessageUtil.encodeAddress(address);
        // Asks for the loc's state with flags 0 and feeds the reply back through dispatchMessage,
        // so, for example, a SET_LOCOMOTIVE reply ends up in handleLocSpeedMessage.
        final XpressNetMessage response =
            getConnection().request(Opcode.GET_LOCOMOTIVE, 0x00, (encoded >>> 8) & 0xFF, encoded & 0xFF);
        if (response != null) {
            dispatchMessage(response);
        }
    }

    @Override
    protected boolean isStepAllowed(LocSpeedInfo event, int address) {
        final Locomotive loc = event.getLoc();
        final int locAddress = event.getAddress();
        onLocSpeed(loc, locAddress);
        // Legacy stations get speed, direction and the low function bits together in one drive
        // message; newer ones get a separate speed command.
        if (isLegacyProtocol()) {
            return sendLocDriveInfo(loc, locAddress, address, event.getDirection(), event.getSpeedSteps());
        } else {
            final int encoded = MessageUtil.encodeAddress(locAddress);
            return sendSpeedCommand(event, address, (encoded >>> 8) & 0xFF, encoded & 0xFF);
        }
    }

    protected boolean sendSpeedCommand(LocSpeedInfo event, int address, int encodedHigh, int encodedLow) {
        // The configured speed-step setting picks both the instruction byte, through protocolCode,
        // and the speed encoding; bit 7 of the speed byte marks forward.
        final int decoderCode = event.getConfig().getSpeedSteps();
        final int code = MessageUtil.protocolCode(decoderCode);
        int value = MessageUtil.encodeSpeed(address, decoderCode);
        if (event.isForward()) {
            value |= 0x80;
        }
        return getConnection().sendRequest(Opcode.SET_LOCOMOTIVE, code, encodedHigh, encodedLow, value);
    }

    @Override
    protected boolean canWriteFunction(SpeedStepInfo event, int address, int minimum) {
        final Locomotive loc = event.getLoc();
        onLocSpeed(loc, address);
        if (isLegacyProtocol()) {
            return sendLocDriveInfo(loc, address, loc.getSpeed3(), loc.getDirection(), event.getSteps());
        } else {
            final int encoded = MessageUtil.encodeAddress(address);
            final int high = (encoded >>> 8) & 0xFF;
            final int low = encoded & 0xFF;
            boolean changed = false;
            final BitMask current = event.getBaseSteps();
            // Base instruction for the function groups; 0x20, 0x21 and 0x22 select the first,
            // second and third group.
            final int code = 0x20;
            final DecoderConfig config = event.getConfig();
            final SkipPolicy mode = config.getAddressMode();
            final int width = 4;
            int start = minimum;
            // The first group holds 5 bits from minimum; unless minimum is non-zero with a
            // first-last mode, bit 0 is rotated to bit 4, so 0b00011 goes out as 0x11, the inverse
            // of case 0 in handleLocSpeed28.
            if (minimum == 0 || mode.isNormal()) {
                final int speed = event.getSpeedStep(minimum, 5);
                if (speed != (int)current.getBits(minimum, 5)) {
                    final int value = (minimum != 0 && mode.isFirstLast() ? speed : (speed >>> 1) | ((speed & 1) << 4));
                    changed |= getConnection().sendRequest(Opcode.SET_LOCOMOTIVE, code, high, low, value);
                }
                start += 5;
            } else {
                // When a group starts past 0 in a non-normal mode, its bits are sent unrotated: 5
                // for first-last, otherwise 4.
                final int length = mode.isFirstLast() ? 5 : 4;
                final int speed = event.getSpeedStep(minimum, length);
                if (speed != (int)current.getBits(minimum, length)) {
                    final int value = speed;
                    changed |= getConnection().sendRequest(Opcode.SET_LOCOMOTIVE, code | 0x00, high, low, value);
                }
                start += length;
            }
            // The next two groups are 4 bits each, starting where the first group ended.
            int step = event.getSpeedStep(start, width);
            if (current.getBits(start, width) != step) {
                changed |= getConnection().sendRequest(Opcode.SET_LOCOMOTIVE, code | 0x01, high, low, step);
            }
            start += width;
            step = event.getSpeedStep(start, width);
            if (current.getBits(start, width) != step) {
                changed |= getConnection().sendRequest(Opcode.SET_LOCOMOTIVE, code | 0x02, high, low, step);
            }
            start += width;
            // Every group past the first three holds 8 function bits.
            final int sounds = 8;
            if (supportsExtendedCv()) {
                // One past the loc's last sound-group index; no bit at or above it is sent.
                final int max = loc.getSoundGroup().last() + 1;
                final boolean binaryStates = hasFeature(4, 0);
                // 7 byte-wide groups are used from station version 4.0 when the decoder supports
                // extended functions, otherwise only 2; the loop also stops at max.
                final int count = binaryStates && config.supportsExtendedFunctions() ? 7 : 2;
                int index = 0;
                while (index < count && start < max) {
                    step = event.getSpeedStep(start, sounds);
                    if (current.getBits(start, sounds) != step) {
                        changed |= getConnection().sendRequest(Opcode.SET_LOCOMOTIVE, FUNCTION_CV_CODES[index], high, low, step);
                    }
                    start += sounds;
                    ++index;
                }
                if (binaryStates) {
                    // Remaining functions are sent one by one as binary states
                    for (int bit = start; bit < max; ++bit) {
                        final boolean set = event.hasStep(bit);
                        if (current.get(bit) != set) {
                            int value = bit & 0x7F;
                            if (set) {
                                value |= 0x80;
                            }
                            if (bit < 0x80) {
                                changed |= getConnection().sendRequest(Opcode.SET_LOCOMOTIVE,
                                        0x5E, high, low, value);
                            } else {
                                changed |= getConnection().sendRequest(Opcode.SET_LOCOMOTIVE,
                                        0x5F, high, low, value, bit >> 7);
                            }
                        }
                    }
                }
            } else if (isInProgMode()) {
                step = event.getSpeedStep(start, sounds);
                if (current.getBits(start, sounds) != step) {
                    changed |= getConnection().sendRequest(Opcode.SET_LOCOMOTIVE, 
                            0xF3, high, low, step);
                }
                start += sounds;
            }
            // True if any send reported success; false when nothing differed or every send failed.
            return changed;
        }
    }

    protected final boolean sendLocDriveInfo(Locomotive loc, int address, int speed, Direction2 direction, BitMask steps) {
        // Legacy drive messages carry a one-byte address, so locs at 100 or above get nothing and
        // the result is false.
        if (address >= 100) {
            return false;
        }
        final int code = loc.getDecoderConfig().getSpeedSteps(); 
        // Bit 6 marks forward, bit 5 copies function bit 0, and function bits 1-4 travel in their
        // own byte; forward with that bit set adds 0x60.
        int value = MessageUtil.encodeSpeed(speed, code);
        if (direction.isForward()) {
            value |= 0x40;
        }
        if (steps.get(0)) {
            value |= 0x20;
        }
        final int step = (int)steps.getBits(1, 4);
        // From version 2.0 the decoder's speed-step code is appended, as in requestLocInfo.
        if (hasFeature(2, 0)) {
            final int decoder = MessageUtil.encodeSteps(code);
            return getConnection().sendRequest(Opcode.SET_LOC_V2, address, value, step, decoder);
        } else {
            return getConnection().sendRequest(Opcode.SET_LOC_V1, address, value, step);
        }
    }

    @Override
    public void releaseVehicle(Locomotive loc, Identifier addr, Object session) {
        ConsistEntry entry = loc.getConsist();
        // Sends flags 0x44 for every consist entry in order; at the first failed send it resets
        // the loc's functions and skips the remaining entries.
        while (entry != null) {
            final int encoded = MessageUtil.encodeAddress(entry.getAddress());
            if (!getConnection().sendRequest(Opcode.GET_LOCOMOTIVE, 0x44,
                    (encoded >>> 8) & 0xFF, encoded & 0xFF)) {
                resetFunctions(loc);
                break;
            }
            entry = entry.getNext();
        }
    }

    @Override
    public void setVehicleConfiguration(Locomotive loc, Identifier addr, 
            Register action, CvAction cv) {
        ConsistEntry entry = loc.getConsist();
        // The CV target is the first consist address, or 0 when the loc has no consist.
        final int address = entry != null ? entry.getAddress() : 0;
        final int index = action.getNumber();
        // A zero register switches service mode, using the CV's byte value as on/off; main-track
        // writes go through POM and need an address above 0; everything else goes to the
        // programming track.
        if (action.isZero()) {
            onServiceMode(action.getTrack(), cv.getByteValue());
        } else if (action.isMain()) {
            if (address > 0) {
                programPomCv(address, index, cv);
            }
        } else {
            programCv(address, index, cv);
        }
    }

    @Override
    protected void onServiceMode(Track function, int mode) {
        // A request is sent only when the requested state differs from the track's current state;
        // both directions send the same message, and its result is not checked.
        final boolean wasOn = function.isService();
        final boolean on = mode != 0;
        if (wasOn) {
            if (!on) {
                sendOpsCommand(2000);
            }
        } else if (on) {
            sendOpsCommand(2000);
        }
    }

    private boolean sendOpsCommand(int timeout) {
        // STOP_OPERATION | 0x01 goes out through the retrying send with the given timeout.
        final XpressNetMessage message = getMessageFactory().create(Opcode.OPERATIONS, STOP_OPERATION | 0x01);
        return getConnection().sendWithRetries(message, timeout);
    }

    protected void programCv(int address, int cvAddress, CvAction cv) {
        // Reads get the longer timeout; unsupported CVs or types give a null message, which is
        // reported as -1 without sending anything.
        final int timeout = cv.isRead() ? LONG_TIMEOUT : 3000;
        final XpressNetMessage message = createCvMessage(cvAddress, cv);
        if (message != null && getConnection().sendWithRetries(message, timeout)) {
            // After the command is accepted the result is fetched with OPERATIONS 0x10, and
            // handleCvResponse decodes the reply against this address.
            delayForProgramming(cv);
            final XpressNetMessage request = getMessageFactory().create(Opcode.OPERATIONS, 0x10);
            handleCvResponse(getConnection().sendAndReceive(request, 2000), address, cvAddress);
        } else {
            onVehicleCvResult(address, cvAddress, -1);
        }
    }

    protected final XpressNetMessage createCvMessage(int cvAddress, CvAction cv) {
        final XpressNetMessage message;
        // Only byte reads and byte writes go to the programming track; any other type is logged
        // and yields null.
        switch (cv.getType()) {
            case READ_BYTE:
                message = createCvRead(cvAddress);
                break;
            case WRITE_BYTE:
                message = createCvWrite(cvAddress, cv.getByteValue());
                break;
            default:
                message = null;
                logger.warning("CV " + cv.getType() + " not supported.");
                break;
        }
        return message;
    }

    protected XpressNetMessage createCvWrite(int cvAddress, int value) {
        final int flags;
        // From 3.6 the low two flag bits choose a 256-CV block and only the low byte of the CV
        // travels: CV 300 goes as 0x1D with byte 44, and CV 1024 goes in the first block with byte
        // 0.
        if (hasFeature(3, 6)) {
            if (cvAddress < 256 || cvAddress == 1024) {
                flags = 0x1C;
            } else if (cvAddress < 512) {
                flags = 0x1D;
            } else if (cvAddress < 768) {
                flags = 0x1E;
            } else if (cvAddress < 1024) {
                flags = 0x1F;
            } else {
                logger.warning("CV " + cvAddress + " not supported (1-1024).");
                return null;
            }
        } else if (cvAddress > 256) {
            logger.warning("CV " + cvAddress + " not supported (1-256).");
            return null;
        } else {
            flags = 0x16;
        }
        return getMessageFactory().create(Opcode.CV_WRITE, flags, cvAddress & 0xFF, value);
    }

    protected XpressNetMessage createCvRead(int cvAddress) {
        final int flags;
        // Same block choice as createCvWrite, with the read flags 0x18-0x1B, or 0x15 for stations
        // older than 3.6.
        if (hasFeature(3, 6)) {
            if (cvAddress < 256 || cvAddress == 1024) {
                flags = 0x18;
            } else if (cvAddress < 512) {
                flags = 0x19;
            } else if (cvAddress < 768) {
                flags = 0x1A;
            } else if (cvAddress < 1024) {
                flags = 0x1B;
            } else {
                logger.warning("CV " + cvAddress + " not supported (1-1024).");
                return null;
            }
        } else if (cvAddress > 256) {
            logger.warning("CV " + cvAddress + " not supported (1-256).");
            return null;
        } else {
            flags = 0x15;
        }
        return getMessageFactory().create(Opcode.CV_READ, flags, cvAddress & 0xFF);
    }

    protected void programPomCv(int address, int cvAddress, CvAction cv) {
        final int encoded = MessageUtil.encodeAddress(address);
        // createPomMessage gets the CV number minus one, so CV 1 goes out as 0.
        final XpressNetMessage message = createPomMessage(0x30, encoded, cvAddress - 1, cv);
        if (getConnection().send(message)) {
            logger.config("POM vehicle action succeeded");
            // Only reads on stations of at least 3.8 fetch an answer; a successful write, or a
            // read on an older station, reports no value.
            if (cv.isRead() && hasFeature(3, 8)) {
                pause(50);
                final XpressNetMessage reply = getConnection().request(Opcode.OPERATIONS, 0x27);
                // Accepted only as a SERVICEX reply with more than four bytes and sub-code
                // SERVICE_REPLY_CODE; any other reply is dropped without a report.
                if (reply != null && reply.getOpcode() == Opcode.SERVICEX
                        && reply.getLength() > 4 && reply.getByte(1) == SERVICE_REPLY_CODE) {
                    // The answer is used only if it refers to the same loco address, sent high byte
                    // first as createPomMessage sends it (a message word is read low byte first).
                    if (encoded == (reply.getByte(2) << 8 | reply.getByte(3))) {
                        onVehicleCvResult(address, cvAddress, reply.getByte(4));
                    } else if (logger.isLoggable(Level.WARNING)) {
                        logger.warning("Other PoM answer: " + reply);
                    }
                }
            }
        } else {
            onVehicleCvResult(address, cvAddress, -1);
        }
    }

    @Override
    public void setAccessoryConfiguration(TrackElement element, Identifier addr,
            Register action, CvAction cv) {
        final Address3 occupancy = element.getAddresses();
        // The accessory's first address is the CV target, or 0 when the element has no addresses.
        final int address = occupancy != null ? occupancy.getNumber() : 0;
        final int index = action.getNumber();
        if (action.isZero()) {
            onServiceMode(action.getTrack(), cv.getByteValue());
        } else if (action.isMain()) {
            if (address > 0) {
                programAccessoryCv(address, index, cv);
            }
        } else {
            programCvFallback(address, index, cv);
        }
    }

    protected void programAccessoryCv(int address, int cvAddress, CvAction cv) {
        // This class cannot program accessories on the main track and reports -1 at once;
        // subclasses may override.
        logger.warning("Accessory on MAIN programming not supported");
        onAccessoryCvResult(address, cvAddress, -1);
    }

    protected void programCvFallback(int address, int cvAddress, CvAction cv) {
        // Follows the same steps as programCv, but reports through the accessory callback and
        // handleAccessoryCvResponse.
        final int timeout = cv.isRead() ? LONG_TIMEOUT : 3000;
        final XpressNetMessage message = createCvMessage(cvAddress, cv);
        if (message != null && getConnection().sendWithRetries(message, timeout)) {
            delayForProgramming(cv);
            final XpressNetMessage request = getMessageFactory().create(Opcode.OPERATIONS, 0x10);
            handleAccessoryCvResponse(getConnection().sendAndReceive(request, 2000), address, cvAddress);
        } else {
            onAccessoryCvResult(address, cvAddress, -1);
        }
    }

    private static void delayForProgramming(CvAction cv) {
        // The value handed to notifyIndex depends on the action: 1250 for a value of 0, 100 for
        // any other value, and 750 when no value is used.
        final int delay = cv.usesValue() ? (cv.getValue() == 0 ? 1250 : 100) : 750;
        notifyIndex(delay);
    }

    /**
     * Reports the value read from a CV of a vehicle decoder; -1 when it could not be read.
     */
    protected final void onVehicleCvResult(int address, int cv, int value) {
        setDecoderValue(address, cv, value);
    }

    /**
     * Reports the value read from a CV of an accessory decoder; -1 when it could not be read.
     */
    protected final void onAccessoryCvResult(int address, int cv, int value) {
        sendAccessoryValue(address, cv, value);
    }

    /**
     * The opcode parameter is the zero-based CV number: bits 8-9 are ORed into the action byte and
     * the low byte follows, so CV 300 (299) writing a byte gives 0xED and 0x2B.
     */
    protected final XpressNetMessage createPomMessage(int flags, int encoded, int opcode, CvAction cv) {
        final int high = (encoded >>> 8) & 0xFF;
        final int low = encoded & 0xFF;
        final int cvHigh = (opcode >> 8) & 0x03;
        final int cvLow = opcode & 0xFF;
        final int actionCode;
        final int value;
        switch (cv.getType()) {
            case READ_BYTE:
                actionCode = 0xE4;
                value = 0;
                break;
            case WRITE_BYTE:
                actionCode = 0xEC;
                value = cv.getByteValue();
                break;
            case WRITE_BIT:
                actionCode = 0xE8;
                value = encodeBitOp(cv.getBitValue(), cv.isBitSet());
                break;
            // Types other than byte read, byte write and bit write yield null.
            default:
                return null;
        }
        return getMessageFactory().create(Opcode.POM, flags, high, low, actionCode | cvHigh, cvLow, value);
    }

    protected int encodeBitOp(int bitNumber, boolean bitSet) {
        // Bits 4-7 are always set, bit 3 holds the wanted bit value and bits 0-2 the bit number;
        // setting bit 5 gives 0xFD.
        return (bitSet ? 0xF8 : 0xF0) | (bitNumber & 0x07);
    }

    @Override
    public void getAccessory(TrackElement element) {
        final XpressNetCommunicator connection = getConnection();
        final Opcode opcode = Opcode.GET_ACCESSORY;
        final int offset = getActiveAddressOffset();
        // Each address in the element's chain gets its own request; the 0-based number picks group
        // checked >> 2 and nibble (checked >> 1) & 1, so address 6 with no offset asks for group
        // 1, nibble 0.
        for (Address3 address = element.getAddresses(); address != null; address = address.next()) {
            final int checked = address.getNumber() + offset - 1;
            final XpressNetMessage reply = 
                    connection.request(opcode, (checked >> 2), 0x80 | ((checked >> 1) & 0x01));
            // hasSameCode accepts any reply sharing the request's opcode code, and
            // handleFeedbackBatch decodes every pair in it.
            if (reply != null && reply.getOpcode().hasSameCode(opcode)) {
                handleFeedbackBatch(reply);
            } else {
                logger.warning("Unexpected response: " + reply);
            }
        }
    }

    protected void onAccessoryChanged(Accessory accessory, int address) {
    }

    protected final AccessoryCommand writeAccessory(Address address, int value, TrackElement element) {
        final Accessory accessory = toAccessory(element);
        // Write addresses use addressOffset whenever the accessory's protocol uses an offset,
        // whether or not the layout config is active.
        final int offset = accessory.usesOffset() ? addressOffset : 0;
        final int checked = address.getNumber() + offset - 1;
        onAccessoryChanged(accessory, checked);
        int flags = 0x80;
        // With longAddresses an open address sets output bit 0, otherwise a thrown one does; the
        // value argument plays no part in the command.
        if (longAddresses ? address.isOpen() : address.isThrown()) {
            flags |= 0x01;
        }
        return new AccessoryCommand(checked, flags, accessory);
    }

    /**
     * The protocol the element is switched with; DEFAULT leaves it to this interface, which uses DCC.
     */
    private static Accessory toAccessory(TrackElement element) {
        final Accessory protocol = element.getProtocol();
        return protocol.isSet() ? protocol : Accessory.DCC;
    }

    protected CommandResult sendAccessoryCommand(AccessoryCommand command, boolean set) {
        final int number = command.getAddress();
        // Four outputs share a group: the low two bits of the 0-based number go to bits 1-2 and
        // set adds bit 3, so number 5 with output flags 0x81 and set sends group 1, flags 0x8B.
        final int groupAddress = number >>> 2;
        int flags = command.getOutput() | ((number & 0x03) << 1);
        if (set) {
            flags |= 0x08;
        }
        if (getConnection().sendRequest(Opcode.SET_ACCESSORY, groupAddress, flags)) {
            return CommandResult.SUCCEEDED;
        } else {
            return CommandResult.FAILED;
        }
    }

    @Override
    protected boolean sendRequest(TurnoutCommand command, boolean set) {
        // Same encoding as sendAccessoryCommand, with the offset and the thrown test taken from
        // the command; the result is just whether the send succeeded.
        final int offset = command.hasOffset() ? addressOffset : 0;
        final int number = command.getAddress().getNumber() + offset - 1;
        final int groupAddress = number >>> 2;
        int flags = 0x80 | ((number & 0x03) << 1);
        if (longAddresses ? command.isThrownLong() : command.isThrown()) {
            flags |= 0x01;
        }
        if (set) {
            flags |= 0x08;
        }
        return getConnection().sendRequest(Opcode.SET_ACCESSORY, groupAddress, flags);
    }

    @Override
    public void onUpdate() {
        final int count = getTrackCount();
        // Each request covers 4 inputs: i >> 3 is the group and (i >> 2) & 1 the nibble, so i = 0,
        // 4 and 8 ask for group 0 nibble 0, group 0 nibble 1, and group 1 nibble 0.
        for (int i = 0; i < count; i += 4) {
            final XpressNetMessage reply = 
                    getConnection().request(Opcode.GET_ACCESSORY, i >> 3, 0x80 | ((i >> 2) & 0x01));
            // Unlike getAccessory, only an exact GET_ACCESSORY opcode is accepted; the warning
            // names the nibble index i >> 2.
            if (reply != null && reply.getOpcode() == Opcode.GET_ACCESSORY) {
                handleFeedbackBatch(reply);
            } else {
                logger.warning("No feedback module read " + (i >> 2));
            }
        }
    }

    protected final void dispatchMessage(XpressNetMessage message) {
        final Opcode opcode = message.getOpcode();
        switch (opcode) {
            case STATUS: handleStatusMessage(message); break;
            case SYSTEM: handleSystemMessage(message); break;
            case SERVICE: handleServiceMessage(message); break;
            case INTERFACE: handleInterfaceMessage(message); break;
            // A plain GET_ACCESSORY reply is decoded as one group/status pair, while the batch
            // opcodes go through the pair loop of handleFeedbackBatch.
            case GET_ACCESSORY: handleAccessoryStatus(message); break;
            case EXT_ACCESSORY_INFO:
            case GET_ACCESSORY3:
            case GET_ACCESSORY4:
            case GET_ACCESSORY5:
            case GET_ACCESSORY6:
            case GET_ACCESSORY7: handleFeedbackBatch(message); break;
            case GET_LOCOMOTIVE: handleLocMessage(message); break;
            case SET_LOCOMOTIVE: handleLocSpeedMessage(message); break;
            case GET_LOC_V2_AVAILABLE:
            case GET_LOC_V2_OTHER:
            case GET_LOC_V1_AVAILABLE:
            case GET_LOC_V1_OTHER: handleLocInfo(message); break;
            case RESULT: logResult(message); break;
            // Opcodes this class cannot name are logged at fine level; those it names but has no
            // handler for go to the overridable logUnhandled.
            case UNKNOWN:
                if (logger.isLoggable(Level.FINE)) {
                    logger.fine(message.toString());
                }
                break;
            default: logUnhandled(message); break;
        }
    }

    protected void logUnhandled(XpressNetMessage message) {
        if (logger.isLoggable(Level.FINE)) {
            logger.fine(message.toString());
        }
    }

    private void handleServiceMessage(XpressNetMessage message) {
        if (message.getOpcode() != Opcode.SERVICE) {
            logger.warning("Unexpected service message: " + message);
            return;
        }
        // Sub-code 0x21 is the version reply: byte 2 is the version and byte 3 the station code,
        // which is also stored as stationStatus for isInProgMode.
        switch (message.getByte(1)) {
            case 0x21:
                final int major = message.getByte(2);
                final int code = message.getByte(3);
                final Version version = MessageUtil.toVersion(major);
                final String name = MessageUtil.toStationName(code);
                stationStatus = code;
                device = Device.of(name, version);
                updateDescription();
                if (logger.isLoggable(Level.CONFIG)) {
                    logger.config(version.formatWithPrefix("Version: ", ""));
                    logger.config("Station: " + name);
                }
                break;
            // CV replies that arrive here are not tied to any request, so they are reported with
            // address 0; other sub-codes are ignored.
            case 0x14:
            case 0x15:
            case 0x16:
            case 0x17:
                handleServiceCvReply(message, 0);
                break;
        }
    }

    protected final void handleCvResponse(XpressNetMessage message, int address, int cvAddress) {
        // A missing reply counts as UNKNOWN and, like a STATUS reply, reports -1; a reply of any
        // other kind is only logged, so no result is reported at all.
        final Opcode opcode = message != null ? message.getOpcode() : Opcode.UNKNOWN;
        switch (opcode) {
            case STATUS:
            case UNKNOWN:
                onVehicleCvResult(address, cvAddress, -1);
                break;
            case SERVICE:
            case SERVICEX:
                handleServiceCvReply(message, address);
                break;
            default:
                if (logger.isLoggable(Level.WARNING)) {
                    logger.warning("Unknown message for vehicle CV " + cvAddress);
                }
                break;
        }
    }

    /**
     * The CV number comes from the reply, not from the request: the flag offset from 0x14 times
     * 256 plus byte 2, so flag 0x15 with byte 44 gives CV 300.
     */
    protected void handleServiceCvReply(XpressNetMessage message, int address) {
        if (message.getOpcode() != Opcode.SERVICE) {
            logger.warning("Unexpected message: " + message);
            return;
        }
        final int flag = message.getByte(1);
        if (flag >= 0x14 && flag <= 0x17) {
            final int cv = ((flag - 0x14) << 8) + message.getByte(2);
            final int value = message.getByte(3);
            // A decoded CV of 0 stands for the top CV, whose low byte is 0 when sent: 1024 from
            // station version 3.6, otherwise 256.
            onVehicleCvResult(address, cv > 0 ? cv : (hasFeature(3, 6) ? 1024 : 256), value);
        } else {
            logger.warning("Unexpected service message: " + message);
        }
    }

    protected final void handleAccessoryCvResponse(XpressNetMessage message, int address, int cvAddress) {
        final Opcode opcode = message != null ? message.getOpcode() : Opcode.UNKNOWN;
        switch (opcode) {
            case STATUS:
            case UNKNOWN:
                onAccessoryCvResult(address, cvAddress, -1);
                break;
            case SERVICE:
            case SERVICEX:
                handleAccessoryCvReply(message, address);
                break;
            default:
                logger.warning("Unknown message for accessor CV");
                break;
        }
    }

    /**
     * Decodes exactly as handleServiceCvReply, but reports to the accessory callback.
     */
    protected void handleAccessoryCvReply(XpressNetMessage message, int address) {
        if (message.getOpcode() != Opcode.SERVICE) {
            logger.warning("Unexpected message: " + message);
            return;
        }
        final int flag = message.getByte(1);
        if (flag >= 0x14 && flag <= 0x17) {
            final int cv = ((flag - 0x14) << 8) + message.getByte(2);
            final int value = message.getByte(3);
            onAccessoryCvResult(address, cv > 0 ? cv : (hasFeature(3, 6) ? 1024 : 256), value);
        } else {
            logger.warning("Unexpected service message: " + message);
        }
    }

    protected final void handleInterfaceMessage(XpressNetMessage message) {
        if (message.getOpcode() != Opcode.INTERFACE) {
            logger.warning("Unexpected interface message: " + message);
            return;
        }
        // Bytes 1 and 2 of the reply make up the interface version.
        setInterface(MessageUtil.toInterfaceVersion(message.getByte(1), message.getByte(2)));
    }

    /**
     * Sets both versions and then publishes the description once, instead of once per field.
     */
    protected final void setDevice(Device dev, Version version) {
        this.device = dev;
        this.interfaceInfo = version;
        updateDescription();
        if (logger.isLoggable(Level.CONFIG)) {
            logger.config("Device: " + device);
        }
    }

    protected final void setInterface(Version version) {
        this.interfaceInfo = version;
        updateDescription();
        if (logger.isLoggable(Level.CONFIG)) {
            logger.config("Interface: " + interfaceInfo);
        }
    }

    protected final void updateDescription() {
        // The text is rebuilt from both fields on every change, and the NodeGroup returned by
        // logUnsupported is what gets published.
        final StringBuilder builder = new StringBuilder();
        appendDescription(builder);
        publish(logUnsupported(builder.toString()));
    }

    protected void appendDescription(StringBuilder builder) {
        // Each volatile field is read once, so the text is built from one consistent value of
        // each; a part still unknown is left out.
        final Device dev = device;
        final Version version = interfaceInfo;
        if (dev != null) {
            builder.append(dev.getName());
            builder.append(", XpressNet ");
            dev.getVersion().appendTo(builder, "");
        }
        if (version != null) {
            builder.append(", Interface ");
            version.appendTo(builder, "");
        }
    }

    /**
     * Wraps the description in a NodeGroup; subclasses may override this.
     */
    protected nl.gallafen.train.node.NodeGroup logUnsupported(String description) {
        return nl.gallafen.train.node.NodeGroup.of(description);
    }

    private static void logResult(XpressNetMessage message) {
        if (message.getOpcode() != Opcode.RESULT) {
            logger.warning("Unexpected status message: " + message);
            return;
        }
        // The result code in byte 1 is only logged, at info level.
        final ResultCode res = ResultCode.fromCode(message.getByte(1));
        logger.info("Result: " + res);
    }

    private void handleStatusMessage(XpressNetMessage message) {
        if (message.getOpcode() != Opcode.STATUS) {
            logger.warning("Unexpected status message: " + message);
            return;
        }
        // Byte 1 maps onto the power state: 0x00 stop, 0x01 go, 0x02 program, 0x08 short circuit;
        // UNKNOWN_COMMAND is logged and other codes are ignored.
        switch (message.getByte(1)) {
            case 0x08:
                setPower(ControlAction.SHORT_CIRCUIT);
                break;
            case 0x00:
                setPower(ControlAction.STOP);
                break;
            case 0x01:
                setPower(ControlAction.GO);
                break;
            case 0x02:
                setPower(ControlAction.PROGRAM);
                break;
            case UNKNOWN_COMMAND:
                logger.config("Unknown command received: " + message);
                break;
            default:
                break;
        }
    }

    protected void handleSystemMessage(XpressNetMessage message) {
        if (message.getOpcode() != Opcode.SYSTEM) {
            logger.warning("Unexpected system message: " + message);
            return;
        }
        // Sub-code 0x21 carries only a version, so the device is given the fixed name X-Bus; 0x22
        // logs the system status byte as 8 binary digits.
        switch (message.getByte(1)) {
            case 0x21:
                final Version version = MessageUtil.toVersion(message.getByte(2));
                device = Device.of("X-Bus", version);
                updateDescription();
                if (logger.isLoggable(Level.CONFIG)) {
                    logger.config(version.formatWithPrefix("Version: ", ""));
                }
                break;
            case 0x22:
                final int status = message.getByte(2);
                logger.config(nl.gallafen.util.Codec.toBinaryPadded(status, 8, "Status system: "));
                break;
            default:
                break;
        }
    }

    private void handleLocMessage(XpressNetMessage message) {
        if (message.getOpcode() != Opcode.GET_LOCOMOTIVE) {
            logger.warning("Unexpected locomotive message: " + message);
            return;
        }
        // For sub-code 0x40 every loc at the 14-bit address is marked with flag true; if no loc
        // uses that address, the session stops it.
        if (message.getByte(1) == 0x40) {
            final int address = message.getWord(2) & 0x3FFF;
            final int count = forEachLocoAt(address, (Consumer<Locomotive>) loc -> {
                applyLocFlag(loc, true);
            });
            if (count == 0) {
                getSession().stopLoc(address);
            }
        } else {
            logger.fine("Loc: " + message);
        }
    }

    private void handleLocSpeedMessage(XpressNetMessage message) {
        if (message.getOpcode() != Opcode.SET_LOCOMOTIVE) {
            logger.warning("Unexpected locomotive speed message: " + message);
            return;
        }
        // The high nibble of byte 1 picks the layout: 0x10 carries a speed and 0x20 a function
        // group; other values are ignored.
        switch (message.getByte(1) & 0xF0) {
            case 0b0001_0000: handleLocSpeed14(message); break;
            case 0b0010_0000: handleLocSpeed28(message); break;
            default: break;
        }
    }

    private void handleLocInfo(XpressNetMessage message) {
        final Opcode opcode = message.getOpcode();
        // In legacy messages byte 0 is the address; in byte 1, bits 0-4 are the speed, bit 5 is
        // function bit 0 and bit 6 means forward; byte 2 holds function bits 1-8.
        final int address = message.getByte(0);
        final int speedByte = message.getByte(1);
        final int speed = speedByte & 0x1F;
        final int functions = (message.getByte(2) << 1) | ((speedByte & 0x20) >>> 5);
        // The step code comes from an optional byte 3 and defaults to 0 when the message is only
        // three bytes long; a speed byte of 0x65, for example, gives speed 5, function bit 0 on,
        // forward.
        final int step = (message.getLength() > 3 ? message.getByte(3) : 0) & 0x03;
        final int value = MessageUtil.decodeSpeed(speed, MessageUtil.decodeSteps(step));
        final Direction2 direction = (speedByte & 0x40) != 0 ? Direction2.FORWARD : Direction2.BACKWARD;
        // Both OTHER variants set the controlled-loc flag; both AVAILABLE variants clear it.
        final boolean flag = opcode == Opcode.GET_LOC_V2_OTHER || opcode == Opcode.GET_LOC_V1_OTHER;
        forEachVehicle(address, (Consumer<Locomotive>) loc -> {
            setVehicle(loc, value, direction);
            setFunctions(loc, loc.getFunctionGroup().setBits(functions, 5, 0));
            applyLocFlag(loc, flag);
        });
    }

    private void handleLocSpeed14(XpressNetMessage message) {
        final int flags = message.getByte(1);
        // The address is the 14-bit word at byte 2; bit 3 of byte 1 is the flag, its low 3 bits
        // the step code, and byte 4 the speed with bit 7 meaning forward.
        final int address = message.getWord(2) & 0x3FFF;
        final boolean flag = (flags & 0x08) != 0;
        final int step = MessageUtil.decodeSteps(flags & 0x07);
        final int speedCode = message.getByte(4);
        final int value = MessageUtil.decodeSpeed(speedCode & 0x7F, step);
        final Direction2 direction = (speedCode & 0x80) != 0 ? Direction2.FORWARD : Direction2.BACKWARD;
        forEachVehicle(address, (Consumer<Locomotive>) loc -> {
            setVehicle(loc, value, direction);
            applyLocFlag(loc, flag);
        });
    }

    private void handleLocSpeed28(XpressNetMessage message) {
        int start = 0;
        final int flags = message.getByte(1);
        final int address = message.getWord(2) & 0x3FFF;
        final int mask = 0x0F;
        int value = 0;
        int length = 0;
        final int speedCode = message.getByte(4);
        // The low nibble of byte 1 picks which function bits byte 4 updates: 0 bits 0-4, 1 bits
        // 5-8, 2 bits 9-12, 3 bits 13-20, and 8 bits 21-28; any other value changes nothing.
        switch (flags & mask) {
            case 0x00:
                // Reverses the rotation used when sending: byte 0x11 becomes ((1 << 1) | 1) = 3.
                value = ((speedCode & 0x0F) << 1) | ((speedCode >>> 4) & 1);
                start = 0;
                length = 5;
                break;
            case 0x01:
                start = 5;
                value = speedCode & 0x0F;
                length = 4;
                break;
            case 0x02:
                start = 9;
                value = speedCode & 0x0F;
                length = 4;
                break;
            case 0x03:
                start = 13;
                value = speedCode & 0xFF;
                length = 8;
                break;
            case 0x08:
                start = 21;
                value = speedCode & 0xFF;
                length = 8;
                break;
            default:
                break;
        }
        if (length > 0) {
            setBitRangeAt(address, value, length, start);
        }
    }

    protected final void handleAccessoryStatus(XpressNetMessage message) {
        // At least a byte 0 plus one group/status pair is needed.
        if (message.getLength() < 3) {
            logger.warning("Message too short: " + message);
            return;
        }
        handleTurnoutStatus(message.getByte(1), message.getByte(2));
    }

    protected void handleFeedbackBatch(XpressNetMessage message) {
        // The pairs start at byte 1 and the last byte is not read; a length of 6 gives two pairs
        // from bytes 1-4, and an odd leftover byte is ignored.
        final int length = message.getLength() - 2;
        int index = 1;
        for (int i = 0; i < (length >>> 1); ++i) {
            final int groupAddress = message.getByte(index++);
            final int status = message.getByte(index++);
            handleTurnoutStatus(groupAddress, status);
        }
    }

    protected final void handleTurnoutStatus(int groupAddress, int status) {
        // Bits 5-6 of the status say what the group is: 0 a plain accessory, 2 feedback inputs, 1
        // both, with accessory states then reported with adjust true; 3 is only logged.
        final int type = (status >>> 5) & 0x03;
        switch (type) {
            case 0x00: // 0b00:
                if (hasAccessories()) {
                    notifyAccessoryPair(groupAddress, status, false);
                }
                break;
            case 0x02: // 0b10:
                if (hasFeedbacks()) {
                    handleTurnoutGroup(groupAddress, status);
                }
                break;
            case 0x01: // 0b01:
                if (hasAccessories()) {
                    notifyAccessoryPair(groupAddress, status, true);
                }
                if (hasFeedbacks()) {
                    handleTurnoutGroup(groupAddress, status);
                }
                break;
            default:
                logger.fine("Unknown decoder");
                break;
        }
    }

    private void notifyAccessoryPair(int groupAddress, int status, boolean adjust) {
        // Group g covers 1-based outputs 4g+1 to 4g+4 before the active offset is removed; an
        // address of 0 or below is logged and dropped.
        int address = groupAddress << 2;
        address += 1 - getActiveAddressOffset();
        if (address <= 0) {
            logger.warning("Zero or negative address after applying offset");
        } else {
            // Bit 4 selects the upper pair of the group, and bit 7 set means the action has not
            // finished, so nothing is reported; with group 2, no offset and status 0x11, output 11
            // gets value 1.
            if ((status & 0x10) != 0) {
                address += 2;
            }
            if ((status & 0x80) == 0) {
                notifyTurnout(address, status, adjust);
                // The second output of the pair takes its state from status bits 2-3; in the 0x11
                // example these are 0, so output 12 maps to NONE and is skipped.
                notifyTurnout(address + 1, status >>> 2, adjust);
            } else {
                logger.warning("Accessory action not completed for address " + address);
            }
        }
    }

    protected final void notifyTurnout(int address, int value, boolean adjust) {
        // Only colours that count as set are applied; a value of 0 maps to NONE and changes
        // nothing.
        final AccessoryColor set = toTurnoutDirection(value);
        if (set.isSet()) {
            applyAccessoryState(address, set, adjust);
        }
    }

    protected final AccessoryColor toTurnoutDirection(int value) {
        final AccessoryColor direction;
        // The first and second outputs map to colours that depend on longAddresses; both bits
        // together give BOTH.
        switch (value & 0x03) {
        case 0x01:
            direction = AccessoryColor.forFirstOutput(longAddresses);
            break;
        case 0x02:
            direction = AccessoryColor.forSecondOutput(longAddresses);
            break;
        case 0x03:
            direction = AccessoryColor.BOTH;
            break;
        default:
            direction = AccessoryColor.NONE;
            break;
        }
        return direction;
    }

    private void handleTurnoutGroup(int groupAddress, int status) {
        // Each group holds two nibbles of four inputs: group 3 with status 0x5A selects nibble 1,
        // so bits 0xA are applied from input 28, the same indexing onUpdate uses to ask for them.
        final int address = (groupAddress << 1) | ((status >> 4) & 0x01);
        final int step = status & 0x0F;
        applyMask(address << 2, step, 4);
        if (logger.isLoggable(Level.FINEST)) {
            logger.finest(nl.gallafen.util.Codec.toBinaryPadded(step, 4, "Group " + address + " = "));
        }
    }

    @Override
    protected CommandResult sendCommand(Marker command, boolean isAsync) {
        // The marker must be the AccessoryCommand that buildCommand returns, and isAsync becomes
        // the set flag that adds bit 3 to the request.
        return sendAccessoryCommand((AccessoryCommand)command, isAsync);
    }

    @Override
    protected Marker buildCommand(Address address, int value, TrackElement element) {
        return writeAccessory(address, value, element);
    }
}
