/*
 * Turns the byte messages of an S88 feedback bus interface into feedback, occupancy, current,
 * RailCom and vehicle-address updates on the base device, using both request/response calls and
 * pushed events. Connecting reads the bus config and the module list first, then turns on
 * listening and fetches all feedback; starting then reads addresses and currents for the modules
 * that report currents. Pushed messages enter through handleMessage, which dispatches on the
 * command, checks the rolling event counter and resets the watchdog. The config and modules fields
 * are replaced as a whole and read by the parsers, and feedback indexes give each module 16 slots,
 * (module − 1) × 16 + port offset, so module 3 starts at 32.
 */
package nl.gallafen.train.s88;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.app.Version;
import nl.gallafen.chart.Scale;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.EventTimer;
import nl.gallafen.train.control.node.MeasureFactory;
import nl.gallafen.train.devices.ChannelValue;
import nl.gallafen.train.node.DeviceInfo2;
import nl.gallafen.train.node.NodeGroup;
import nl.gallafen.train.model.DelayTimes;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.Measure;
import nl.gallafen.train.model.Polarity;
import nl.gallafen.train.model.VehicleChain;
import nl.gallafen.util.Codec;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.common.MapFactory;
import nl.gallafen.util.Messages;
import nl.gallafen.util.ObjectList;

public final class S88Device extends AbstractDevice {
    private static final Logger LOGGER = Logger.getLogger(S88Device.class.getName());
    private static final String BUS_LABEL = Messages.get("interface.device.bus");
	private static final int WATCHDOG_TIMEOUT_MS = 2_500;

	/**
	 * Scales a raw byte reading of 0..255 to 0..1, for example 255 gives 1.0 and 51 gives 0.2.
	 */
	private static float toUnit(int value) {
        return (float)value / 255f;
    }
    
    /**
     * Replaced as a whole by handleConfig with exactly two channels, numbered 1 and 2; volatile so
     * that event threads and request paths see the latest list.
     */
    private volatile ImmutableList<Channel> config = ImmutableList.empty();
    /**
     * Replaced as a whole by requestModules; the feedback, current and address parsers look
     * modules up here by their bus address.
     */
    private volatile ModuleList modules = ModuleList.EMPTY;
    /**
     * Last counted-message counter seen; -1 means none has been seen yet, so the first counted
     * message only records its value.
     */
    private final AtomicInteger feedbackCounter = new AtomicInteger(-1);
	private final EventTimer watchdog;
	private final AtomicBoolean watchdogTriggered;

    public S88Device(Connection connection, S88DeviceFactory factory) {
        super(connection, factory, BusType.S88C, 250, factory.isSimulated());
		// A simulated device gets no watchdog, so both watchdog fields stay null and every use of
		// them is guarded.
		if (factory.isSimulated()) {
			watchdog = null;
			watchdogTriggered = null;
			
		} else {
			watchdog = new EventTimer("LoDi-S88 watchdog", this::onWatchdogTimeout);
			watchdogTriggered = new AtomicBoolean();
		}
	}

    /**
     * Config and modules are read before anything else because describeModules needs the config
     * and the feedback parser needs the modules to apply occupancy; listening is enabled before
     * the full feedback read so that no change between the two is lost.
     */
    @Override
    protected void onConnect() {
        requestConfig();
        requestModules();
        setListening(true);
        requestFeedbacks();
    }
    
    /**
     * Addresses and currents are read per module, so they depend on the module list that onConnect
     * has already loaded.
     */
    @Override
    public void onStart() {
        super.onStart();
        requestAddresses();
        requestCurrents();
		if (watchdog != null) {
			watchdog.start(WATCHDOG_TIMEOUT_MS, WATCHDOG_TIMEOUT_MS);
		}
	}
    
    @Override
    protected void onClose() {
		if (watchdog != null) {
			watchdog.stop();
		}
		super.onClose();
	}

    /**
     * Listening is switched off while the connection is still open, before the base class disables
     * the device.
     */
    @Override
    public void onDisable() {
        setListening(false);
        super.onDisable();
	}

