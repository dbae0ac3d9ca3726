/*
 * Drives locomotive decoders and bus power through a Sender, on top of the accessory bus handling
 * it inherits. Startup starts the sender, reads the station version, writes a protocol query and
 * compares supported with required loc protocols; the query's reply comes back through
 * handleMasterChannel and repeats that comparison. Non-Selectrix speed and function writes first
 * obtain a slot with a select request, kept in channelSlots, then send extended loco commands to
 * that slot; Selectrix writes go to the superclass. When a positive event period is configured, a
 * timer repeatedly polls one shared EventState, pushes bus values, reports power, and mirrors
 * every slot into a Channel in locoSlots, releasing at most one idle slot per poll.
 */
package nl.gallafen.train.session;

import java.io.EOFException;
import java.io.IOException;
import java.util.Collection;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.app.Version;
import nl.gallafen.train.control.protocol.ProtocolRegistry;
import nl.gallafen.train.control.EventTimer;
import nl.gallafen.train.control.LocSpeedInfo;
import nl.gallafen.train.control.SpeedStepInfo;
import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.bus.AbstractAccessoryController;
import nl.gallafen.train.bus.SxBus;
import nl.gallafen.train.model.Register;
import nl.gallafen.train.model.BitMask;
import nl.gallafen.train.model.CvAction;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.model.decoder.DecoderType;
import nl.gallafen.util.priority.Priority;

public final class LocoController extends AbstractAccessoryController {

    private static final Logger LOGGER4 = Logger.getLogger(LocoController.class.getName());

    /**
     * Sizes both slot tables and is the upper bound for slot numbers returned by a select or POM
     * request; valid slots are 0 to 31.
     */
    private static final int LOCO_SLOTS = 32;
    private static final int RESPONSE_TIMEOUT = 9999;
    /**
     * Works out to 9999 - 9000 - 175 = 824 and is passed to the superclass together with
     * RESPONSE_TIMEOUT.
     */
    private static final int DEFAULT_TIMEOUT = RESPONSE_TIMEOUT - 9000 - 175;
    /**
     * Written to the main bus to ask for the loc protocols, and also the bus address at which
     * handleMasterChannel picks up the reply.
     */
    private static final int OPC_PROTOCOL_QUERY = 0x6E;
    private static final int OPC_LOCO_EXTENDED = 0x79;
    private static final int OPC_VERSION_QUERY = 0x81;

    /** Cmd - Select decoder and take control. */
    private static final int OP_SELECT = 0x01;
    /** Cmd - Release decoder. */
    private static final int OP_RELEASE = 0x02;
    /** Cmd - Set speed step. */
    private static final int OP_SPEED = 0x03;
    /** Cmd - Configure decoder flags. */
    private static final int OP_DECODER = 0x05;
    /** Cmd - Set speed step with direction bit. */
    private static final int OP_FUNCTION_BYTE = 0x13;
    /** Cmd - Set the first 16 function bits. */
    private static final int OP_FUNCTION_1 = 0x16;
    /** Cmd - Set the next 16 function bits. */
    private static final int OP_FUNCTION_2 = 0x18;

    private final Sender sender;
    private final EventTimer eventTimer;
    /**
     * A value of 0 or less leaves eventTimer null, so no polling happens.
     */
    private final int eventPeriod;
    /**
     * Number of idle polls a slot may see before it is released.
     */
    private final int eventDelay;
    private final int primaryIndex;
    private final int secondaryIndex;
    private final LocoSlots locoSlots;
    private final ChannelSlots channelSlots;
    /**
     * Last emergency-stop state passed to listeners; firePower compares against it so each
     * transition is reported only once.
     */
    private final AtomicBoolean powerRequested = new AtomicBoolean();
    private volatile Version version;
    private final int addressThreshold;
    private final boolean extendedAddressing;
    /**
     * True once the station version is at least 1.13; it gates the second block of function bits
     * and the filtered event query.
     */
    private volatile boolean versionFlag;
    /**
     * Starts from the protocol set for code 0 and is replaced whenever the station answers the
     * protocol query.
     */
    private final Set<ProtocolType> supportedProtocols;
    /**
     * Emptied once the supported set matches it or a change attempt fails, which stops any further
     * protocol changes.
     */
    private final Set<ProtocolType> requiredProtocols;

