/*
 * Drives an S88 occupancy bus over a DeviceIo connection, through request/reply packets and
 * asynchronous events. On prepare it reads the bus configuration and the module list, turns event
 * listening on and reads the full feedback state. Once ready, it reads per-channel addresses and
 * currents for modules that measure current. Incoming packets go through handleResponse, which
 * decodes feedback, channel-current, RailCom and address events into updates of the inherited
 * feedback, current, turnout and accessory state, checks the 8-bit event counter and clears the
 * watchdog flag. config and modules are volatile snapshots that are replaced whole and read by the
 * handlers.
 */
package nl.gallafen.train.protocol.operator;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.app.Version;
import nl.gallafen.graphics.Color2;
import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.PeriodicTask;
import nl.gallafen.train.channel.Channel;
import nl.gallafen.train.channel.ChannelValue;
import nl.gallafen.train.channel.DeviceBinding;
import nl.gallafen.train.channel.Entity;
import nl.gallafen.train.channel.Node;
import nl.gallafen.train.model.Address2;
import nl.gallafen.train.model.Quantity;
import nl.gallafen.train.model.Range;
import nl.gallafen.train.model.TurnoutFeedback;
import nl.gallafen.train.model.Polarity;
import nl.gallafen.util.Codecs;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.MapFactory;
import nl.gallafen.util.Messages;
import nl.gallafen.util.ObjectList;

/**
 * Driver to read LoDi S88 layout occupancy modules.
 */
public final class S88Device extends AbstractDevice {

    private static final Logger LOGGER = Logger.getLogger(S88Device.class.getName());
    private static final String BUS_LABEL = Messages.getMessage("interface.device.bus");
    /**
     * Serves as both the start delay and the period of the watchdog. With the two-tick rule in
     * onWatchdogTimeout, a restart follows after roughly 2.5 to 5 seconds without any message.
     */
    private static final int WATCHDOG_TIMEOUT_MS = 2500;

    /**
     * Converts an unsigned byte value (0–255) to a fraction of the full range.
     * Used to interpret LoDi current measurements (maximum value 0xFF = 255).
     */
    private static float toUnitFraction(int value) {
        // For example, 255 gives 1.0, 51 gives 0.2 and 0 gives 0.0.
        return value / 255.0F;
    }

    /**
     * Holds the two-bus configuration from the last GET_CONFIG_S88 reply. It is replaced as a
     * whole rather than changed in place, so readers on other threads see either the old pair or
     * the new pair.
     */
    private volatile ImmutableList<ModuleConfig> config = ImmutableList.<ModuleConfig>empty();
    /**
     * Module list from the last successful GET_MODULES reply. The feedback handlers look up module
     * types here to treat 8-channel modules specially, and requestAddresses and requestCurrents
     * walk it. Until requestModules succeeds it is EMPTY, and that handling is skipped.
     */
    private volatile S88ModuleList modules = S88ModuleList.EMPTY;
    /**
     * The value -1 means no event counter has been seen yet, so the first event after start is
     * never taken as out of sequence.
     */
    private final AtomicInteger feedbackCounter = new AtomicInteger(-1);
    /**
     * Null in extended mode, together with watchdogExpired. Every use checks for null first.
     */
    private final PeriodicTask watchdog;
    private final AtomicBoolean watchdogExpired;

    /**
     * Constructor
     *
     * @param io            the connection used for {@link Opcode} messages
     * @param descriptor    the S88 descriptor
     */
    public S88Device(DeviceIo io, S88Descriptor descriptor) {
        super(io, descriptor, DeviceType.S88C, 250, descriptor.isExtended());
        // Extended mode runs with no watchdog. Otherwise the task is created here but only started
        // in onReady.
        if (descriptor.isExtended()) {
            watchdog = null;
            watchdogExpired = null;
        } else {
            watchdog = new PeriodicTask("LoDi-S88 watchdog" , this::onWatchdogTimeout);
            watchdogExpired = new AtomicBoolean();
        }
    }

