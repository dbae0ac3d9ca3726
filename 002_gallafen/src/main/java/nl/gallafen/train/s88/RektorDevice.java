/*
 * Drives one interface board over a Connection: vehicle speed, function, CV and release requests,
 * and accessory and booster commands, become Command telegrams, and event telegrams from the board
 * become model updates through handleEvent. initialize sends the protocol setup and reads the
 * module list into deviceTypes and railSpeedSet. Only then does it start the watchdog and the
 * optional channel check, both on one EventTimer; detach and shutdown stop them. Addresses go out
 * as a low byte and a high part, and encodeAddress marks them for protocols with short addresses.
 * Measurement events collect per address in the MeasurementStore until scanning ends, and the
 * result then goes to the block controller.
 */
package nl.gallafen.train.s88;

import java.io.EOFException;
import java.io.IOException;
import java.util.Map;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.app.Version;
import nl.gallafen.display.Tone;
import nl.gallafen.train.input.Scale;
import nl.gallafen.train.control.AddressAccessRules;
import nl.gallafen.train.control.Protocol;
import nl.gallafen.train.control.CommandResult;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.EventTimer;
import nl.gallafen.train.control.Filter;
import nl.gallafen.train.device.Programmer;
import nl.gallafen.train.control.ProtocolSet;
import nl.gallafen.train.control.Marker;
import nl.gallafen.train.device.SpeedRequest;
import nl.gallafen.train.control.SpeedStepInfo;
import nl.gallafen.train.control.TrainEventBridge;
import nl.gallafen.train.control.TurnoutCommand;
import nl.gallafen.train.device.dcc.DccSettings;
import nl.gallafen.train.b.manager.BoosterManager;
import nl.gallafen.train.b.manager.Command;
import nl.gallafen.train.b.manager.DecoderUtils;
import nl.gallafen.train.b.manager.Measurement;
import nl.gallafen.train.b.manager.MeasurementStore;
import nl.gallafen.train.b.manager.RailSpeedText;
import nl.gallafen.train.device.node.ChannelNodes;
import nl.gallafen.train.control.node.Sample;
import nl.gallafen.train.node.Node;
import nl.gallafen.train.node.NodeGroup;
import nl.gallafen.train.node.DeviceInfo2;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.BitMask;
import nl.gallafen.train.model.Block;
import nl.gallafen.train.model.SpeedDeviceController;
import nl.gallafen.train.model.CvAction;
import nl.gallafen.train.model.Register;
import nl.gallafen.train.model.FeedbackMode;
import nl.gallafen.train.model.Address2;
import nl.gallafen.train.model.DeviceList;
import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.IdentifierCache;
import nl.gallafen.train.model.Listener;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.Measure;
import nl.gallafen.train.model.DeviceInfo;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.SpeedDeviceType;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.control.protocol.SkipPolicy;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.util.Codec;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.common.MapFactory;
import nl.gallafen.util.Messages;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.Status;
import nl.gallafen.util.ValueParser;
import nl.gallafen.train.device.manager.ModuleType;
import nl.gallafen.train.protocol.operator.DeviceType;
import nl.gallafen.train.protocol.operator.Opcode;

/**
 * Interfaces with the LoDi Rektor interface board.
 */
public final class RektorDevice extends BaseDevice implements Programmer, AddressAccessRules {
    private static final Logger logger = Logger.getLogger(RektorDevice.class.getName());

    /**
     * Read once at class load from a system property and defaults to 0. Any nonzero value makes
     * each watchdog tick print a diagnostics dump, using this value as the DIAGNOSE command.
     */
    private static final int diagFlags = ValueParser.parseInt(System.getProperty("lodi.rektor.diag"), 0);
    /**
     * Built in the static block below from the localized speed label. It takes a name, an address
     * and a speed; lengthFormat adds a length field for measurements that have one.
     */
    private static final String speedFormat;
    static {
        speedFormat = "%s (%d), " + Messages.get("speed") + "=%.1f km/h";
    }
    private static final String lengthFormat = speedFormat + ", " + Messages.get("item.length") + "=%.1f cm";

    /**
     * Shared by all instances. It maps a module index to its Identifier, and that same index is
     * used for nodes, type lookups and measurement addresses.
     */
    private static final IdentifierCache addresses = IdentifierCache.create(64);

    /**
     * Module address meaning every module. It is used for booster on/off, active rail speed and
     * diagnostics requests, and it appears as the module byte of a booster event that carries the
     * global power state.
     */
    private static final int ALL_ADDRESSES = 0xff;
    /**
     * Period handed to timer.start for the watchdog task.
     */
    private static final int TIMER_DELAY_MS = 1000;
    /**
     * One timer serves both the watchdog task and the channel check scheduled on it, and stopTimer
     * halts both.
     */
    private final EventTimer timer;
    /**
     * Zero or a negative value disables the periodic channel check.
     */
    private final int channelCheckInterval;
    /**
     * Created only when the capabilities include Protocol.MFX and null otherwise. sendDecoderId is
     * reached only behind hasMfxProtocol, and onDispose checks for null.
     */
    private final Filter measurementFilter;
    /**
     * Maps a module index to its ModuleType; refreshDevices clears and refills it.
     */
    private final DeviceTypeTable deviceTypes;
    /**
     * Holds measurements in progress, keyed by module address, from the first scanning event until
     * scanning stops.
     */
    private final MeasurementStore measurements;
    private final SpeedDeviceController railSpeedQueue;
    /**
     * Replaced as a whole by refreshDevices and only read elsewhere, so a reader sees either the
     * old list or the new one.
     */
    private volatile DeviceList railSpeedSet = DeviceList.EMPTY;
    private final DccSettings settings;
    /**
     * Built once from the configured protocols. supportsProtocol and the accessory checks gate
     * every vehicle and accessory send on it.
     */
    private final ProtocolSet capabilities;
    /**
     * Null when events are disabled. initialize registers it and onDispose unregisters it.
     */
    private final TrainEventBridge heartbeat;

    /**
     * Creates the timer without starting it; initialize starts it later. capabilities must be set
     * before hasMfxProtocol decides whether measurementFilter is created.
     */
    public RektorDevice(Connection newConnection, RektorConfig newConfig) {
        super(newConnection, newConfig, DeviceType.REKTOR, 25);

        timer = new EventTimer("Rektor timer", this::checkWatchdog);
        channelCheckInterval = newConfig.getChannelCheckInterval();
        settings = newConfig;
        
        capabilities = ProtocolSet.of(newConfig.getProtocols());
        // hasMfxProtocol reads capabilities, so this line must stay after the assignment above.
        measurementFilter = hasMfxProtocol() ? new Filter() : null;
        deviceTypes = new DeviceTypeTable(64);
        railSpeedQueue = getController().getBlockController();
        measurements = new MeasurementStore();

        // releaseVehicle becomes the bridge's callback for releasing a decoder address.
        heartbeat =
            isEventEnabled()
                ? new TrainEventBridge(
                    newConfig.getSensorSource(), newConfig.getAccessoryNotifier(), this::releaseVehicle)
                    : null;
    }

    /**
     * True when Protocol.MFX is among the configured protocols. It goes through allowsRead, which
     * ignores its address argument.
     */
    private boolean hasMfxProtocol() {
        return allowsRead(Identifier.NONE);
    }

    @Override
    public boolean allowsRead(Identifier address) {
        return capabilities.contains(Protocol.MFX);
    }

    @Override
    public boolean allowsWrite(Identifier address) {
        // Ignores the address; the answer depends only on isSupported(2, 5). sendFunctions uses it
        // to raise the group-command limit for special configs.
        return isSupported(2, 5);
    }
    
    private void startWatchdog() {
        timer.start(TIMER_DELAY_MS);
    }