    protected LocoController(Connection connection, SessionConfig config) {
        super(config, RESPONSE_TIMEOUT, DEFAULT_TIMEOUT, 112, 112);
        this.locoSlots = new LocoSlots(LOCO_SLOTS);
        this.channelSlots = new ChannelSlots(LOCO_SLOTS);
        this.sender = new Sender(connection, config.getContext());
        this.eventPeriod = config.getEventPeriod();
        if (this.eventPeriod > 0) {
            // A single EventState is captured by the timer task, so every poll reuses and
            // overwrites it; pollChannels synchronizes on it.
            final EventState state = new EventState();
            this.eventTimer = new EventTimer("Event timer", Priority.HIGH, () -> runEventCheck(state));
        } else {
            this.eventTimer = null;
        }
        // Worked value: an event period of 100 gives 5000 / 125 = 40 idle polls before a slot
        // expires, so a longer period gives fewer polls; a period of 0 uses 5.
        this.eventDelay = this.eventPeriod == 0 ? 5 : 5_000 / (this.eventPeriod + 25);
        this.primaryIndex = config.getPrimaryIndex();
        this.secondaryIndex = config.getSecondaryIndex();
        this.addressThreshold = config.getAddressThreshold();
        this.extendedAddressing = config.isExtendedAddressing();
        this.requiredProtocols = new CopyOnWriteArraySet<>(config.getRequiredProtocols());
        this.supportedProtocols = new CopyOnWriteArraySet<>(ProtocolRegistry.protocolsFor(0));
    }

    /**
     * Starts the timer to request the current bus status.
     */
    private void startEventTimer() {
        // Null when no positive event period is configured, so starting is skipped.
        if (this.eventTimer != null) {
            this.eventTimer.start(this.eventPeriod);
        }
    }

    private void runEventCheck(EventState state) {
        try {
            // I/O failures stop the timer and are reported, because further polls would fail the
            // same way; any other exception is only logged and the timer keeps running.
            pollChannels(state);
        } catch (final EOFException ex) {
            cancelEventTimer();
            reportError(ex);
        } catch (final IOException ex) {
            cancelEventTimer();
            LOGGER4.warning("Events could not be checked:" + ex);
            reportError(ex);
        } catch (final Exception ex) {
            LOGGER4.severe("Unexpected exception in event timer task:" + ex);
        }
    }

    /**
     * Cancels the timer to request the current bus status.
     */
    private void cancelEventTimer() {
        // Only a scheduled timer is stopped, so repeated calls during error handling and disposal
        // do no harm.
        if (this.eventTimer != null && this.eventTimer.isScheduled()) {
            this.eventTimer.stop(50);
            LOGGER4.fine("Event timer canceled");
        }
    }

    @Override
    protected void onStart() {
        // The sender must run before the version and protocol queries can be answered. The version
        // is read first so versionFlag is known before polling begins; checkProtocols here sees
        // whatever supported set is current, and it runs again when the query reply arrives.
        this.sender.start();
        queryVersion();
        writeMainBusValue(OPC_PROTOCOL_QUERY);
        checkProtocols();
    }

    @Override
    protected void onStartupDone() {
        // Polling begins only after startup is complete, so the version and protocol information
        // is in place by then.
        startEventTimer();
    }

    @Override
    protected void onDispose() {
        // The timer is stopped before the superclass disposes of its resources, so no poll runs
        // against a disposed controller.
        cancelEventTimer();
        super.onDispose();
    }

    @Override
    protected final void onInit() {
        this.sender.reset();
    }

    /**
     * Writes 32, 1, 1 and 160 to channels 106, 105, 104 and 106 in that order; the && chain stops
     * at the first write that fails. Only after all four succeed does it wait 300 ms and clear the
     * channels back to 0. Synchronized on this, the same lock setPowerAll uses.
     */
    private synchronized void changeLocProtocols() throws IOException {
        LOGGER4.config("Changing loc protocols");
        if (writeChannel(106, 32) && writeChannel(105, 1) && writeChannel(104, 1) && writeChannel(106, 160)) {
            delay(300);
            LOGGER4.config("Loc protocols changed");
            writeChannel(104, 0);
            writeChannel(105, 0);
            writeChannel(106, 0);
        }
    }