    /**
     * The config is read first so that describeModules, called inside requestModules, can list the
     * buses. Modules are read before feedbacks so the 8-channel handling can find module types.
     * Listening is switched on before the full feedback read, so a change made between the two
     * still arrives as an event.
     */
    @Override
    protected void onPrepare() {
        requestConfig();
        requestModules();
        setListening(true);
        requestFeedbacks();
    }

    @Override
    protected void onReady() {
        // Both requests walk the current module list, so they rely on requestModules having run in
        // onPrepare.
        requestAddresses();
        requestCurrents();
        if (watchdog != null) {
            // The first tick comes one timeout after ready. Only ticks, not the constructor, arm
            // the flag.
            watchdog.startWithDelay(WATCHDOG_TIMEOUT_MS, WATCHDOG_TIMEOUT_MS);
        }
    }

    @Override
    protected void onClose() {
        if (watchdog != null) {
            // Stopped before the parent close runs, so a tick can no longer call restart once
            // closing has begun.
            watchdog.shutdownNow();
        }
        super.onClose();
    }

    @Override
    public void onStop() {
        // Events are switched off on the device while the connection is still open, before the
        // parent stop runs.
        setListening(false);
        super.onStop();
    }

    @Override
    public void onReload() {
        requestConfig();
        requestModules();
        requestFeedbacks();
        requestAddresses();
        requestCurrents();
    }

    /**
     * Watchdog timeout callback.
     * <p>
     * If the {@code watchdogExpired} flag was already set by the previous
     * tick and no message has cleared it since, the device is restarted.
     */
    private void onWatchdogTimeout() {
        // getAndSet returns the previous value. The first tick after a message finds false and
        // only arms the flag; the next tick finds it still true and restarts.
        if (watchdogExpired.getAndSet(true)) {
            restart();
        }
    }

    /**
     * Clears the watchdog timeout flag.
     * Called whenever a message is received, proving the connection is still alive.
     */
    private void clearWatchdogFlag() {
        if (watchdogExpired != null) {
            // watchdogExpired only exists when the descriptor is not extended
            watchdogExpired.set(false);
        }
    }

    private void setListening(boolean enabled) {
        // LISTEN takes 1 to enable events and 0 to disable them. The log line is written only when
        // sendAndCheck reports success.
        if (sendAndCheck(Opcode.LISTEN, enabled ? 1 : 0)) {
            if (enabled) {
                LOGGER.config("Start listening for S88 events");
            } else {
                LOGGER.config("Stop listening for S88 events");
            }
        }
    }

    private void requestConfig() {
        // On a null reply, the previous config stays in place.
        final Packet response = connection.request(Opcode.GET_CONFIG_S88);
        if (response != null) {
            handleConfigResponse(response);
        }
    }

    /**
     * Builds the status text: 'v' plus the version when one is known, then per bus the bus label,
     * bus number, a speed mark and the address. For example, bus 1 fast at address 3 and bus 2
     * slow at address 5 give "…, <label>1+ #3, <label>2- #5".
     */
    private String describeModules() {
        final var b = new StringBuilder();
        final Version version = getVersion();
        if (version != null) {
            b.append('v');
            version.appendTo(b, "");
        }
        config.forEach(m -> {
            b.append(", ");
            b.append(BUS_LABEL);
            b.append(m.getBus());
            // '+' marks a fast bus and '-' a slow one. Any other speed gets no mark.
            switch (m.getSpeed()) {
            case FAST:
                b.append('+');
                break;
            case SLOW:
                b.append('-');
                break;
            }
            b.append(" #");
            b.append(m.getAddress());
        });
        return b.toString();
    }