    /**
     * Timer task that re-arms the board's watchdog with value 1 on each tick and, when diagFlags
     * is set, prints diagnostics. On an I/O failure it stops the timer first and then reports the
     * error through handleError.
     */
    private void checkWatchdog() {
        try {
            // keeps the catch below legal: the calls may throw it without declaring it
            if (false) {
                throw (EOFException) null;
            }
            // A refused watchdog command is only logged; the timer keeps running.
            if (send(Command.SET_WATCHDOG, 1) == false)
                logger.warning("Could not write watchdog");
            if (diagFlags != 0)
                dumpDiagnostics(diagFlags);
        } catch (EOFException ex) {
            stopTimer();
            handleError(ex);
        } catch (IOException ex) {
            stopTimer();
            logger.warning("Watch dog could not be checked:" + ex);
            handleError(ex);
        }
    }

    /**
     * Runs on the same timer as the watchdog, and only when the configured interval is positive.
     */
    private void startChannelTimer() {
        if (channelCheckInterval > 0)
            timer.schedule(channelCheckInterval, this::checkChannels);
    }

    /**
     * Polls booster diagnostics for all modules and feeds the reply into handleCurrent, the same
     * path unsolicited BOOSTER_DIAGNOSTICS events take. Unlike checkWatchdog, it leaves the timer
     * running after an I/O error. Any other exception is logged instead of being thrown out of the
     * timer task.
     */
    private void checkChannels() {
        try {
            // keeps the catch below legal: the calls may throw it without declaring it
            if (false) {
                throw (EOFException) null;
            }
        	final Telegram diag = connection.request(Command.BOOSTER_DIAGNOSTICS, ALL_ADDRESSES);
        	if (diag != null)
                handleCurrent(diag);
        } catch (EOFException ex) {
            handleError(ex);
        } catch (IOException ex) {
            logger.warning("Channels could not be checked:" + ex);
            handleError(ex);
        } catch(Exception ex) {
            logger.severe("Unexpected exception in channel timer task:" + ex);
        }
    }

    /**
     * Requests one booster's configuration and logs it at CONFIG. A null reply means the board did
     * not answer, and that is logged only when CONFIG is enabled.
     */
    private void requestBoosterConfig(int address) {
    	final Telegram reply = connection.request(Command.GET_CONFIG_BOOSTER, address);
        if (reply != null)
            logBoosterConfig(reply);
        else if (logger.isLoggable(Level.CONFIG))
            logger.config("Could not get booster config for address " + address);
    }

    private void stopTimer() {
        timer.stop(50);
        logger.fine("Timer canceled");
    }

    /**
     * Runs super.initialize first. It then selects protocols, or removes them when neither events
     * nor routes are enabled, and registers the event bridge. Next it reads the module list, and
     * only after that starts the timers, so the first channel check finds deviceTypes and
     * railSpeedSet filled.
     */
    @Override
    protected void initialize() {
        super.initialize();

        if (isEventEnabled() || hasRoutes())
            sendProtocols();
        else
            removeProtocols();
        if (heartbeat != null)
            heartbeat.register();
        
        refreshDevices();
        startWatchdog();
        startChannelTimer();
    }
    
    @Override
    protected void onReset() {
    }
    
    /**
     * Stops the timer before clearing the measurement devices, so no watchdog or channel task runs
     * while the base class detaches.
     */
    @Override
    protected void onDetach() {
        stopTimer();
        notifyMeasurementDevices(DeviceList.EMPTY);
        super.onDetach();
    }

    @Override
    protected void onClose() {
    	send(Command.CLOSE);
    }
    
    @Override
    public void onShutdown() {
        setWatchdog(false);
        clearRailSpeeds();
        super.onShutdown();
    }

    @Override
    protected void onDispose() {
        // Both members can be null depending on configuration, as set up in the constructor.
        if (heartbeat != null)
            heartbeat.unregister();
        if (measurementFilter != null)
            measurementFilter.reset();
        super.onDispose();
    }

    // addresses below the limit keep their low 7 bits, the others are marked with 0xC000
    private int encodeAddress(int address) {
        // Example with an address limit of 100: 5 stays 0x05, while 300 (0x12C) becomes 0xC12C.
        // Callers split that into a low byte 0x2C and a high part 0xC1. Incoming events mask the
        // address word with 0x3fff, which turns 0xC12C back into 300.
        return address < settings.getAddressLimit() ? address & 0x7f : 0xc000 | address;
    }

    /**
     * Maps an accessory number to the board address: +3 when one-based and -1 otherwise, so 10
     * becomes 13 or 9. handleSetState applies the inverse for DCC accessories, -3 or +1
     * respectively.
     */
    private int mapFunctionIndex(int address) {
        return settings.isOneBased() ? address + 3 : address - 1;
    }

    /**
     * Sends the protocol code, then the address as its low byte and the remainder shifted down 8.
     * The new address value follows as four bytes, lowest first, so 0x12345678 goes out as 0x78,
     * 0x56, 0x34, 0x12. The address is not passed through encodeAddress here.
     */
    private void sendSetId(ProtocolType protocol, int address, Address2 newAddress) {
        int protocolCode = DecoderUtils.protocolCode(protocol, true);
        int addr = address & 0xff;
        int highAddr = address >> 8;
        int value = newAddress.getValue();
        send(Command.SET_ID, 
        		protocolCode, addr, highAddr,
        		value & 0xff, value >>> 8 & 0xff, value >>> 16 & 0xff, value >>> 24 & 0xff);
    }

    private void sendProtocols() {
        // Only the first protocol of the set is sent, and only when it reports itself as
        // supported; otherwise nothing is sent.
        final Protocol selected = capabilities.first();
    	if (selected.isSupported())
    		send(Command.SET_PROTOCOLS, selected.getId());
    }
    
    private void removeProtocols() {
    	send(Command.REMOVE_PROTOCOLS);
    }

    /**
     * Prints the DIAGNOSE reply to standard output. The reply is a sequence of blocks, each
     * starting with a row count. Each row starts with a header byte: its low 5 bits give the
     * number of bytes that follow and its top 3 bits a marker position. Every block ends with a
     * dashed line.
     */
    private void dumpDiagnostics(int command) {
    	final Telegram diag = connection.request(Command.DIAGNOSE, command);
        if (diag != null) {
            final int length = diag.limit();
            int index = diag.position();
            while (index < length) {
                final int rows = diag.at(index++);
                for(int row = 0; row < rows; ++row) {
                    final int cols = diag.at(index++);
                    final int len = cols & 0x1f;
                    final int fault = cols >>> 5 ;
                    // Pads row numbers below 10 to two digits.
                    if (row < 10)
                        System.out.print('0');
                    System.out.print(row);
                    System.out.print(" =");
                    for(int i = 0; i < len; ++i) {
                        final int current = diag.at(index++);
                        // A header of 0x43 gives 3 bytes with marker 2, so " |" is printed before
                        // the third byte. Marker 0 prints no bar.
                        if (fault > 0 && fault == i)
                            System.out.print(" |");
                        System.out.print(Codec.toHexPadded(current, 1, " "));
                    }
                    System.out.println();
                }
                System.out.println("----------------------");
            }
        }
    }

    /**
     * Bridge callback that sends RELEASE_VEHICLE with the protocol code, which depends on
     * hasMfxProtocol, and the split address. The address is encoded only for protocols with short
     * addresses. An IOException goes to handleError instead of back into the bridge.
     */
    private void releaseVehicle(DecoderConfig config, int address) {
        final ProtocolType protocol = config.getProtocol();
        final int protocolCode = DecoderUtils.protocolCode(protocol, hasMfxProtocol());
        final int model = protocol.supportsShortAddresses() ? encodeAddress(address) : address;
        final int addr = model & 0xff;
        final int highAddr = model >> 8;
        try {
            // keeps the catch below legal: the call may throw it without declaring it
            if (false) {
                throw (IOException) null;
            }
            send(Command.RELEASE_VEHICLE, protocolCode, addr, highAddr);
        } catch (IOException ex) {
            handleError(ex);
        }
    }

    private boolean supportsProtocol(ProtocolType protocol) {
        // A decoder protocol counts as supported when the capabilities list it, or, for isMotorola
        // protocols, when Protocol.MOTOROLA is configured.
        return capabilities.supportsDecoder(protocol) || protocol.isMotorola() && capabilities.contains(Protocol.MOTOROLA);
    }