    /**
     * With nothing required nothing happens. A match clears the requirement; otherwise a change is
     * tried and the query is sent again, whose reply calls back here through
     * setSupportedProtocols. That cycle ends once the sets match or an IOException clears the
     * requirement.
     */
    private void checkProtocols() {
        if (!this.requiredProtocols.isEmpty()) {
            if (this.supportedProtocols.equals(this.requiredProtocols)) {
                LOGGER4.config("Required and supported loc protocols match");
                this.requiredProtocols.clear();
            } else {
                try {
                    changeLocProtocols();
                    writeMainBusValue(OPC_PROTOCOL_QUERY);
                } catch (final IOException ex) {
                    LOGGER4.severe("Could not change to required protocols");
                    this.requiredProtocols.clear();
                }
            }
        }
    }

    @Override
    protected SxBus getTargetBus() {
        // Reads go to the bus at the configured primary index.
        return getBus(this.primaryIndex);
    }

    @Override
    protected SxBus getWriteBus() {
        // Writes go to the bus at the configured secondary index.
        return getBus(this.secondaryIndex);
    }

    @Override
    protected boolean canWrite(SxBus bus, int address, int value) {
        // Bit 0x80 marks the address as a write, so address 5 is sent as 0x85; applyValue masks
        // the same bit off with 0x7f for reads.
        return this.sender.transmit(bus.getBusNumber(), address | 0x80, value);
    }

    @Override
    protected void applyValue(SxBus bus, int address) {
        // Only a non-negative reply is passed on as a channel value; a negative one is dropped.
        final int result = this.sender.request(bus.getBusNumber(), address & 0x7f, 0);
        if (result >= 0) {
            onChannelChanged(bus, address, result);
        }
    }

    @Override
    protected boolean handleMasterChannel(SxBus bus, int address, int value) {
        // Only the protocol address on the main bus is consumed here, returning true; the low four
        // bits of its value select the protocol set. Anything else returns false.
        if (address == OPC_PROTOCOL_QUERY && bus == getMainBus()) {
            setSupportedProtocols(ProtocolRegistry.protocolsFor(value & 0xf));
            return true;
        }
        return false;
    }

    private void setSupportedProtocols(Collection<ProtocolType> protocols) {
        // The set is cleared and refilled rather than replaced, because the field is final and
        // shared with readers such as isSelectrixOnly.
        if (!this.supportedProtocols.isEmpty()) {
            this.supportedProtocols.clear();
        }
        this.supportedProtocols.addAll(protocols);
        if (LOGGER4.isLoggable(Level.CONFIG)) {
            LOGGER4.config("Supported protocols: " + protocols);
        }
        logConfig();
        // A new supported set may now match the required set, so the comparison runs again.
        checkProtocols();
    }

    /**
     * Sends a command to change the state of a decoder.
     *
     * @param request decoder operation.
     * @param op operation to send.
     * @param value optional value to send.
     * @return {@code true} when the operation was sent, otherwise {@code false}.
     */
    private boolean sendLocoOp(LocoRequest request, int op, int value) {
        // The 16-bit value goes out low byte first: 0x1234 is sent as 0x34 then 0x12.
        return this.sender.transmit(OPC_LOCO_EXTENDED, op, request.getSlot(), value & 0x00ff, value >>> 8 & 0x00ff);
    }

    private void queryVersion() {
        // Checks the version
        final byte[] versionDaten = new byte[7];
        // More than five bytes are needed because bytes 4 and 5 are read. On a shorter reply
        // version stays null and versionFlag stays false, which turns off the extended function
        // block and filtered polling.
        if (this.sender.fetch(OPC_VERSION_QUERY, versionDaten) > 5) {
            this.version = Version.of(versionDaten[5] & 0xFF, versionDaten[4] & 0xFF);
            this.versionFlag = this.version.isAtLeast(1, 13);
            logConfig();
        }
    }

    /**
     * Returns whether the known version is at least 1.{@code flag}.
     *
     * @param flag minor version to check.
     * @return {@code true} when the version is known and high enough.
     */
    private boolean supportsFlag(int flag) {
        return this.version != null && this.version.isAtLeast(1, flag);
    }

    private void logConfig() {
        final StringBuilder builder = new StringBuilder();
        final Version version = this.version;
        // Version text is added only once it is known; the protocol list is always logged.
        if (version != null) {
            builder.append("Version=");
            version.appendTo(builder, "");
            builder.append(", ");
        }
        builder.append("Protocols=");
        ProtocolRegistry.appendProtocols(builder, this.supportedProtocols);
        logMessage(builder.toString());
    }