    private void requestModules() {
        Packet response = connection.request(Opcode.GET_MODULES);
        // On failure only the status text is updated, and modules keeps its previous list.
        if (response == null) {
            // failed
            setStatus(describeModules());
            return;
        }

        // Byte 0 holds twice the module count, and its low bit is dropped. Type codes sit at bytes
        // 2, 4, … and each module's address sits count*2 bytes after its type. For example, byte 0
        // = 4 gives count 2, types at bytes 2 and 4, and addresses at bytes 6 and 8.
        final int count = response.getUnsignedByte(0) >> 1;
        final var entities = ObjectList.<Entity>withCapacity(count);
        final var list = ObjectList.<S88Module>withCapacity(count);
        int addrOffset = count << 1;
        for (int i = 0; i < count; i++) {
            int offset = 2 + (i << 1);
            int address = response.getUnsignedByte(addrOffset + offset);
            S88ModuleType moduleType = S88ModuleType.fromCode(response.getUnsignedByte(offset));
            String name = getModuleName(address);
            S88Module module = new S88Module(address, moduleType, name);
            Address2 moduleAddress = Address2.of(address);
            Map<String, Object> attributes = MapFactory.newHashMapWithCapacity(4);
            attributes.put("module", address);
            attributes.put("type", moduleType);
            // A null name shows as "???" in the published entity, while the S88Module keeps the
            // value as returned.
            attributes.put("name", (name != null ? name : "???"));
            entities.add(Entity.of(moduleAddress, attributes, createAccessories(moduleType)));
            list.add(module);
        }
        // The new module list is swapped in before publishing, in one step, so handlers never see
        // it half built.
        modules = S88ModuleList.of(list.toImmutable());
        publish(Node.of(describeModules(), entities.toImmutable()));
    }

    /**
     * Gives each channel three thresholds at 2/3, 5/6 and all of the maximum current, coloured
     * dark green, khaki and dim red. For a maximum of 3 these are 2, 2.5 and 3. Channels are
     * labelled with the current label plus their 1-based number.
     */
    private static ImmutableList<Channel> createAccessories(S88ModuleType type) {
        if (!type.hasCurrent()) {
            // no sense to create them, when not supported ...
            return ImmutableList.<Channel>empty();
        }
        final float maxCurrent = type.getMaxCurrent();
        final float[] thresholds = new float[] { maxCurrent * 2f / 3f, maxCurrent * 5f / 6f, maxCurrent };
        final Color2[] colors = new Color2[] { Color2.DARK_GREEN, Color2.KHAKI, Color2.RED_DIM };
        return ImmutableList.<Channel>generate(type.getChannels(),
                (i) -> Channel.of(i, Quantity.CURRENT, Quantity.CURRENT.getLabel() + (1 + i), thresholds, colors));
    }

    @Override
    public void requestFeedbacks() {
        Packet response = connection.request(Opcode.GET_FEEDBACKS);
        if (response != null) {
            handleFeedbacksResponse(response);
            clearWatchdogFlag(); // watchdog
        }
    }

    public void requestAddresses() {
        // Only modules that measure current are asked, one request each. Null replies are skipped
        // without a log.
        for (S88Module module : modules) {
            if (module.getModuleType().hasCurrent()) {
                final int address = module.getAddress();
                Packet response = connection.request(Opcode.GET_ADDRESSES, address);
                if (response != null) {
                    handleAddressResponse(module, response);
                }
            }
        }
    }

    /** LoDi only */
    public void requestCurrents() {
        // For each current-measuring module, byte 0 of the reply must be at least the channel
        // count, followed by one raw byte per channel. For example, module 2, channel 3, raw 51
        // updates position 16 + 3 = 19 with fraction 0.2 and publishes 0.6 for a maximum of 3.
        final var entities = ObjectList.<DeviceBinding<ChannelValue>>withCapacity(modules.getModuleCount());
        for (S88Module s : modules) {
            S88ModuleType moduleType = s.getModuleType();
            if (moduleType.hasCurrent()) {
                final int address = s.getAddress();
                final int channels = s.getChannelCount();
                Packet response = connection.request(Opcode.GET_CURRRENTS, address);
                if (response != null) {
                    // A reply that is too short is dropped without a log. Unlike a null reply, it
                    // leaves no log line at all.
                    if (response.length() > 0 && response.getUnsignedByte(0) >= channels) {
                        Address2 moduleAddress = Address2.of(address);
                        var values = ObjectList.<ChannelValue>withCapacity(channels);
                        int cursor = ((address - 1) << 4); // * 16
                        for (int i = 0; i < channels; i++) {
                            float fraction = toUnitFraction(response.getUnsignedByte(1 + i));
                            float current = moduleType.getMaxCurrent() * fraction;
                            updateCurrent(cursor++, fraction);
                            values.add(new ChannelValue(i, current));
                        }
                        entities.add(DeviceBinding.of(moduleAddress, values.toImmutable()));
                    }
                } else {
                    if (LOGGER.isLoggable(Level.CONFIG)) {
                        LOGGER.config("Could not read currents for module " + address);
                    }
                }
            }
        }
        // Published once per call, even when no module produced values.
        publish(entities.toImmutable());
    }