    /**
     * Reached only when hasMfxProtocol holds, which is also the only case where measurementFilter
     * is not null. The filter decides whether the id is sent for this locomotive, and an address
     * of 0 or less sends nothing.
     */
    private void sendDecoderId(Locomotive loc) {
        final ProtocolType protocol = loc.getDecoderConfig().getProtocol();
        // Only Motorola decoders carry a real decoder id. Other protocols send Address2.NULL.
        Address2 newAddress = protocol.isMotorola() ? loc.getAddress() : Address2.NULL;
        if (measurementFilter.accepts(loc, newAddress.isSet())) {
            int address = loc.getAddressValue();
            if (address > 0)
                sendSetId(protocol, address, newAddress);
        }
    }

    /**
     * Reads one locomotive's speed and function state back from the board into the model. It does
     * nothing unless the protocol is supported, the address is positive and isSupported(2, 7)
     * holds. Both requests use the same config code and split address as sendSpeed.
     */
    @Override
    protected void syncVehicle(Locomotive loc) {
    	final DecoderConfig config = loc.getDecoderConfig();
        final ProtocolType protocol = config.getProtocol();
        final int address = loc.getAddressValue();
        if (supportsProtocol(protocol) && address > 0 && isSupported(2, 7)) {
        	final int command = DecoderUtils.configCode(config, this);
        	final int model = protocol.supportsShortAddresses() ? encodeAddress(address) : address;
        	final int addr = model & 0xff;
        	final int highAddr = model >> 8;
        	final Telegram speed = connection.request(Command.SPEED_VEHICLE, command, addr, highAddr);
            // Byte 3 holds the flags, where bit 0x80 means forward as in sendSpeed, and byte 4
            // holds the speed.
            if (speed != null && speed.length() > 4) {
                final int step = speed.byteAt(3);
                updateValue(loc, speed.byteAt(4), (step & 0x80) == 0 ? Direction2.BACKWARD : Direction2.FORWARD);
            }
            final Telegram state = connection.request(Command.FUNCTION_VEHICLE, command, addr, highAddr, 0xdf);
            if (state != null) {
                final int stateLength = state.length();
                if (stateLength > 3) {
                	// Byte 3's low 5 bits give the number of function bytes, clamped to the bytes
                	// actually present from index 4 on.
                	final int size = Math.min(stateLength - 4, state.byteAt(3) & 0x1f);
                    if (size > 0) {
                        int pos = state.position() + 4;
                        final long functionId = state.at(pos++);
                        final long states;
                        // isMotorola replies pack 8 functions per byte, lowest byte first.
                        if (protocol.isMotorola()) {
                            long current = functionId;
                            int shift = 8;
                            for(int i = 1; i < size; ++i, shift += 8)
                                current |= (long) state.at(pos++) << shift;
                            states = current;
                        } else {
                        	// Other protocols move the first byte's bit 4 into bit 0 and its low 4
                        	// bits into bits 1-4, and later bytes continue at bit 5. Example: a
                        	// first byte of 0x13 gives (0x3 << 1) | 1 = 0x7, so functions 0, 1 and
                        	// 2 are on.
                        	long current = (functionId & 0xf) << 1;
                            if ((functionId & 0x10) != 0)
                                current |= 1L;
                            int shift = 5;
                            for(int i = 1; i < size; ++i, shift += 8)
                                current |= (long) state.at(pos++) << shift;
                            states = current;
                        }
                        setFunctionBits(loc, states);
                    }
                }
            }
        }
    }
    
    /**
     * Sends one SPEED_VEHICLE telegram: config code, split address, a flags byte, and the speed.
     * In the flags byte, 0x80 means forward and 0x40 emergency stop, so both together give 0xC0.
     * isMotorola decoders on a board where hasMfxProtocol holds get their decoder id sent first.
     * Returns false without sending for an unsupported protocol.
     */
    @Override
    protected boolean sendSpeed(SpeedRequest request, int speed) {
        final DecoderConfig config = request.getConfig();
        final ProtocolType protocol = config.getProtocol();
        if (supportsProtocol(protocol)) {
            if (protocol.isMotorola() && hasMfxProtocol())
                sendDecoderId(request.getLoc());
            final int address = request.getAddress();
            final int command = DecoderUtils.configCode(config, this);
            final int model = protocol.supportsShortAddresses() ? encodeAddress(address) : address;
            final int addr = model & 0xff;
            final int highAddr = model >> 8;
            int flags = 0;
            if (request.isForward())
                flags |= 0x80;
            if (request.isEmergencyStop())
                flags |= 0x40;
            return send(Command.SPEED_VEHICLE, command, addr, highAddr, flags, speed);
        }
        return false;
    }