    /**
     * Request control for a locomotive.
     *
     * @param loco locomotive.
     * @param address address to select.
     * @return request or {@code null} when no slot could be obtained.
     */
    private LocoRequest requestLoc(Locomotive loco, int address) {
        final DecoderConfig config = loco.getProfile2();
        // Request control
        final int addressCode = ProtocolRegistry.addressFor(config, address);
        final int addressValue = ProtocolRegistry.addressWith(config, address, this.addressThreshold);
        // The address code goes out as its high and low byte, with the threshold-dependent address
        // value as the last byte. The reply is the slot number, and anything outside 0 to 31
        // counts as failure.
        final int slot = this.sender.request(OPC_LOCO_EXTENDED, OP_SELECT, addressCode >>> 8 & 0x00ff, addressCode & 0x00ff,
                addressValue);
        if (slot < 0 || slot >= LOCO_SLOTS) {
            if (LOGGER4.isLoggable(Level.WARNING)) {
                LOGGER4.warning("Could not request extension for loc '" + loco.getName() + "' on address " + address);
            }
            return null;
        }
        final LocoRequest request = new LocoRequest(slot, address, addressValue);
        // The request is recorded before the decoder is selected, so the slot stays tracked even
        // when the select command cannot be sent.
        this.channelSlots.add(request);
        selectDecoder(request, config);
        if (LOGGER4.isLoggable(Level.CONFIG)) {
            LOGGER4.config("Request " + request);
        }
        return request;
    }

    /**
     * Sends the command for the select decoder command option.
     *
     * @param request decoder operation.
     * @param config decoder configuration.
     */
    private void selectDecoder(LocoRequest request, DecoderConfig config) {
        // Only configurations that need a select get OP_DECODER with flag 0x01; a failed send is
        // only logged and the request is still used.
        if (ProtocolRegistry.needsSelect(config)) {
            if (sendLocoOp(request, OP_DECODER, 0x01) == false) {
                if (LOGGER4.isLoggable(Level.WARNING)) {
                    LOGGER4.warning("Could not select decoder " + config);
                }
            }
        }
    }

    /**
     * Returns the considered decoder to the dispatch mode.
     *
     * @param request request to release.
     */
    private void decodeControl(LocoRequest request) {
        if (LOGGER4.isLoggable(Level.CONFIG)) {
            LOGGER4.config("Release " + request);
        }
        // The slot number is sent both as the slot and as the value byte. The request leaves
        // channelSlots only when the release was sent, so after a failure it stays tracked and a
        // later release can try again.
        if (sendLocoOp(request, OP_RELEASE, request.getSlot())) {
            if (LOGGER4.isLoggable(Level.CONFIG)) {
                LOGGER4.config(request + " released");
            }
            this.channelSlots.remove(request);
        }
    }

    @Override
    public void releaseVehicle(Locomotive loco, Identifier id, Object value) {
        final AddressList route = loco.getRoute();
        if (route == null) {
            return;
        }
        // If the first route address has no slot, the other route addresses are not released
        // either.
        LocoRequest request = this.channelSlots.find(route.getAddress());
        if (request == null) {
            return;
        }
        // Functions and speed are zeroed once, through the first address, before any slot on the
        // route is released; the later route addresses are only released.
        speedSteps(loco);
        // Set loco in dispatch mode
        decodeControl(request);
        for (AddressList r = route.getNext(); r != null; r = r.getNext()) {
            request = this.channelSlots.find(r.getAddress());
            if (request != null) {
                decodeControl(request);
            }
        }
    }

    private void speedSteps(Locomotive loco) {
        // Set function to disabled state
        if (loco.getFunctionGroup().any()) {
            setFunctions(loco, BitMask.of(0L));
        }
        // Disable speed
        if (loco.getSpeed3() != 0) {
            setVehicle(loco, 0, Direction2.FORWARD);
        }
    }