    @Override
    public void refresh() {
        requestConfig();
        requestModules();
        requestFeedbacks();
        requestAddresses();
        requestCurrents();
    }

	/**
	 * Called every 2500 ms: the first tick only sets the flag, and timeout() fires only if a
	 * second tick finds the flag still set, so 2.5 to 5 seconds without any handled message or
	 * feedback response count as a lost connection.
	 */
	private void onWatchdogTimeout() {
		if (watchdogTriggered.getAndSet(true)) {
			timeout();
		}
	}
	
	private void clearWatchdogFlag() {
		// Null bij simulatie
		if (watchdogTriggered != null) {
			watchdogTriggered.set(false);
		}
	}
	
    /**
     * The log line is written only when send reports success; a failed send is silent here.
     */
    private void setListening(boolean listening) {
        if (send(Command.LISTEN, listening ? 1 : 0)) {
            if (listening) {
                LOGGER.config("Start listening for S88 events");
            } else {
                LOGGER.config("Stop listening for S88 events");
            }
        }
    }
    
    private void requestConfig() {
        Message response = transport.request(Command.GET_CONFIG_S88);
        if (response != null) {
            handleConfig(response);
        }
    }
    
    /**
     * Builds a text such as "v<version>, <bus label>1+ #<address>", where '+' marks FAST mode, '-'
     * marks SLOW mode and other modes add no sign; one entry is added for each configured channel.
     */
    private String describeModules() {
        StringBuilder buffer = new StringBuilder();
        final Version version = getVersion();
        if (version != null) {
            buffer.append('v');
            version.appendTo(buffer, "");
        }
        config.forEach(channel -> {
            buffer.append(", ")
                    .append(BUS_LABEL)
                    .append(channel.getNumber());
            switch (channel.getMode()) {
            case FAST:
                buffer.append('+');
                break;
            case SLOW:
                buffer.append('-');
                break;
            }
            buffer.append(" #")
                .append(channel.getModuleAddress());
        });
        return buffer.toString();
    }
    
    /**
     * Without a response the previous module list stays in place and only the description is
     * logged. The response starts with byte 0 holding twice the module count, followed by one type
     * byte per module at even positions and then the address bytes; with 2 modules the types are
     * at 2 and 4 and the addresses at 6 and 8.
     */
    private void requestModules() {
        final Message response = transport.request(Command.GET_MODULES);
        if (response == null) {
            log(describeModules());
            return;
        }
        final int count = response.readByte(0) >> 1;
        final ObjectList nodes = ObjectList.withCapacity(count);
        final ObjectList moduleList = ObjectList.withCapacity(count);
        final int offset = count << 1;
        for (int i=0; i<count; i++) {
            final int p = 2 + (i << 1);
        	final int address =  response.readByte(offset + p);
            final ModuleType type = ModuleType.of(response.readByte(p));
            final String name = moduleName(address);
        	final ModuleInfo info = new ModuleInfo(address, type, name);            
            final Identifier nodeId = Identifier.of(address);
            final Map attributes = MapFactory.create(4);
            attributes.put("module", address);
            attributes.put("type", type);
            attributes.put("name", (name != null ? name : "???"));
            nodes.add(nl.gallafen.train.node.Node.of(
                    nodeId,
                    attributes,
                    createCurrentScale(type)));
            moduleList.add(info);
        }
        // Swapping in the new module list before publishing means that listeners reacting to the
        // group already see the matching modules.
        modules = ModuleList.of(moduleList.toList());
        publishGroup(NodeGroup.of(describeModules(), nodes.toList()));
    }
        
    /**
     * A module without currents gets an empty list. Otherwise each channel gets a current measure
     * labelled with a 1-based number and with LOW/MEDIUM/HIGH thresholds at 2/3, 5/6 and all of
     * the module maximum; for a maximum of 3 these are 2, 2.5 and 3.
     */
    private static ImmutableList createCurrentScale(ModuleType type) {
       if (!type.hasCurrents()) {
           return ImmutableList.empty();
       }
       
       final float max = type.getMaxCurrent();
       final float[]  amps = { max * 2f / 3f, max * 5f / 6f, max };
       final Scale[] tones = { Scale.LOW, Scale.MEDIUM, Scale.HIGH };
       return ImmutableList.generate(
               type.getChannelCount(),
               i -> MeasureFactory.of(
            		   i,
            		   Measure.CURRENT,
            		   Measure.CURRENT.getLabel() + (1 + i),
            		   amps,
            		   tones));
    }