    @Override
    protected void handleResponse(Packet response) {
        // Replies to GET_FEEDBACKS and GET_CONFIG_S88 that arrive here are decoded in the same way
        // as the synchronous requests.
        switch (response.getOpcode()) {
        case EVENT_FEEDBACKS:
            handleFeedbackEvent(response);
            break;
        case SEND_CHANNELS:
            handleChannelEvent(response);
            break;
        case SEND_RAILCOM:
            handleRailComEvent(response);
            break;
        case SEND_ADDRESSES:
            handleAddressEvent(response);
            break;
        case GET_FEEDBACKS:
            handleFeedbacksResponse(response);
            break;
        case GET_CONFIG_S88:
            handleConfigResponse(response);
            break;
        default:
            LOGGER.fine("Unknow event: " + response);
            break;
        }
        // Only event packets carry the sequence counter. It is checked after the event has been
        // applied, so a resulting full feedback read returns state that already includes it.
        if (response.getType().isEvent()) {
            checkEventCounter(response.getValue());
        }
        // Every packet, handled or not, counts as life for the watchdog.
        clearWatchdogFlag(); // watchdog
    }

    /**
     * Needs 8 bytes: the addresses of buses 1 and 2, the speeds of buses 1 and 2, then range
     * values at bytes 4/6 for bus 1 and 5/7 for bus 2, each scaled by 10. For example, byte 4 = 5
     * and byte 6 = 20 give bus 1 Range.of(50, 200).
     */
    private void handleConfigResponse(Packet response) {
        if (response.length() < 8) {
            LOGGER.warning("Response on GetConfig too small");
            return;
        }
        int address1 = response.getUnsignedByte(0);
        int address2 = response.getUnsignedByte(1);
        SpeedType speed1 = SpeedType.fromCode(response.getUnsignedByte(2));
        SpeedType speed2 = SpeedType.fromCode(response.getUnsignedByte(3));
        Range range1 = Range.of(10 * response.getUnsignedByte(4), 10 * response.getUnsignedByte(6));
        Range range2 = Range.of(10 * response.getUnsignedByte(5), 10 * response.getUnsignedByte(7));
        config = ImmutableList.<ModuleConfig>pair(
                new ModuleConfig(0x01, address1, speed1, range1),
                new ModuleConfig(0x02, address2, speed2, range2));
        if (LOGGER.isLoggable(Level.CONFIG)) {
            LOGGER.config("S88 Config=" + config);
        }
    }

    private void handleFeedbacksResponse(Packet response) {
        final int length = response.length();
        if (length < 1) {
            if (LOGGER.isLoggable(Level.WARNING)) {
                LOGGER.warning("Feedbacks message too short " + response);
            }
            return;
        }
        final int count = response.getUnsignedByte(0);
        // Rejects counts that would need more bytes than are present. Extra trailing bytes are
        // ignored.
        if ((count * 3) > (length - 1)) {
            if (LOGGER.isLoggable(Level.WARNING)) {
                LOGGER.warning("Illegal count (" + count + ") in feedbacks " + response);
            }
            return;
        }
        int cursor = 1;
        for (int i = 0; i < count; i++) {
            int module = response.getUnsignedByte(cursor++);
            int highByte = response.getUnsignedByte(cursor++);
            int lowByte = response.getUnsignedByte(cursor++);

            // Each record overwrites the 16 feedback bits starting at (module - 1) * 16. For
            // example, module 3 with bytes 0x01 and 0x80 writes 0x0180 at offset 32.
            int offset = ((module - 1) << 4); // * 16
            int value = ((highByte << 8) | lowByte);
            updateFeedbacks(offset, 16, value);

            S88Module m = modules.getModule(module);
            // For 8-channel modules, after the 16-bit write, bit j of the high byte sets or resets
            // position offset + j. If bit j of the low byte is zero, that position is then also
            // cleared.
            if (m != null && m.getModuleType().isEightChannel()) {
                // 8 channel modules store 8 occupancy bits in the 16 feedback bits
                for (int j = 0; j < 8; j++) {
                    int bit = (1 << j);
                    int p = offset + j;
                    setFeedback(p, ((highByte & bit) != 0));
                    if ((lowByte & bit) == 0) {
                        // make sure both bits are consistent
                        clearFeedback(p);
                    }
                }
            }
            if (LOGGER.isLoggable(Level.FINER)) {
                LOGGER.finer(Codecs.toBinaryWithPrefix(value, 16, "Feedback (" + module + ") : "));
            }
        }
    }