    private LocoRequest getOrRequestLoc(Locomotive loco, int address) {
        // Address 0 skips the upper bound check against the inherited maxAddress.
        if (address != 0 && address > this.maxAddress) {
            if (LOGGER4.isLoggable(Level.WARNING)) {
                LOGGER4.warning("Loc address to high " + address);
            }
            return null;
        }
        final DecoderConfig config = loco.getProfile2();
        final ProtocolType protocol = config.getProtocol();
        if (!this.supportedProtocols.contains(protocol)) {
            if (LOGGER4.isLoggable(Level.WARNING)) {
                LOGGER4.warning("Protocol not supported " + protocol);
            }
            return null;
        }
        LocoRequest request = this.channelSlots.find(address);
        if (request == null) {
            request = requestLoc(loco, address);
        } else if (request.getValue() != ProtocolRegistry.addressWith(config, address, this.addressThreshold)) {
            speedSteps(loco);
            // Disable previous loco
            decodeControl(request);
            request = requestLoc(loco, address);
        }
        return request;
    }

    private boolean setDecoderFlags(LocoRequest request, boolean extended, DecoderConfig config) {
        // Bit 0x02 marks extended mode and bit 0x01 a select, so an extended decoder that needs a
        // select gets 0x03.
        int flags = extended ? 0x02 : 0;

        if (ProtocolRegistry.needsSelect(config)) {
            flags |= 0x01;
        }
        return sendLocoOp(request, OP_DECODER, flags);
    }

    @Override
    protected boolean isStepAllowed(LocSpeedInfo info, int value) {
        final DecoderConfig config = info.getConfig();
        // Standard setting for Selectrix decoders
        if (config.getProtocol() == ProtocolType.SELECTRIX) {
            return super.isStepAllowed(info, value);
        }
        final LocoRequest request = getOrRequestLoc(info.getLoc(), info.getAddress());
        if (request == null) {
            return false;
        }
        int data;
        // Reverse sets bit 0x80 on the encoded step, so step 12 in reverse becomes 0x8C and goes
        // out with OP_FUNCTION_BYTE. Without direction information the plain step goes out with
        // OP_SPEED.
        data = ProtocolRegistry.encodeValue(config, value, info.isDefaultStep());
        if (info.hasDirection()) {
            if (info.isReverse()) {
                data |= 0x80;
            }
            return sendLocoOp(request, OP_FUNCTION_BYTE, data);
        }
        return sendLocoOp(request, OP_SPEED, data);
    }


    @Override
    protected boolean canWriteFunction(SpeedStepInfo info, int funcNr, int selectBit) {
        final DecoderConfig config = info.getConfig();
        // Standard setting for Selectrix decoders
        if (config.getProtocol() == ProtocolType.SELECTRIX) {
            return super.canWriteFunction(info, funcNr, selectBit);
        }
        // The slot is looked up with funcNr passed as the address.
        final LocoRequest request = getOrRequestLoc(info.getLoc(), funcNr);
        if (request == null) {
            return false;
        }
        int data;
        boolean changed = false;
        final BitMask baseSteps = info.getBaseSteps();
        int bitIndex = selectBit;
        // With selectBit 0, bit 0 of the steps is the extended flag and is sent through
        // setDecoderFlags; the 16-bit block then starts at bit 1. A block equal to the base steps
        // is not sent, so the result is false when nothing differs or every send failed.
        if (bitIndex == 0) {
            // Set decoder base bits
            final boolean extended = info.hasStep(0);
            if (baseSteps.get(0) != extended) {
                changed |= setDecoderFlags(request, extended, config);
            }
            bitIndex++;
        }
        data = info.getSpeedStep(bitIndex, 16);
        if (baseSteps.getBits(bitIndex, 16) != data) {
            changed |= sendLocoOp(request, OP_FUNCTION_1, data);
        }
        // Set extended functions
        if (this.extendedAddressing && this.versionFlag) {
            // The second block follows straight on, so with selectBit 0 the blocks cover bits 1 to
            // 16 and 17 to 32. It is only sent with extended addressing on a version of at least
            // 1.13.
            bitIndex += 16;
            data = info.getSpeedStep(bitIndex, 16);
            if (baseSteps.getBits(bitIndex, 16) != data) {
                changed |= sendLocoOp(request, OP_FUNCTION_2, data);
            }
        }
        return changed;
    }

    private boolean isSelectrixOnly() {
        return this.supportedProtocols.size() == 1 && this.supportedProtocols.contains(ProtocolType.SELECTRIX);
    }