    /**
     * The watchdog flag is cleared only when the response arrives, not when the request is sent.
     */
    @Override
    public void requestFeedbacks() {
        final Message response = transport.request(Command.GET_FEEDBACKS);
        if (response != null) {
            handleFeedbacks(response);
            clearWatchdogFlag();
        }
    }
    
    /**
     * One request is sent per module that reports currents; a module that does not answer keeps
     * its previous chains.
     */
    public void requestAddresses() {
        for (ModuleInfo module : modules) {
            if (module.getType().hasCurrents()) {
                int address = module.getAddress();
                final Message response = transport.request(Command.GET_ADDRESSES, address);
                if (response != null) {
                    handleAddresses(module, response);
                }
            }
        }
    }

    /**
     * Byte 0 of the response must be at least the channel count and the readings start at byte 1.
     * Each reading is stored as a 0..1 fraction for the feedback slot and published as amps: 128
     * on a module with a 3 A maximum gives about 1.51. Modules whose response is too short are
     * silently left out of the published groups.
     */
    public void requestCurrents() {
        ObjectList groups = ObjectList.withCapacity(modules.size());
        for (ModuleInfo module : modules) {
            ModuleType type = module.getType();
            if (type.hasCurrents()) {
                int address = module.getAddress();
                final int channelCount = module.getChannelCount();
                final Message response = transport.request(Command.GET_CURRRENTS, address);
                if (response != null) {
                    if (response.size() > 0
                     && response.readByte(0) >= channelCount) {

                        final Identifier nodeId = Identifier.of(address);
                        ObjectList channels = ObjectList.withCapacity(channelCount);
                        final int offset = 1;
                        int feedbackIndex = (address - 1) << 4;
                        for (int i=0; i<channelCount; i++) {
                            int value = response.readByte(offset + i);
                            float absoluteValue = toUnit(value);
                            float actualValue = type.getMaxCurrent() * absoluteValue;
                            updateCurrent(feedbackIndex++, absoluteValue);
                            channels.add(new ChannelValue(i, actualValue));
                        }
                        groups.add(DeviceInfo2.of(nodeId, channels.toList()));
                    }
                } else if (LOGGER.isLoggable(Level.CONFIG)) {
                    LOGGER.config("Could not read currents for module " + address);
                }
            }
        }
        publishCurrents(groups.toList());
    }

    /**
     * Unknown commands still count as traffic, so the counter check and the watchdog reset run for
     * every message.
     */
    @Override
    protected void handleMessage(Message message) {
        switch (message.getCommand()) {
        case EVENT_FEEDBACKS:
            handleFeedbackEvent(message);
            break;
        case SEND_CHANNELS:
            handleChannelEvent(message);
            break;
        case SEND_RAILCOM:
            handleRailCom(message);
            break;
        case SEND_ADDRESSES:
            handleAddressEvent(message);
            break;
        case GET_FEEDBACKS:
            handleFeedbacks(message);
            break;
        case GET_CONFIG_S88:
            handleConfig(message);
            break;
        default:
            LOGGER.fine("Unknow event: " + message);
        }
        if (message.getHeader().isCounted()) {
            checkFeedbackCounter(message.getCounter());
        }
        clearWatchdogFlag();
    }
    