    /**
     * Sends only the function groups whose bits differ from the base steps, walking up from index
     * changed. Protocols with short addresses use groups 129-131, then 8-bit groups from 132, then
     * single functions, with BINARY_VEHICLE used past 127. isMotorola on a board where
     * hasMfxProtocol holds goes through sendAddressFunctions when changed is 0. All other cases
     * send functions one by one. Returns true for any supported protocol, whatever the sends
     * return.
     */
    @Override
    protected boolean sendFunctions(SpeedStepInfo current, int address, int changed) {
        final DecoderConfig config = current.getConfig();
    	final ProtocolType protocol = config.getProtocol();
    	if (supportsProtocol(protocol)) {
        	final BitMask baseStates = current.getBaseSteps();
        	final SkipPolicy addressMode = config.getAddressMode();
        	final int command = DecoderUtils.configCode(config, this);
        	final int model = protocol.supportsShortAddresses() ? encodeAddress(address) : address;
        	final int addr = model & 0xff;
        	final int highAddr = model >> 8;
        	int index = changed;
            if (protocol.supportsShortAddresses()) {
                // In normal mode, or when changed is 0, the first group is 5 bits: bit 0 moves to
                // bit 4 and bits 1-4 move down one. With bits 0 and 1 on (3), group is 1 and extra
                // is 1, so 0x11 is sent. handleSetFunctions undoes this for group 129.
                if (changed == 0 || addressMode.isNormal()) {
                	final int groupSize = 5;
                	final int newFunctions = current.getSpeedStep(changed, groupSize);
                    final int baseFunctions = (int) baseStates.getBits(changed, groupSize);
                    if (newFunctions != baseFunctions) {
                        final int group = newFunctions >>> 1;
                        final int extra = newFunctions & 1;
                        final int shifted = extra == 0 ? group : group | 0x10;
                        send(Command.FUNCTION_VEHICLE, command, addr, highAddr, 129, shifted & 0x1f);
                    }
                    index += groupSize;
                }
                else {
                    // Other modes send 5 bits for firstLast and 4 bits otherwise, without
                    // repacking.
                    final int groupSize = addressMode.isFirstLast() ? 5 : 4;
                	final int newFunctions = current.getSpeedStep(changed, groupSize);
            		final int baseFunctions = (int) baseStates.getBits(changed, groupSize);
                    if (newFunctions != baseFunctions)
                        send(Command.FUNCTION_VEHICLE, command, addr, highAddr, 129, newFunctions);
                    index += groupSize;
                }
                // Two 4-bit groups follow as 130 and 131. Starting from changed 0 in normal mode,
                // they cover indices 5-8 and 9-12.
                final int groupSize1 = 4;
            	final int newFunctions1 = current.getSpeedStep(index, groupSize1);
                final int baseFunctions1 = (int) baseStates.getBits(index, groupSize1);
                if (newFunctions1 != baseFunctions1)
                    send(Command.FUNCTION_VEHICLE, command, addr, highAddr, 130, newFunctions1);
                index += groupSize1;
                final int groupSize2 = 4;
            	final int newFunctions2 = current.getSpeedStep(index, groupSize2);
                final int baseFunctions2 = (int) baseStates.getBits(index, groupSize2);
                if (newFunctions2 != baseFunctions2)
                    send(Command.FUNCTION_VEHICLE, command, addr, highAddr, 131, newFunctions2);
                index += groupSize2;
                // Group commands stop at index 68 for special configs when allowsWrite holds, at
                // 28 otherwise, and never past the step count. With limit 28 and enough steps, 132
                // covers 13-20 and 133 covers 21-28, and single functions then start at 29.
                final int lastFunctionId = config.isSpecial() && allowsWrite(Identifier.NONE) ? 68 : 28;
                final int lastFunctionIndex = current.getStepCount();
                final int lastFgFunctionIndex = Math.min(lastFunctionIndex, lastFunctionId);
                int commandId = 132;
                final int groupSize3 = 8;
                while (index <= lastFgFunctionIndex) {
                	final int newFunction = current.getSpeedStep(index, groupSize3);
                	final int baseFunction = (int) baseStates.getBits(index, groupSize3);
                    if (newFunction != baseFunction)
                        send(Command.FUNCTION_VEHICLE, command, addr, highAddr, commandId, newFunction);
                    index += groupSize3;
                    ++commandId;
                }
                // Remaining functions up to 127 go one at a time, with the function index itself
                // as the group id. handleSetFunctions reads any id below 0x80 the same way.
                final int lastBgFunctionIndex = Math.min(127, lastFunctionIndex);
                while (index <= lastBgFunctionIndex) {
                	final boolean newBg = current.hasStep(index);
                	final boolean baseBg = baseStates.get(index);
                    if (newBg != baseBg)
                        send(Command.FUNCTION_VEHICLE, command, addr, highAddr, index, newBg ? 1 : 0);
                    ++index;
                }
                // Beyond 127, the first byte carries the low 7 bits of the index plus 0x80 for the
                // new state, and the next byte the index shifted down 7. Function 130 switched on
                // is sent as 0x82 and 1, and handleSetBinary rebuilds 130 from these.
                while (index <= lastFunctionIndex) {
                	final boolean newBg = current.hasStep(index);
                    final boolean baseBg = baseStates.get(index);
                    if (newBg != baseBg) {
                        final int functionIndex = index & 0x7f;
                        send(Command.BINARY_VEHICLE, command, addr, highAddr,
                        		newBg ? functionIndex | 0x80 : functionIndex, index >>> 7);
                    }
                    ++index;
                }
            }
            else if (protocol.isMotorola() && hasMfxProtocol() && index == 0) {
                sendAddressFunctions(current, command, addr, highAddr);
            }
            else {
                // Without short addresses, a nonzero changed in a non-normal mode sends functions
                // 1-4 and then, for firstLast, function 0. Every other case sends functions 0-4 in
                // order. Each function is one telegram carrying its number and 1 or 0.
                if (changed != 0 && !addressMode.isNormal()) {
                    for(int function = 1; function < 5; ++function) {
                    	final boolean newFunctionId = current.hasStep(index);
                    	if (newFunctionId != baseStates.get(index))
                            send(Command.FUNCTION_VEHICLE, command, addr, highAddr, function, newFunctionId ? 1 : 0);
                        ++index;
                    }
                    if (addressMode.isFirstLast()) {
                    	final boolean newFunctionId = current.hasStep(index);
                    	if (newFunctionId != baseStates.get(index))
                            send(Command.FUNCTION_VEHICLE, command, addr, highAddr, 0, newFunctionId ? 1 : 0);
                        ++index;
                    }
                }
                else {
                    for(int function = 0; function < 5; ++function) {
                    	final boolean newFunctionId = current.hasStep(index);
                    	if (newFunctionId != baseStates.get(index))
                            send(Command.FUNCTION_VEHICLE, command, addr, highAddr, function, newFunctionId ? 1 : 0);
                        ++index;
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Used for isMotorola decoders when hasMfxProtocol holds. It sends the decoder id first, then
     * indices 0-7 and 8-15 as 8-bit groups 129 and 130, then each further function singly with its
     * index as the group id. For isMotorola, handleSetFunctions maps 129 and 130 back to bit
     * offsets 0 and 8.
     */
    private void sendAddressFunctions(SpeedStepInfo current, int command, int addr, int highAddr) {
    	final BitMask baseStates = current.getBaseSteps();
    	final int groupSize = 8;
    	int index = 0;
        sendDecoderId(current.getLoc());
        final int lastFunctionIndex = current.getStepCount();
        for(int row = 0; row < 2; ++row) {
            // A group is skipped when its first index is already past the step count.
            if (index <= lastFunctionIndex) {
            	final int newF = current.getSpeedStep(index, groupSize);
            	final int baseF = (int) baseStates.getBits(index, groupSize);
                int functionId = 129 + row;
                if (newF != baseF)
                    send(Command.FUNCTION_VEHICLE, command, addr, highAddr, functionId, newF);
            }
            index += groupSize;
        }
        while (index <= lastFunctionIndex) {
        	final boolean newBg = current.hasStep(index);
        	final boolean baseBg = baseStates.get(index);
            if (newBg != baseBg)
                send(Command.FUNCTION_VEHICLE, command, addr, highAddr, index, newBg ? 1 : 0);
            ++index;
        }
    }
    
    /**
     * Non-main registers go through writeCv with only the CV number and value. Main registers use
     * the locomotive's first route address, and a locomotive without a route sends nothing. The CV
     * number is sent reduced by one: CV 300 becomes 299 (0x12B), sent as low byte 0x2B and a
     * command byte holding the CV type ordinal or'ed with 1 << 4.
     */
    @Override
    public void onProgramming(Locomotive loc, Identifier who, Register action, CvAction cv) {
        final ProtocolType protocol = loc.getDecoderConfig().getProtocol();
        if (supportsProtocol(protocol)) {
            if (!action.isMain())
                writeCv(action.getNumber(), cv.getByteValue());
            else {
            	final AddressList route = loc.getRoute();
                if (route != null) {
                	final int routeId = route.getAddress();
                	final int cvNumber = action.getNumber();
                	final int protocolCode = DecoderUtils.protocolCode(protocol, hasMfxProtocol());
                	final int model = protocol.supportsShortAddresses() ? encodeAddress(routeId) : routeId;
                    final int addr = model & 0xff;
                    final int highAddr = model >> 8;
                    final int command = cvNumber - 1;
                    final int lowCmd = command & 0xff;
                    final int addrModifier = command >> 8;
                    final int newCmd = cv.getType().ordinal() | addrModifier << 4;
                    send(Command.CV_VEHICLE, protocolCode, addr, highAddr, newCmd, lowCmd, cv.getByteValue());
                }
            }
        }
    }
    
    /**
     * Sends RELEASE_VEHICLE for every address in the locomotive's route chain, following getNext
     * until null. Each address is encoded per protocol the same way as in sendSpeed.
     */
    @Override
    public void onReleaseAll(Locomotive loc, Identifier who, Object parameter) {
    	final DecoderConfig config = loc.getDecoderConfig();
        final ProtocolType protocol = config.getProtocol();
        if (supportsProtocol(protocol)) {
        	final int command = DecoderUtils.configCode(config, this);
            for(AddressList route = loc.getRoute(); route != null; route = route.getNext()) {
            	final int routeId = route.getAddress();
            	final int model = protocol.supportsShortAddresses() ? encodeAddress(routeId) : routeId;
                send(Command.RELEASE_VEHICLE, command, model & 0xff, model >> 8);
            }
        }
    }

    /**
     * opCode is not used; the command pairs the accessory kind found for the element with the
     * address.
     */
    protected TurnoutCommand createRequestBase(Address newAddress, int opCode, TrackElement draw) {
        final nl.gallafen.train.model.decoder.Accessory accessory = findAccessoryOf(draw);
        return new TurnoutCommand(accessory, newAddress);
    }

    /**
     * Maps the result of sendAccessoryState onto SUCCEEDED or FAILED; sync is passed on as the
     * flash flag.
     */
    protected CommandResult toResult(TurnoutCommand command, boolean sync) {
        return sendAccessoryState(command, sync) ? CommandResult.SUCCEEDED : CommandResult.FAILED;
    }

    /**
     * Returns false without sending when the accessory kind is unsupported. DCC numbers go through
     * mapFunctionIndex, and others are reduced by 1. The data byte starts at 128 and adds 8 for
     * flash. It adds 1 for the thrown state with DCC extended addressing, and for the straight
     * state otherwise. Thrown with flash under extended DCC gives 137. handleSetState reads 0x80,
     * 0x01 and 0x08 of the same byte.
     */
    @Override
    protected boolean sendAccessoryState(TurnoutCommand command, boolean flash) {
    	final nl.gallafen.train.model.decoder.Accessory kind = command.getProtocol();
        if (capabilities.supportsAccessory(kind) == false)
            return false;
        final Address knob = command.getAddress();
    	final int requestCount = kind.isDcc() && settings.isExtendedAddressing() ? 1 : 0;
    	final int number = knob.getValue();
    	final int addressMode = DecoderUtils.addressMode(kind);
    	final int modAddress = kind.isDcc() ? mapFunctionIndex(number) : number - 1;
    	final int addrL = modAddress & 0xff;
    	final int addrH = modAddress >> 8;
        int data = 128;
        if (requestCount != 0 ? knob.isThrown() : !knob.isThrown())
            ++data;
        if (flash)
            data += 8;
        return send(Command.STATE_ACCESSORY, addressMode, addrL, addrH, data);
    }

    @Override
    protected boolean sendAccessoryOutput(TrackElement draw, int number, int data) {
        // Only DCC accessories get raw output; any other kind returns false without sending.
        return findAccessoryOf(draw).isDcc() && sendDccAccessory(number, data);
    }

    /**
     * Sends the low 7 bits of data, so bit 0x80 is always clear, and handleSetState treats such a
     * byte as an aspect value rather than a direction.
     */
    @Override
    protected boolean sendDccAccessory(int number, int data) {
    	final nl.gallafen.train.model.decoder.Accessory kind = nl.gallafen.train.model.decoder.Accessory.DCC;
        if (capabilities.supportsAccessory(kind) == false)
            return false;
    	final int addressMode = DecoderUtils.addressMode(kind);
    	final int modAddress = mapFunctionIndex(number);
    	final int addr = modAddress & 0xff;
    	final int highAddr = modAddress >> 8;
    	final int functionId = data & 0x7f;
        return send(Command.STATE_ACCESSORY, addressMode, addr, highAddr, functionId);
    }

    /**
     * Handles only DCC accessories that the capabilities support. Main registers use the same CV
     * split as onProgramming, with the element's address mapped through mapFunctionIndex. Bit 0x80
     * is added to the command byte when the output device is ASPECT, and an element without an
     * address sends nothing.
     */
    @Override
    public void onAccessoryProgramming(TrackElement draw, Identifier who, Register action, CvAction cv) {
    	final nl.gallafen.train.model.decoder.Accessory kind = findAccessoryOf(draw);
        if (kind.isDcc() && capabilities.supportsAccessory(kind)) {
            if (!action.isMain())
                writeCv(action.getNumber(), cv.getByteValue());
            else {
            	final Address newAddress = draw.getAddressValue();
                if (newAddress != null) {
                    int modAddress = mapFunctionIndex(newAddress.getValue());
                    final int addr = modAddress & 0xff;
                    final int highAddr = modAddress >> 8;
                    final int command = action.getNumber();
                    final int addressMode = DecoderUtils.addressMode(kind);
                    final int lowCmd = command - 1 & 0xff;
                    final int addrModifier = command - 1 >> 8;
                    int newCmd = cv.getType().ordinal() | addrModifier << 4;
                    if (draw.getOutputDevice() == FeedbackMode.ASPECT)
                        newCmd |= 0x80;
                    send(Command.CV_ACCESSORY, addressMode, addr, highAddr, newCmd, lowCmd, cv.getByteValue());
                }
            }
        }
    }

    /**
     * Builds the node for one module from its index, type, name and version, with channel specs
     * from createMeasurementSpec.
     */
    private static Node createDeviceInfo(Identifier address, ModuleType set, String mode, Version realOffset) {
    	final Integer value = (int) address.getValue();
		final Map<String,Object> shifted = MapFactory.create(2);
        shifted.put("module", value);
        shifted.put("type", set);
        shifted.put("name", mode);
        shifted.put("version", realOffset);
        return Node.of(address, shifted, createMeasurementSpec(set));
    }

    /**
     * Reads the module table: byte 0 is the slot count, and each following byte describes one
     * slot, where zero means empty and the low 4 bits give the ModuleType. The slot index becomes
     * the module address used everywhere else. It rebuilds deviceTypes, the node group and
     * railSpeedSet, then publishes a title and announces the rail speed devices. A missing or
     * short reply leaves the previous tables in place.
     */
    private void refreshDevices() {
    	final Telegram reply = connection.request(Opcode.GET_MODULES);
        if (reply == null) {
            logger.config("Cannot find devices");
            return;
        }
    	final int moduleCount = reply.byteAt(0);
        // Needs one byte per slot after the count, so a count of 5 needs at least 6 bytes.
        if (reply.length() < moduleCount + 1) {
            logger.warning("Illegal device count  " + moduleCount);
            return;
        }

        final ObjectList deviceInfos = ObjectList.create();
        final ObjectList railSpeeds = ObjectList.withCapacity(4);
        // Cleared only after the reply has passed both checks above.
        deviceTypes.clear();
        for (int i = 0; i < moduleCount; i++) {
        	final int info = reply.byteAt(i + 1);
            if (info != 0) {
            	final Identifier newAddress = addresses.get(i);
            	final ModuleType set = ModuleType.fromCode(info & 0x0f);
            	final String newMode = getName(i);
            	final Version realOffset = getVersion(i);
                deviceTypes.put(i, set);
                deviceInfos.add(createDeviceInfo(newAddress, set, newMode, realOffset));
                // TRAINSPEED modules are listed as such, and every other speed type becomes
                // RAILSPEED. A missing name becomes the empty string.
                if (set.isSpeedType()) {
                    String name = newMode != null ? newMode : "";
                    switch(set) {
                        case TRAINSPEED:
                            railSpeeds.add(new DeviceInfo(SpeedDeviceType.TRAINSPEED, name, i));
                            break;
                        default:
                            railSpeeds.add(new DeviceInfo(SpeedDeviceType.RAILSPEED, name, i));
                            break;
                    }
                }
            }
        }
        
        // Assigned before announceRailSpeeds runs, since that method iterates this field.
        this.railSpeedSet = DeviceList.of(railSpeeds.toList());
        notifyMeasurementDevices(this.railSpeedSet);
        
        // The title is the version text when known, followed by the module count, for example ",
        // #3" for three modules. Without a version, only the count is shown.
        final StringBuilder text = new StringBuilder();
        final Version version = getVersion();
        if (version != null) {
            text.append("LoDi-Rektor v");
            version.appendTo(text, "");
            text.append(", #");
        }
        text.append(deviceInfos.size());
        publish(NodeGroup.of(text.toString(), deviceInfos.toList()));
        announceRailSpeeds();
    }

    /**
     * Configures each rail speed device with the sensor scale and the active flag, and shows its
     * name with no value. It then activates all devices with one broadcast.
     */
    private void announceRailSpeeds() {
        final Scale limits = getDecoderSettings().getSensor();
        for(DeviceInfo info : (Iterable<DeviceInfo>) railSpeedSet) {
            final int address = info.getAddress();
            setRailSpeed(address, limits, true, false);
            setRailSpeedText(address, Float.NaN, info.getName());
        }
        setActiveRailSpeed(ALL_ADDRESSES, true);
    }

    /**
     * Blanks each device's text, then deactivates all devices with one broadcast.
     */
    private void clearRailSpeeds() {
        for(DeviceInfo info : (Iterable<DeviceInfo>) railSpeedSet)
            setRailSpeedText(info.getAddress(), Float.NaN, "");
        setActiveRailSpeed(ALL_ADDRESSES, false);
    }
    
    /**
     * Describes a module's display channels, and modules without voltage get none. Channel 0 is
     * voltage, channels 1 and 2 are currents (only channel 1 for the power booster type), and
     * channel 3 is temperature when the module has it. Current thresholds scale with the module
     * rating: a rating of 4 gives 3.0, 3.5 and 4.0.
     */
    private static ImmutableList createMeasurementSpec(ModuleType module) {
        if (module.hasVoltage() == false)
            return ImmutableList.empty();
        final ObjectList items = ObjectList.withCapacity(4);
        // Both ends of the voltage range map to ALARM, the next inner thresholds to WARNING, and
        // the middle one to NORMAL.
        final float[] voltageThresholds = { 10.0f, 12.0f, 20.0f, 24.0f, 28.0f };
        final Tone[] voltageTones = { Tone.ALARM, Tone.WARNING, Tone.NORMAL, Tone.WARNING, Tone.ALARM };
        items.add(ChannelNodes.create(0, Measure.VOLTAGE, voltageThresholds, voltageTones));
        final String currentSymbol = Measure.CURRENT.getLabel();
        final float limit = module.getCurrentRating();
        final float[] currentThresholds = { limit * 0.75f, limit * 0.875f, limit };
        final Tone[] currentTones = { Tone.NORMAL, Tone.WARNING, Tone.ALARM };
        if (module == ModuleType.LODI_POWER_BOOSTER)
            items.add(ChannelNodes.create(1, Measure.CURRENT, currentSymbol, currentThresholds, currentTones));
        else {
            items.add(ChannelNodes.create(1, Measure.CURRENT, currentSymbol + " A", currentThresholds, currentTones));
            items.add(ChannelNodes.create(2, Measure.CURRENT, currentSymbol + " B", currentThresholds, currentTones));
        }
        if (module.hasTemperature()) {
            final float[] temperatureThresholds = { 40.0f, 60.0f, 100.0f };
            final Tone[] temperatureTones = { Tone.TEMPERATURE_LOW, Tone.TEMPERATURE_MEDIUM, Tone.TEMPERATURE_HIGH };
            items.add(ChannelNodes.create(3, Measure.TEMPERATURE, temperatureThresholds, temperatureTones));
        }
        return items.toList();
    }

    private static int boolToInt(boolean booleanValue) {
        return booleanValue ? 1: 0;
    }
    
    private void setWatchdog(boolean active) {
        // Logs only when the board accepted the command.
        if (send(Command.SET_WATCHDOG, boolToInt(active))) {
            if (active)
                logger.fine("Poll for watchdog");
            else
                logger.config("Stop watchdog");
        }
    }

    private boolean setBoosterOn(int group, boolean inner, boolean outer) {
        // Sends the group (ALL_ADDRESSES for every booster) and the two output flags as 1 or 0.
        return send(Command.BOOSTER_ON, group, boolToInt(inner), boolToInt(outer));
    }

    public final boolean setActiveRailSpeed(int address, boolean active) {
        return send(Command.SET_ACTIVE_RAILSPEED, address, boolToInt(active));
    }
    
    /**
     * Reconfigures the rail speed device at this address with the current sensor scale, passing
     * the inverse of active as its active flag.
     */
    @Override
    public final boolean setBoosterPower(int address, boolean active) {
        return setRailSpeed(address, getDecoderSettings().getSensor(), !active, false);
    }
    
    /**
     * The scale ratio is sent times ten as two bytes, high byte first: a ratio of 87 gives 870,
     * sent as 0x03 and 0x66.
     */
    private boolean setRailSpeed(int address, Scale limits, boolean active, boolean mirror) {
        int speed = Math.round(limits.getRatio() * 10);
        return send(Command.SET_CONFIG_RAILSPEED, 
        		address, speed >> 8, speed & 0xff, RailSpeedText.DISPLAY_MODE,
            boolToInt(active), boolToInt(mirror));
    }

    @Override
    public final boolean setRailSpeedText(int address, float value, String text) {
        final String protoText;
        if (Float.isNaN(value))
            protoText = RailSpeedText.forSensor(address, text);
        else
            protoText = RailSpeedText.forValue(Math.round(value), text);
        final String clip = protoText.length() > 16 ? protoText.substring(0, 16) : protoText;
        return connection.request(Command.SET_TEXT_RAILSPEED, clip, address, 0) != null;
    }
    
    @Override
    public void refreshModules() {
        refreshDevices();
    }

    @Override
    public void onTrackOff() {
        // Listeners are notified only when the board accepted the command.
        if (setBoosterOn(ALL_ADDRESSES, false, false))
            notifyTrackOff();
    }

    @Override
    public void onTrackOn() {
        if (setBoosterOn(ALL_ADDRESSES, true, true))
            notifyTrackOn();
    }

    /**
     * Signals without a route are set directly. With a route, each pair of route ids shares one
     * booster group, ((id - 1) >> 1) + 1, so ids 1 and 2 give group 1 and ids 3 and 4 give group
     * 2. The odd id drives the inner output and the even id the outer one. The partner side stays
     * on only when its block is free. The signal's direction is set only after the board accepts
     * the booster command.
     */
    @Override
    public void routeVehicle(Accessory signal, ControlAction state) {
        final AddressList route = signal.getRoute();
        if (route == null)
            setAccessoryDirection(signal, state);
        else {
        	final int routeId = route.getAddress();
        	final int group = ((routeId - 1) >> 1) + 1;
            final boolean inner, outer;
            if ((routeId & 1) != 0) {
                inner = isSignalGreen(state);
                outer = isFreeBlock(routeId + 1);
            }
            else {
                inner = isFreeBlock(routeId - 1);
                outer = isSignalGreen(state);
            }
            if (setBoosterOn(group, inner, outer))
                setAccessoryDirection(signal, state);
        }
    }
    
    private static boolean isSignalGreen(ControlAction state) {
        // Green means the booster section is switched on.
        return state.isOn();
    }

    /**
     * True when findBooster returns null for index address - 1, using a predicate that matches
     * accessories whose booster state is not on.
     */
    private boolean isFreeBlock(int address) {
        return findBooster(address - 1, (Predicate<Accessory>) acc -> isSignalGreen(acc.getBoosterState()) == false) == null;
    }

    @Override
    public void onPoll() {
    }

    /**
     * Dispatches each unsolicited telegram by its command. Unknown commands are logged at FINE and
     * dropped.
     */
    @Override
    protected void handleEvent(Telegram event) {
        switch(event.command()) {
            case BOOSTER_ON:
                handleBoosterEvent(event);
                break;
            case BOOSTER_STATUS:
                handleStatus(event);
                break;
            case BOOSTER_DIAGNOSTICS:
                handleCurrent(event);
                break;
            case EVENT_RAILSPEED:
                handleMeasurement(event);
                break;
            case SPEED_VEHICLE:
                handleSetSpeed(event);
                break;
            case FUNCTION_VEHICLE:
                handleSetFunctions(event);
                break;
            case BINARY_VEHICLE:
                handleSetBinary(event);
                break;
            case STATE_ACCESSORY:
            	handleSetState(event);
                break;
            default:
                logger.fine("Unknow event: " + event);
                break;
        }
    }
    
    /**
     * Uses the SPEED_VEHICLE layout: byte 0 is the protocol code, the word at 1 the address, byte
     * 3 the flags and byte 4 the speed. Masking with 0x3fff strips the 0xC000 mark from
     * encodeAddress, so 0xC12C reads back as 300.
     */
    private void handleSetSpeed(Telegram event) {
    	final int length = event.length();
        if (length < 5) {
            logger.warning("Not enough data in setSpeed event " + length);
            return;
        }
    	final ProtocolType protocol = DecoderUtils.protocolOf(event.byteAt(0));
    	final int address = event.wordAt(1) & 0x3fff;
    	final int speedStep = event.byteAt(3);
        forEachLocoOfType(protocol, address, event.byteAt(4), (speedStep & 0x80) == 0 ? Direction2.BACKWARD : Direction2.FORWARD);
    }
    
    /**
     * Group ids below 0x80 are single functions. For isMotorola, 129 and 130 set bits 0-7 and
     * 8-15. Otherwise each id maps back to the bit offset sendFunctions used: 129 at 0 with its
     * bits rotated back, 130 at 5, 131 at 9, 132 at 13, and each later id 8 bits further, up to
     * 139 at 69. Any other id is ignored.
     */
    private void handleSetFunctions(Telegram event) {
    	final int length = event.length();
        if (length < 5) {
            logger.warning("Not enough data in setFunctions event " + length);
            return;
        }
    	final ProtocolType protocol = DecoderUtils.protocolOf(event.byteAt(0));
    	final int address = event.wordAt(1) & 0x3fff;
    	final int groupId = event.byteAt(3);        
    	final int groupValue = event.byteAt(4);
        if (groupId < 0x80)
            setFunctionOfType(protocol, address, groupId, groupValue != 0);
        else if (protocol.isMotorola()) {
            switch(groupId) {
                case 129: final int shift = 0; setBitRangeOfType(protocol, address, groupValue, 8, shift); break;
                case 130: final int groupSize = 8; setBitRangeOfType(protocol, address, groupValue, 8, groupSize); break;
            }
        }
        else {
            switch(groupId) {
                // Moves bit 4 back to bit 0 and shifts the rest up one, so 0x11 becomes 0x23,
                // whose low 5 bits are 0x03.
                case 129: setBitRangeOfType(protocol, address, 0 + 5 * 0 + ((groupValue << 1) + ((groupValue >>> 4) & 1)), 5, 0); break;
                case 130: setBitRangeOfType(protocol, address, 0 + 5 * 0 + groupValue, 4, 5 + 4 * 0); break;
                case 131: setBitRangeOfType(protocol, address, 0 + 5 * 0 + groupValue, 4, 5 + 4 * 1); break;
                case 132: setBitRangeOfType(protocol, address, 0 + 5 * 0 + groupValue, 8, 5 + 4 * 2); break;
                case 133: setBitRangeOfType(protocol, address, 0 + 5 * 0 + groupValue, 8, 5 + 8 * 2); break;
                case 134: setBitRangeOfType(protocol, address, 0 + 5 * 0 + groupValue, 8, 5 + 8 * 3); break;
                case 135: setBitRangeOfType(protocol, address, 0 + 5 * 0 + groupValue, 8, 5 + 8 * 4); break;
                case 136: setBitRangeOfType(protocol, address, 0 + 5 * 0 + groupValue, 8, 5 + 8 * 5); break;
                case 137: setBitRangeOfType(protocol, address, 0 + 5 * 0 + groupValue, 8, 5 + 8 * 6); break;
                case 138: setBitRangeOfType(protocol, address, 0 + 5 * 0 + groupValue, 8, 5 + 8 * 7); break;
                case 139: setBitRangeOfType(protocol, address, 0 + 5 * 0 + groupValue, 8, 5 + 8 * 8); break;
            }
        }
    }
    
    /**
     * Rebuilds the function index from the low 7 bits of byte 3 plus, when present, byte 4 shifted
     * up 7. Bit 0x80 of byte 3 is the new state. A 4-byte event can only address indices 0-127.
     */
    private void handleSetBinary(Telegram event) {
    	final int length = event.length();
        if (length < 4) {
            logger.warning("Not enough data in setBinary event " + length);
            return;
        }
    	final ProtocolType protocol = DecoderUtils.protocolOf(event.byteAt(0));
    	final int address = event.wordAt(1) & 0x3fff;
    	final int highIndex = event.byteAt(3);
    	final int baseIndex = (highIndex & 0x7f) | ((length == 4 ? 0 : event.byteAt(4)) << 7);
        setFunctionOfType(protocol, address, baseIndex, (highIndex & 0x80) != 0);
    }

    /**
     * Byte 0 gives the accessory kind, the word at 1 the board address and byte 3 the state. DCC
     * addresses on a one-based board are reduced by 3 and all others raised by 1, inverting the
     * outgoing mapping. With 0x80 clear the state is an aspect: byte 4 when 0x40 is set and a
     * fifth byte exists, the low 5 bits otherwise. With 0x80 set, 0x01 picks the direction and
     * 0x08 the twice flag.
     */
    private void handleSetState(Telegram event) {
    	final int length = event.length();
        if (length < 4) {
            logger.warning("Not enough data in setState event " + length);
            return;
        }
        final nl.gallafen.train.model.decoder.Accessory kind = DecoderUtils.addressModeOf(event.byteAt(0));
    	final int origin = event.wordAt(1);
    	final int param = event.byteAt(3);
    	final int newAddress = kind.isDcc() && settings.isOneBased() ? origin - 3 : origin + 1;
        if ((param & 0x80) == 0)
            setAspect(newAddress, Block.fromValue(length != 4 && (param & 0x40) != 0 ? event.byteAt(4) : param & 0x1f));
        else {
        	final AccessoryColor accessory = AccessoryColor.fromDirection((param & 1) != 0);
            final boolean twice = (param & 8) != 0;
            applyAccessoryState(newAddress, accessory, false, twice);
        }
    }

    /**
     * Records are three bytes each (module, first chain, second chain), and the count is checked
     * against the telegram limit before anything is read. Module m updates booster indices 2m - 2
     * and 2m - 1, so module 2 sets boosters 2 and 3.
     */
    private void handleStatus(Telegram event) {
    	int index = event.position();
    	final int size = event.at(index++);
        if (index + size * 3 > event.limit()) {
            logger.warning("Illegal record count " + size + " in status ");
            return;
        }
        for(int i = 0; i < size; ++i) {
        	final int moduleId = event.at(index++);
        	final int chain1 = event.at(index++);
        	final int chain2 = event.at(index++);
        	final int baseId = moduleId - 1;        	
        	final int shifted = baseId << 1;
            applyStatus(shifted + 1, chain1);
            applyStatus(shifted + 2, chain2);
        }
    }

    private void handlePowerEvent(int value) {
        // Only 0 and 1 change the track state; other values are ignored.
        switch(value) {
            case 0: notifyTrackOff(); break;
            case 1: notifyTrackOn(); break;
        }
    }
    
    /**
     * Takes a one-based index and stores the decoded state at index - 1.
     */
    private void applyStatus(int address, int status) {
        setBoosterDirection(address - 1, BoosterManager.toBoosterState(status));
    }

    /**
     * Records are five bytes: a device id whose low 6 bits give the module, then bytes decoded as
     * current, two voltages and temperature by the module's type. Three-value modules fill one
     * channel. Others fill two channels that share current and temperature but differ in voltage.
     * Module m uses channels 2m - 2 and 2m - 1. All samples are published together through
     * notifyAspects.
     */
    private void handleCurrent(Telegram event) {
    	int index = event.position();
    	final int size = event.at(index++);
        if (index + size * 5 > event.limit()) {
            logger.warning("Illegal record count in current " + size);
            return;
        }
        final ObjectList infos = ObjectList.withCapacity(size);
        for(int i = 0; i < size; ++i) {
        	final int deviceId = event.at(index++);        	
        	final int status = event.at(index++);
        	final int voltage1 = event.at(index++);
        	final int voltage2 = event.at(index++);
        	final int temperature = event.at(index++);
        	final int moduleId = deviceId & 0x3f;        	
        	final int baseId = moduleId - 1;        	
        	final int channelId = baseId << 1;
        	final Identifier id = addresses.get(moduleId);
        	// A module that refreshDevices did not find reads as UNKNOWN, since the type table holds only
        	// modules found there.
        	final ModuleType set = deviceTypes.get(moduleId);
            if (set.hasThreeValues()) {
            	final Listener info;
            	final float current = set.decodeFirst(status);
                final float voltage = set.decodeSecond(voltage1);
                final float temperatureValue = set.decodeThird(temperature);                
                infos.add(DeviceInfo2.of(id,
                	ImmutableList.of(
                    		new Sample(0, current),
                    		new Sample(1, voltage),
                    		new Sample(3, temperatureValue)
                    )));
                // The listener mirrors the channel values so setBoosterListener can store them per channel
                // index.
                info = Listener.of(current, voltage, temperatureValue);                
                setBoosterListener(channelId, info);
            }
            else {
            	final Listener first;
            	final float current = set.decodeFirst(status);
                final float voltage = set.decodeSecond(voltage1);
                final float secondVoltage = set.decodeSecond(voltage2);
                final float temperatureValue = set.decodeThird(temperature);
                infos.add(DeviceInfo2.of(id,
                	ImmutableList.of(
                		new Sample(0, current),
                		new Sample(1, voltage),
                		new Sample(2, secondVoltage),
                		new Sample(3, temperatureValue)
                )));
                first = Listener.of(current, voltage, temperatureValue);
                final Listener second = first.withVoltage(secondVoltage);
                setBoosterListener(channelId, first);
                setBoosterListener(channelId + 1, second);
            }
        }
        notifyAspects(infos.toList());
    }
    
    /**
     * Needs at least five bytes and logs them at CONFIG. Byte 0 goes in parentheses and bytes 1
     * and 2 after the next two labels. Byte 3 reads as Auto when 0 and Manual otherwise, and a
     * nonzero byte 4 adds a suffix.
     */
    private static void logBoosterConfig(Telegram event) {
    	final int length = event.length();
        if (length < 5) {
            logger.warning("Not enough data for booster config " + length);
            return;
        }
    	final int sensitivityConfig = event.byteAt(0);
    	final int offTideConfig = event.byteAt(1);
    	final int offTimeConfig = event.byteAt(2);
    	final int startConfig = event.byteAt(3);
    	final int railComConfig = event.byteAt(4);
        StringBuilder sb = new StringBuilder();
        sb.append("Booster (")
        	.append(sensitivityConfig)
        	.append(") = Sensitivity=")
        	.append(offTideConfig)
        	.append(", OffTime=")
        	.append(offTimeConfig)
        	.append("s, StartMode=")
        	.append(startConfig == 0 ? "Auto" : "Manual");
        if (railComConfig != 0)
            sb.append(", RailCom");
        logger.config(sb.toString());
    }

	/**
	 * Returns false only for a positive address whose node is already known. Any other address,
	 * including 0, triggers a full module refresh and returns true so that the caller drops the
	 * event.
	 */
	private boolean handleUnknownAddress(int address) {
        if (address > 0 && findNode(addresses.get(address)) != null)
            return false;
    	try {
            // keeps the catch below legal: the call may throw it without declaring it
            if (false) {
                throw (IOException) null;
            }
            refreshModules();
        } catch (IOException ex) {
            handleError(ex);
        }
        return true;
	}
	
    /**
     * Byte 0 is the module, and bytes 1 and 2 are the two chain states, applied as in
     * handleStatus. For ALL_ADDRESSES, byte 1 is first handled as the power state, and the event
     * then still passes through handleUnknownAddress with 255.
     */
    private void handleBoosterEvent(Telegram event) {
    	final int length = event.length();
        if (length < 3) {
            logger.warning("Not enough data in Booster event " + length);
            return;
        }
    	final int status = event.byteAt(0);
    	final int originalIndex = event.byteAt(1);
    	final int originalStatus = event.byteAt(2);
        if (status == ALL_ADDRESSES)
            handlePowerEvent(originalIndex);
        if (handleUnknownAddress(status))
            return;
    	final int baseId = status - 1;        	
    	final int index = baseId << 1;
        applyStatus(index + 1, originalIndex);
        applyStatus(index + 2, originalStatus);
    }
    
    /**
     * Tracks at most one measurement per address. A scanning event for an address without one
     * starts it and updates the block controller. Values above 0 always update when valid; when
     * invalid, they only fill a speed or length still missing. When scanning stops, the
     * measurement is removed, passed to the block controller if its device is known, and
     * published. Events for unknown addresses trigger a refresh and are dropped.
     */
    private void handleMeasurement(Telegram event) {
    	final int length = event.length();
        if (length < 8) {
            logger.warning("Not enough data in measurement event " + length);
            return;
        }
        final int address = event.byteAt(0);
		if (handleUnknownAddress(address))
			return;
    	final int scale = event.byteAt(1);
    	final int valueUnscaled = event.intAt(2);
        final boolean scanning = event.byteAt(4) != 0;
        final boolean correct = event.byteAt(5) != 0;
        // Still null when no scanning event has been seen for this address, so values are ignored
        // until one arrives.
        Measurement measurement = measurements.get(address);
        if (scanning && measurement == null) {
            measurement = measurements.getOrCreate(address);
            final DeviceInfo info = railSpeedSet.findById(address);
            if (info != null)
                railSpeedQueue.updateDevice(info);
            if (logger.isLoggable(Level.FINE))
            	logger.fine("Measurement started for address " + address);
        }
        if (valueUnscaled > 0 && measurement != null)
            if (correct) {
                measurement = selectMeasurement(address, scale, valueUnscaled);
                if (logger.isLoggable(Level.FINE))
                	logger.fine("Valid unit=" + scale + ", value=" + valueUnscaled);
            }
            else if (scale == 1 && measurement.hasSpeed() == false || scale == 2 && measurement.hasLength() == false) {
                measurement = selectMeasurement(address, scale, valueUnscaled);
                if (logger.isLoggable(Level.FINE))
                	logger.fine("Invalid unit=" + scale + ", value=" + valueUnscaled);
            }
        // The identity check makes sure the measurement removed here is the one being reported, so
        // it is reported only once.
        if (scanning == false && measurement != null && measurements.remove(address) == measurement) {
            final DeviceInfo info = railSpeedSet.findById(address);
            if (info != null) {
                railSpeedQueue.setValue(info, measurement);
                logMeasurement(info.getDisplayName(), measurement);
            }
            else {
                if (logger.isLoggable(Level.WARNING))
                	logger.warning("No device found with address " + address);
                logMeasurement(SpeedDeviceType.NONE.getLabel(), measurement);
            }
            if (logger.isLoggable(Level.FINE))
            	logger.fine("Measurement finished with valid=" + correct);
        }
    }

    /**
     * Scale 1 is a speed: the raw value times 3.6 / 1000, then times the sensor scale ratio, so
     * 5000 gives 18.0 and with ratio 87 is stored as 1566. Scale 2 is a length of raw value over
     * 10, so 2345 gives 234.5. Any other scale returns the stored measurement unchanged.
     */
    private Measurement selectMeasurement(int address, int scale, int valueUnscaled) {
    	final Measurement measurement;
    	switch(scale) {
            case 1: 
            	final float speedValue = valueUnscaled * 3.6f / 1000.0f;
            	final Scale limits = getDecoderSettings().getSensor();
            	measurement = measurements.updateSpeed(address, limits.getRatio() * speedValue);
            	break;
            case 2: measurement = measurements.updateLength(address, valueUnscaled / 10.0f);
            	break;
            default: measurement = measurements.get(address);
            	break;
        }
        return measurement;
    }

    private void logMeasurement(String name, Measurement measurement) {
    	// Picks the format with or without a length field so it matches the arguments passed
    	// below. The status is published with a timeout of 20.
    	final String format = measurement.hasLength() ? lengthFormat : speedFormat;
        final String message;
        if (measurement.hasLength())
            message = String.format(format, name, measurement.getAddress(), measurement.getSpeed(), measurement.getLength());
        else
            message = String.format(format, name, measurement.getAddress(), measurement.getSpeed());
        publish(Status.ofWithTimeout(message, 20));
    }

    /**
     * Requests arriving here come from createRequest, which always builds a TurnoutCommand, so the
     * cast holds for them.
     */
    @Override
    protected CommandResult convertResult(Marker request, boolean sync) {
        return toResult((TurnoutCommand) request, sync);
    }

    @Override
    protected Marker createRequest(Address address, int opCode, TrackElement draw) {
        return createRequestBase(address, opCode, draw);
    }

}