    private void pollChannels(EventState state) throws IOException {
        // Read once per poll so both branches work on the same decision even if the protocol set
        // changes during the poll.
        final boolean selectrixOnly = isSelectrixOnly();
        LocoRequest expired = null;
        // Lock local state object
        synchronized (state) {
            // With only Selectrix supported, no slot data is mirrored, so no slot ever expires.
            if (selectrixOnly) {
                sendChannelState(state);
                applyChannelStates(state);
            } else {
                sendFilteredStates(state);
                applyChannelStates(state);
                expired = updateChannels(state);
            }
        }
        // The release is sent after the state lock is dropped, and at most one slot is released
        // per poll.
        if (expired != null) {
            decodeControl(expired);
        }
    }

   private void sendChannelState(EventState state) {
       this.sender.sendChannels(state);
    }

    private void sendFilteredStates(EventState state) {
        if (this.extendedAddressing && this.versionFlag) {
            // The filtered query needs both extended addressing and a version of at least 1.13;
            // otherwise all states are requested.
            this.sender.sendFiltered(state);
        } else {
            this.sender.sendAll(state);
        }
    }

    private void applyChannelStates(EventState state) {
        boolean power = true;
        final int busCount = getBusCount();
        // Every address of every bus is pushed to onChannelChanged from the state. Power counts as
        // on only when every bus reports its channels done, and firePower reports only a change.
        for (int bus = 0; bus < busCount; bus++) {
            final SxBus sxBus = getBus(bus);
            final int addressCount = sxBus.getAddress();
            for (int address = 0; address < addressCount; address++) {
                onChannelChanged(sxBus, address, state.isSetAt(bus, address));
            }
            if (!state.isChannelDone(bus)) {
                power = false;
            }
        }
        firePower(power);
    }

    private LocoRequest updateChannels(EventState state) {
        // Find expired channels
        LocoRequest expried = null;
        for (int index = 0; index < LOCO_SLOTS; index++) {
            final Channel channel = this.locoSlots.at(index);
            final int othr = state.getCode(index);
            final int stat = state.getFlags(index);
            // Bit 0 of the slot flags takes part in the decoder type, and the decoder decides how
            // the address is read; address 0 means the slot is free and its Channel is reset.
            final DecoderType decoder = ProtocolRegistry.decoderTypeOf(othr, (stat & 1) != 0);
            // Fetch loco address
            final int address = ProtocolRegistry.channelAddressOf(decoder, stat);
            if (address != 0) {
                // Combine function states from slot data
                final long functionMask = state.getFunctionBits(index) << 1 | (stat & 2) >> 1;
                // Fetch direction and speed
                final int dira = state.getDirectionCode(index);
                final int speed = ProtocolRegistry.channelSpeedOf(decoder, dira);
                final Direction2 direction = ProtocolRegistry.channelDirectionOf(dira);
                // Locos are updated only when a slot value differs from the last one mirrored; the
                // Channel still holds the previous values inside the loop, so each field is
                // compared with its old value.
                if (channel.hasChanged(address, decoder, speed, direction, functionMask)) {
                    if (channel.getAddress() != address && LOGGER4.isLoggable(Level.FINE)) {
                        LOGGER4.fine("Channel " + index + " added with address " + address);
                    }
                    forEachLocoAt(address, loc -> {
                        // Check if the loco's decoder matches the channel
                        if (matchesDecoder(loc.getProfile2(), decoder)) {
                            final AddressList route = loc.getRoute();
                            if (route != null) {
                                final int order = route.indexOf(address);
                                // Order 0 is the loco's first route address: speed and direction
                                // are applied only to enabled locos, while functions always are. A
                                // later route address only sets its function mask at index order -
                                // 1.
                                if (order == 0) {
                                    // Finds the first route
                                    if (loc.isEnabled()) {
                                        // Update current speed
                                        if (channel.getSpeed() != speed) {
                                            final int speedStep = adjustedSpeed(loc, speed);
                                            // Update current speed
                                            if (loc.getSpeed3() != speedStep) {
                                                setSpeed(loc, speedStep);
                                            }
                                        }
                                        // Update current direction
                                        if (channel.getDirection() != direction && loc.getDirection() != direction) {
                                            setVehicle(loc, direction);
                                        }
                                    }
                                    if (channel.getFunctionMask() != functionMask) {
                                        setFunctionMask((Locomotive) loc, functionMask);
                                    }
                                } else if (order > 0 && channel.getFunctionMask() != functionMask) {
                                    setFunctionMaskAt(loc, order - 1, functionMask);
                                }
                            }
                        }
                    });
                    // The Channel is updated after the locos so the comparisons above see the old
                    // values. An active slot resets the idle count to 0, and an idle one starts it
                    // at 1.
                    channel.update(address, decoder, speed, direction, functionMask);
                }
                // Release expired channels
                if (channel.isExpired(this.eventDelay) && expried == null) {
                    expried = this.channelSlots.at(index);
                }
            } else {
                // Slot is free
                channel.reset();
            }
        }
        return expried;
    }