    /**
     * Expects at least 8 bytes: module counts for buses 1 and 2 in bytes 0 and 1, modes in 2 and
     * 3, and for each bus two delay bytes multiplied by 10 (bytes 4 and 6 for bus 1, bytes 5 and 7
     * for bus 2).
     */
    private void handleConfig(Message message) {
        if (message.size() < 8) {
            LOGGER.warning("Response on GetConfig too small");
            return;
        }

        final int modules1 = message.readByte(0);
        final int modules2 = message.readByte(1);
        final ChannelMode mode1 = ChannelMode.of(message.readByte(2));
        final ChannelMode mode2 = ChannelMode.of(message.readByte(3));
        final DelayTimes delay1 = DelayTimes.of(
                message.readByte(4) * 10,
                message.readByte(6) * 10);
        final DelayTimes delay2 = DelayTimes.of(
                message.readByte(5) * 10,
                message.readByte(7) * 10);

        config = ImmutableList.of(
                new Channel(1, modules1, mode1, delay1),
                new Channel(2, modules2, mode2, delay2));
        if (LOGGER.isLoggable(Level.CONFIG)) {
            LOGGER.config("S88 Config=" + config);
        }
    }
    
    /**
     * Byte 0 is the record count, followed by 3-byte records of module, high byte and low byte; a
     * count that needs more bytes than follow byte 0 rejects the whole message. Each record sets
     * 16 feedback bits from hi << 8 | lo, so module 2 with hi 0x01 and lo 0x80 sets value 0x0180
     * starting at index 16.
     */
    private void handleFeedbacks(Message message) {
        int size = message.size();
        if (size < 1) {
            if (LOGGER.isLoggable(Level.WARNING)) {
                LOGGER.warning("Feedbacks message too short " + message);
            }
            return;
        }
        final int count = message.readByte(0);
        if (count * 3 > (size - 1)) {
            if (LOGGER.isLoggable(Level.WARNING)) {
                LOGGER.warning("Illegal count (" + count + ") in feedbacks " + message);
            }
            return;
        }
        
        int pos = 1;
        for (int i=0; i<count; i++) {
            final int module = message.readByte(pos++);
            final int hi = message.readByte(pos++);
            final int lo = message.readByte(pos++);
            final int baseIndex = (module - 1) << 4;
            final int value = (hi << 8) | lo;
            updateFeedback(baseIndex, 16, value);
            
            // Only feedback modules with 8 channels interpret the two bytes per port: a bit set in
            // hi marks that port occupied, and a clear bit in lo marks it free.
            final ModuleInfo info = modules.get(module);
            if (info != null && info.getType().hasFeedback()
             && info.getChannelCount() == 8) {
                for (int b=0; b<8; b++) {
                    final int bit = 1 << b;
                    final int feedbackIndex = baseIndex + b;
                    setOccupied(feedbackIndex, (hi & bit) != 0);
                    if ((lo & bit) == 0) {
                        markFree(feedbackIndex);
                    }
                }
            }
            if (LOGGER.isLoggable(Level.FINER)) {
                LOGGER.finer(Codec.toBinaryPadded(
                        value,
                        16,
                        "Feedback (" + module + ") : "));
            }
        }
    }

    /**
     * Records of module, 1-based port and value map to index (module − 1) × 16 + port − 1, so
     * module 2 port 3 gives 18; a count of zero is logged and ignored.
     */
    private void handleFeedbackEvent(Message message) {
        int size = message.size();
        if (size < 1) {
            if (LOGGER.isLoggable(Level.WARNING)) {
                LOGGER.warning("Feedback message too short " + message);
            }
            return;
        }
        final int count = message.readByte(0);
        if (count == 0) {
            LOGGER.finer("Empty feedback changes");
            return;
        }
        if (count * 3 > size) {
            if (LOGGER.isLoggable(Level.WARNING)) {
                LOGGER.warning("Illegal record count (" + count + ") in feedback event " + message);
            }
            return;
        }
        
        int pos = 1;
        for (int i=0; i<count; i++) {
            final int module = message.readByte(pos++);
            final int port = message.readByte(pos++);
            final int value = message.readByte(pos++);
            final int index = ((module - 1) << 4) + (port - 1);
            setValue(index, value);
            
            final ModuleInfo info = modules.get(module);
            if (info != null && info.getType().hasFeedback()) {
                // Ports 9 and up report occupancy for the port eight lower; lower ports only free
                // their index on value 0.
                if (port > 8) {
                    setOccupied(index - 8, value != 0);
                } else if (value == 0) {
                    markFree(index);
                }
            }
            if (LOGGER.isLoggable(Level.FINER)) {
                LOGGER.finer("Feedback module=" + module
                        + ", port=" + port
                        + ", value=" + value);
            }
        }
    }