    private void handleFeedbackEvent(Packet response) {
        final int length = response.length();
        if (length < 1) {
            if (LOGGER.isLoggable(Level.WARNING)) {
                LOGGER.warning("Feedback message too short " + response);
            }
            return;
        }

        final int count = response.getUnsignedByte(0);
        // An empty change list is normal and logged only at finer level.
        if (count == 0) {
            LOGGER.finer("Empty feedback changes");
            return;
        }
        if ((count * 3) > (length - 1)) {
            if (LOGGER.isLoggable(Level.WARNING)) {
                LOGGER.warning("Illegal record count (" + count + ") in feedback event " + response);
            }
            return;
        }

        int cursor = 1;
        for (int i = 0; i < count; i++) {
            int module = response.getUnsignedByte(cursor++);
            int port = response.getUnsignedByte(cursor++);
            int value = response.getUnsignedByte(cursor++);

            // Ports are 1-based. For example, module 2, port 5 gives position 16 + 4 = 20.
            int p = ((module - 1) << 4) + (port - 1); // * 16
            setFeedbackValue(p, value);

            S88Module m = modules.getModule(module);
            // For 8-channel modules, ports 9 to 16 carry the occupancy of ports 1 to 8 and are
            // copied to p - 8. A zero value on ports 1 to 8 clears that position.
            if (m != null && m.getModuleType().isEightChannel()) {
                // 8 channel modules store 8 feedbacks in the 16 feedbacks
                if (port > 8) {
                    // bits 8 to 15: clear or set occupancy
                    setFeedback(p - 8, (value != 0));
                } else if (value == 0) {
                    // bits 0 to 7: clear occupancy value
                    clearFeedback(p);
                }
            }
            if (LOGGER.isLoggable(Level.FINER)) {
                LOGGER.finer("Feedback module=" + module + ", port=" + port + ", value=" + value);
            }
        }
    }