    @Override
    public void onError() {
        // An error sets the emergency-stop flag on every bus; resuming clears it.
        setPowerAll(true);
    }

    @Override
    public void onResume() {
        setPowerAll(false);
    }

    private void setPowerAll(boolean enableEmergencyStop) {
        boolean changed = false;
        final int busCount = getBusCount();
        // The per-bus writes share the lock used by changeLocProtocols. Listeners hear of it only
        // if at least one bus accepted the command.
        synchronized (this) {
            for (int bus = 0; bus < busCount; bus++) {
                changed |= setPowerFor(bus, enableEmergencyStop);
            }
        }
        if (changed) {
            firePower(enableEmergencyStop);
        }
    }

    private void firePower(boolean emergencyStop) {
        // compareAndSet only succeeds when the stored flag differs from the new one, so repeated
        // calls with the same value notify nobody.
        if (this.powerRequested.compareAndSet(!emergencyStop, emergencyStop)) {
            onStateChange(emergencyStop ? ControlAction.GO : ControlAction.STOP);
        }
    }

    private boolean setPowerFor(int busNumber, boolean emergencyStop) {
        // Bus address 255 carries the emergency-stop flag as 1 or 0.
        return this.sender.transmit(busNumber, 255, emergencyStop ? 1 : 0);
    }

    @Override
    public void setVehicleConfiguration(Locomotive loco, Identifier id, Register action, CvAction cv) {
        if (action.isSingle()) {
            writeAddressValue(action.getAddress(), cv.getByteValue());
        } else if (action.isMain() && cv.isWrite()) {
            final AddressList route = loco.getRoute();
            final int address = route != null ? route.getAddress() : 0;
            // A main-track write needs a positive first route address; without one nothing is sent
            // or reported.
            if (address > 0) {
                final ProtocolType protocol = loco.getProfile2().getProtocol();
                final int cvIndex = action.getNumber();
                // CV numbers are split in decimal: CV 29 goes out as 0 and 29, and CV 1234 as 12
                // and 34.
                final int cvHigher = cvIndex / 100;
                final int cvLower = cvIndex % 100;
                final int settings = cv.getByteValue();
                int result;
                if (protocol.isLongAddressing()) {
                    // Long-addressing protocols split the address in decimal too, so 1234 goes out
                    // as 12 and 34.
                    final int addrHigher = address / 100;
                    final int addrLower = address % 100;
                    result = this.sender.request(122, addrHigher, addrLower, cvHigher, cvLower, settings);
                } else if (!protocol.supportsPom()) {
                    LOGGER4.config("POM not supported for protocol " + protocol);
                    // A protocol without POM returns here without reporting any decoder value.
                    return;
                } else if (address < this.addressThreshold) {
                    result = this.sender.request(123, 0, address, cvHigher, cvLower,
                            settings);
                } else {
                    // Addresses at or above the threshold are split into high and low byte, so 300
                    // goes out as 1 and 44.
                    final int addrHigher = address >>> 8;
                    final int addrLower = address & 0x00FF;
                    result = this.sender.request(124, addrHigher, addrLower, cvHigher, cvLower, settings);
                }
                // A result below 32 is taken as a slot: after 250 ms it is released, and the
                // written value is reported only if the release was sent, otherwise -1. Larger
                // results are errors and report -1.
                if (result < LOCO_SLOTS) {
                    delay(250);
                    // Release decoder
                    if (this.sender.transmit(OPC_LOCO_EXTENDED, OP_RELEASE, result, result, 0)) {
                        setDecoderValue(address, cvIndex, settings);
                    } else {
                        setDecoderValue(address, cvIndex, -1);
                    }
                } else {
                    // Reports an error
                    if (LOGGER4.isLoggable(Level.WARNING)) {
                        LOGGER4.warning("Error " + result + " with POM on address " + address);
                    }
                    setDecoderValue(address, cvIndex, -1);
                }
            }
        }
    }
}