    /**
     * Needs at least 5 bytes: type, module, channel in the low nibble of byte 2, and the vehicle
     * address as the low 14 bits of the word at byte 3. Here the channel is 0-based, unlike the
     * 1-based port in feedback events.
     */
    private void handleRailCom(Message message) {
        int size = message.size();
        if (size < 5) {
            if (LOGGER.isLoggable(Level.WARNING)) {
                LOGGER.warning("RailCom message too short " + message);
            }
            return;
        }
        final int type = message.readByte(0);
        final int module = message.readByte(1);
        final int channel = message.readByte(2) & 0x0F;
        final int address = message.readWord(3) & 0x3FFF;
        final int index = ((module - 1) << 4) + channel;
        
        switch (type) {
        // Types 1 and 2 pass the fixed values -128 and -1 to setRailCom; the word at byte 5 is
        // passed only when more than 6 bytes are present, otherwise -1.
        case 1:
            setRailCom(address, size > 6 ? message.readWord(5) : -1, -128);
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine("RailCom ACK for vehicle "
                        + address
                        + " on feedback "
                        + index);
            }
            break;
        case 2:
            setRailCom(address, size > 6 ? message.readWord(5) : -1, -1);
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine("RailCom NACK for vehicle "
                        + address
                        + " on feedback "
                        + index);
            }
            break;
        case 3:
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine("RailCom Busy for vehicle "
                        + address
                        + " on feedback "
                        + index);
            }
            break;
        // Type 17 passes its byte value to setRailCom along with the optional word at byte 6; type
        // 20 only logs a 32-bit value, and type 3 only logs.
        case 17:
            if (size > 5) {
                final int value = message.readByte(5);
                setRailCom(address, size > 7 ? message.readWord(6) : -1, value);
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.fine("RailCom read for vehicle "
                            + address
                            + " with value "
                            + value
                            + " on feedback "
                            + index);
                }
            }
            break;
        case 20:
            if (size > 8) {
                final int value = message.readDword(5);
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.fine("RailCom read for vehicle "
                            + address
                            + Codec.toHexPadded(value, 4, " with value 0x")
                            + " on feedback "
                            + index);
                }
            }
            break;
        default:
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine("Unknown RailCom for vehicle "
                        + address
                        + " with type "
                        + type);
            }
        }
    }
    
    /**
     * Each record is 5 bytes: module, port, a word whose low 14 bits are the vehicle address and
     * whose bit 15 selects inverted polarity, and an exists byte; a positive exists value sets the
     * address on the slot, zero clears it.
     */
    private void handleAddressEvent(Message message) {
        int size = message.size();
        if (size < 1) {
            if (LOGGER.isLoggable(Level.WARNING)) {
                LOGGER.warning("Address message too short " + message);
            }
            return;
        }
        final int count = message.readByte(0);
        if (count == 0) {
            LOGGER.config("Empty address message");
            return;
        }
        
        int pos = 1;
        for (int i=0; i<count; i++) {
            final int module = message.readByte(pos);
            final int port = message.readByte(pos + 1);
            final int data = message.readWord(pos + 2);
            final int exists = message.readByte(pos + 4);
            pos += 5;
            final int index = ((module - 1) << 4) + port;
            final int address = data & 0x3FFF;
            if (exists > 0) {
                updateAddress(
                        index,
                        address,
                        (data & 0x8000) != 0
                                ? Polarity.INVERTED
                                : Polarity.NORMAL);
            } else {
                clearAddress(index, address);
            }
        }
    }

    /**
     * Records are 3 bytes each (channel, then a word with the address in the low 14 bits and
     * polarity in bit 15) and start at byte 1.
     */
    private void handleAddresses(ModuleInfo module, Message message) {
        int size = message.size();
        if (size < 1) {
            if (LOGGER.isLoggable(Level.WARNING)) {
                LOGGER.warning("Address message too short " + message);
            }
            return;
        }
        final int count = message.readByte(0);
        if (size < count * 3 + 1) {
            if (LOGGER.isLoggable(Level.WARNING)) {
                LOGGER.warning("Address message does not match count " + message);
            }
            return;
        }

        final int channelCount = module.getChannelCount();
        final VehicleChain[] chains = new VehicleChain[channelCount];
        
        // Starting at the last record (count 2 gives pos 4, then 1) and prepending keeps each
        // chain in message order. Channels at or beyond the module's channel count are skipped,
        // and with a count of zero no record is read, so every channel chain is cleared.
        int pos = 3 * count - 2;
        while (pos > 0) {
            int channel = message.readByte(pos);
            if (channel < channelCount) {
                int data = message.readWord(pos + 1);
                chains[channel] = VehicleChain.prepend(
                        data & 0x3FFF,
                        (data & 0x8000) != 0
                                ? Polarity.INVERTED
                                : Polarity.NORMAL,
                        chains[channel]);
            }
            pos -= 3;
        }
        
        // Every channel of the module is written, so channels missing from the message lose any
        // chain they held before.
        int feedbackIndex = (module.getAddress() - 1) << 4;
        for (int i=0; i<channelCount; i++) {
            final VehicleChain chain = chains[i];
            final int index = feedbackIndex++;
            if (chain != null) {
                updateChain(index, chain);
            } else {
                clearChain(index);
            }
        }
    }

    /**
     * Each 3-byte record holds module, a byte with the command in the high nibble and the channel
     * in the low nibble, and a data byte; only command 2, a current reading, is acted on.
     */
    private void handleChannelEvent(Message message) {
        int size = message.size();
        final int count = message.readByte(0);
        if ((count * 3) > size && LOGGER.isLoggable(Level.WARNING)) {
            LOGGER.warning("Illegal record count (" + count + ") in channel event " + message);
        }
        
        int pos = 1;
        for (int i=0; i<count; i++) {
            final int module = message.readByte(pos++);
            final int mc = message.readByte(pos++);
            final int data = message.readByte(pos++);
            final int command = mc >> 4;
            final int channel = mc & 0x0F;
            switch (command) {
            case 2:
                handleCurrent(module, channel, data);
                break;
            default:
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.fine("Module=" + module
                            + ", command=" + command
                            + ", channel=" + channel
                            + ", data=" + data);
                }
            }
        }
    }
    
    /**
     * Module 0 maps to base index 0, the same base as module 1. An unknown module falls back to a
     * 3 A maximum, so a value of 255 is published as 3.0 for that single channel.
     */
    private void handleCurrent(int module, int channel, int value) {
        final int feedbackIndex = (module == 0 ? 0 : (module - 1) << 4) + channel;
        final float unit = toUnit(value);
        updateCurrent(feedbackIndex, unit);
        
        final Identifier nodeId = Identifier.of(module);
        final ModuleInfo info = modules.get(module);
        float max = info != null ? info.getType().getMaxCurrent() : 3f;
        publishCurrents(ImmutableList.of(
                DeviceInfo2.of(nodeId, ImmutableList.of(new ChannelValue(channel, max * unit)))));
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("Current (" + module + "." + channel + ") = " + value);
        }
    }

    /**
     * Counted messages must increase by one modulo 256, so 255 is followed by 0; any gap triggers
     * a full feedback read to resync the state that missed events would have changed.
     */
    private void checkFeedbackCounter(int counter) {
        int lastCounter = feedbackCounter.getAndSet(counter);
        if (lastCounter >= 0) {
            final int expectedCounter = (lastCounter + 1) % 256;
            if (expectedCounter != counter) {
                if (LOGGER.isLoggable(Level.CONFIG)) {
                    LOGGER.config("Expected " + expectedCounter + 
                            " for feedback event counter, but actual was " + counter);
                }
                try {
                    // Houdt de catch voor IOException geldig
                    if (false) {
                        throw (IOException) null;
                    }
                    requestFeedbacks();
                } catch (IOException e) {
                    handleError(e);
                }
            }
        }
    }
}