    private void handleRailComEvent(Packet response) {
        final int length = response.length();
        // Needs type, module, address (low 4 bits of byte 2) and vehicle (low 14 bits of
        // getByteAt(3)). p is used only in log text.
        if (length < 5) {
            if (LOGGER.isLoggable(Level.WARNING)) {
                LOGGER.warning("RailCom message too short " + response);
            }
            return;
        }

        int type = response.getUnsignedByte(0);
        int module = response.getUnsignedByte(1);
        int address = response.getUnsignedByte(2) & 0xF;
        int vehicle = response.getByteAt(3) & 0x3FFF;
        // -1 marks a sequence or value that the packet does not carry.
        int sequence = -1;
        int value = -1;

        int p = ((module - 1) << 4) + address; // * 16

        switch (type) {
        // ACK and NACK report to updateRailCom with the fixed values -128 and -1. A sequence is
        // taken from byte 5 only when the packet is longer than 6.
        case 0x01:
            // ACK
            if (length > 6) {
                sequence = response.getByteAt(5);
            }
            updateRailCom(vehicle, sequence, -128);
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine("RailCom ACK for vehicle " + vehicle + " on feedback " + p);
            }
            break;
        case 0x02:
            // NACK
            if (length > 6) {
                sequence = response.getByteAt(5);
            }
            updateRailCom(vehicle, sequence, -1);
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine("RailCom NACK for vehicle " + vehicle + " on feedback " + p);
            }
            break;
        case 0x03:
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine("RailCom Busy for vehicle " + vehicle + " on feedback " + p);
            }
            break;
        case 0x11:
            // A read carries its value in byte 5. When the packet is longer than 7, a sequence
            // follows in byte 6. Without byte 5, nothing is reported.
            if (length > 5) {
                value = response.getUnsignedByte(5);
                if (length > 7) {
                    sequence = response.getByteAt(6);
                }
                updateRailCom(vehicle, sequence, value);
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.fine("RailCom read for vehicle " + vehicle + " with value " + value + " on feedback " + p);
                }
            }
            break;
        case 0x14:
            // The four-byte value read at offset 5 is only logged, not passed to updateRailCom.
            if (length > 8) {
                value = response.getIntAt(5);
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.fine("RailCom read for vehicle " + vehicle + Codecs.toHexWithPrefix(value, 4, " with value 0x") + " on feedback " + p);
                }
            }
            break;
        default:
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine("Unknown RailCom for vehicle " + vehicle + " with type " + type);
            }
            break;
        }
    }

    /**
     * Handles {@code SEND_ADDRESSES} events.
     */
    private void handleAddressEvent(Packet response) {
        if (response.length() < 1) {
            if (LOGGER.isLoggable(Level.WARNING)) {
                LOGGER.warning("Address message too short " + response);
            }
            return;
        }

        int count = response.getUnsignedByte(0);
        if (count == 0) {
            LOGGER.config("Empty address message");
            return;
        }
        // Records are 5 bytes each, so count records plus the count byte need 5 * count + 1 bytes.
        if (response.length() < (5 * count + 1)) {
            if (LOGGER.isLoggable(Level.WARNING)) {
                LOGGER.warning("Address message does not match count " + response);
            }
            return;
        }

        int cursor = 1;
        for (int i = 0; i < count; i++) {
            int module = response.getUnsignedByte(cursor);
            int address = response.getUnsignedByte(cursor + 1);
            int data = response.getByteAt(cursor + 2);
            int state = response.getUnsignedByte(cursor + 4);
            int p = ((module - 1) << 4) + address; // * 16
            // The low 14 bits give the accessory address and bit 15 the polarity. For example,
            // data 0x8005 means address 5, inverted. A state above zero sets the turnout at
            // (module - 1) * 16 + address; zero clears it.
            int a = (data & 0x3FFF);
            if (state > 0) {
                Polarity position = ((data & 0x8000) != 0 ? Polarity.INVERTED : Polarity.NORMAL);
                setTurnout(p, a, position);
            } else {
                clearTurnout(p, a);
            }
            cursor += 5;
        }
    }

    /**
     * Handles the {@code GET_ADDRESSES} response of a module that measures current.
     * Every channel of the module is either updated with its accessory
     * addresses or cleared.
     */
    private void handleAddressResponse(S88Module module, Packet response) {
        final int length = response.length();
        if (length < 1) {
            if (LOGGER.isLoggable(Level.WARNING)) {
                LOGGER.warning("Address message too short " + response);
            }
            return;
        }

        int count = response.getUnsignedByte(0);
        // Records are 3 bytes: the channel at cursor, then a data word read with getByteAt at
        // cursor + 1.
        if (length < (3 * count + 1)) {
            if (LOGGER.isLoggable(Level.WARNING)) {
                LOGGER.warning("Address message does not match count " + response);
            }
            return;
        }

        // Build one TurnoutFeedback chain per channel, walking the records backwards.
        int channels = module.getChannelCount();
        TurnoutFeedback[] entries = new TurnoutFeedback[channels];
        // Starts at the last record (byte 3 * count - 2) and steps back to byte 1. With count 2,
        // the cursor visits 4, then 1. Each record is linked in front of that channel's earlier
        // entry.
        for (int cursor = 3 * count - 2; cursor > 0; cursor -= 3) {
            int channel = response.getUnsignedByte(cursor);
            // Records for channels at or beyond the module's channel count are dropped.
            if (channel < channels) {
                int data = response.getByteAt(cursor + 1);
                int a = (data & 0x3FFF);
                Polarity position = ((data & 0x8000) != 0 ? Polarity.INVERTED : Polarity.NORMAL);
                entries[channel] = TurnoutFeedback.of(a, position, entries[channel]);
            }
        }

        // One update per channel: set or clear the feedback entry.
        int p = ((module.getAddress() - 1) << 4);
        // Channels without a record are cleared, so addresses from an earlier read do not linger.
        // For example, module 3 covers positions 32 up to 32 + channels - 1.
        for (int i = 0; i < channels; i++) {
            TurnoutFeedback entry = entries[i];
            if (entry != null) {
                updateAccessory(p++, entry);
            } else {
                clearAccessory(p++);
            }
        }
    }

    private void handleChannelEvent(Packet response) {
        final int length = response.length();
        if (length < 1) {
            if (LOGGER.isLoggable(Level.WARNING)) {
                LOGGER.warning("Channel message too short " + response);
            }
            return;
        }

        int count = response.getUnsignedByte(0);
        if ((count * 3) > (length - 1)) {
            if (LOGGER.isLoggable(Level.WARNING)) {
                LOGGER.warning("Illegal record count (" + count + ") in channel event " + response);
            }
            return;
        }

        int cursor = 1;
        for (int i = 0; i < count; i++) {
            int module = response.getUnsignedByte(cursor++);
            int data1 = response.getUnsignedByte(cursor++); // [command, channel]
            int data2 = response.getUnsignedByte(cursor++); // value

            // The high nibble is the command and the low nibble the channel. For example, 0x23 is
            // command 2 (current) on channel 3.
            int channel = (data1 & 0xF);
            int command = (data1 >> 4);
            switch (command) {
            case 0x02:
                // LoDi CURRENT command
                handleCurrentEvent(module, channel, data2);
                break;
            default:
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.fine("Module=" + module + ", command=" + command + ", channel=" + channel + ", data=" + data2);
                }
                break;
            }
        }
    }

    /** LoDi: Current value in relation to max value 0xff (= 255) */
    private void handleCurrentEvent(int m, int c, int d) {
        // Module 0 maps straight to position c instead of -16 + c. For example, module 1, channel
        // 2 gives position 2.
        final int address = (m == 0 ? 0 : (m - 1) << 4) + c; // 0 or feedback = (module-1)*16 + channel
        float fraction = toUnitFraction(d);
        updateCurrent(address, fraction);
        Address2 moduleAddress = Address2.of(m);
        final S88Module module = modules.getModule(m);
        // Unknown modules fall back to a maximum of 3. For example, raw 255 for an unknown module
        // publishes 3.0.
        final float maxCurrent = (module != null ? module.getModuleType().getMaxCurrent() : 3f);
        publish(ImmutableList.<DeviceBinding<ChannelValue>>singleton(DeviceBinding.of(moduleAddress, ImmutableList.<ChannelValue>singleton(new ChannelValue(c, (maxCurrent * fraction))))));
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("Current (" + m + "." + c + ") = " + d);
        }
    }

    /**
     * Check if the event counter sequence is valid.
     * <p>
     * Requests the feedback state again when an out-of-sequence counter
     * representing an interrupted communication is detected.
     * </p>
     */
    private void checkEventCounter(int counter) {
        // The new counter is stored first, so the next event is compared against it even when this
        // one is out of sequence. The counter wraps at 256: after 255 the expected value is 0. Any
        // gap or repeat triggers a full feedback read.
        final int last = feedbackCounter.getAndSet(counter);
        if (last >= 0) {
            final int expected = (last + 1) % 256;
            if (expected != counter) {
                if (LOGGER.isLoggable(Level.CONFIG)) {
                    LOGGER.config("Expected " + expected + " for feedback event counter, but actual was " + counter);
                }
                // request the feedback state again; an IOException may propagate undeclared
                try {
                    requestFeedbacks();
                } catch (Exception e) {
                    // Exceptions other than IOException are rethrown unchanged. An IOException
                    // goes to onIoError instead of leaving the event handler.
                    if (!(e instanceof IOException)) {
                        throw e;
                    }
                    onIoError((IOException) e);
                }
            }
        }
    }
}
