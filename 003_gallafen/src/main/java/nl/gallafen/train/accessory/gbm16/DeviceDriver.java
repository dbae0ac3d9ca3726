/*
 * Drives a 16-channel current-sensing feedback module over a DeviceLink. initialize runs in a
 * fixed order: it starts the link, then reads identity and over-current limits, which
 * createChannels needs, then configures the slow update interval and fetches a first fast status.
 * Messages the device sends on its own reach handleEvent through the link's callback. Fast status
 * updates bits, enable flags and turnout feedback, and slow status publishes currents scaled by
 * the over-current limit plus the temperature. deviceInfo and overCurrentLimit are volatile;
 * initialize writes them and status parsing reads them later.
 */
package nl.gallafen.train.accessory.gbm16;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.app.AppInfo;
import nl.gallafen.app.Version;
import nl.gallafen.graphics.Color2;
import nl.gallafen.train.accessory.AbstractDeviceDriver;
import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.VersionInfo;
import nl.gallafen.train.channel.Channel;
import nl.gallafen.train.channel.ChannelValue;
import nl.gallafen.train.channel.DeviceBinding;
import nl.gallafen.train.channel.Entity;
import nl.gallafen.train.channel.Node;
import nl.gallafen.train.bytes.ByteWriter;
import nl.gallafen.train.model.Address2;
import nl.gallafen.train.model.Quantity;
import nl.gallafen.train.model.TurnoutFeedback;
import nl.gallafen.train.model.Polarity;
import nl.gallafen.util.Codecs;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.MapFactory;
import nl.gallafen.util.ObjectList;

/**
 * GBM16.
 */
public final class DeviceDriver extends AbstractDeviceDriver {

    private static final Logger LOG = Logger.getLogger(DeviceDriver.class.getName());

    public static final Address2 CHANNEL_TYPE = Address2.of(1);

    /**
     * Channel count used by the limit request and by both status parsers.
     */
    private static int CHANNEL_COUNT = 16;

    /**
     * Sent as the 16-bit value in the CONF_SET request of sendSlowUpdateInterval.
     */
    private static int FLAG_VALUE = 1;

    /**
     * Sent as the 16-bit value in each per-channel CONF_GET entry of readOverCurrentLimits.
     */
    private static int LIMIT_BITS = 32;

    private final DeviceLink link;
    private final int updateInterval;

    private volatile VersionInfo deviceInfo;
    /**
     * Kept when the limit read gets no reply or a payload of 3 bytes or less. It is also the
     * divisor for the current ratios in parseSlowStatus.
     */
    private volatile float overCurrentLimit = 2.5f;

    public DeviceDriver(final DeviceIo io, final DeviceFactory factory) {
        super(factory);
        this.updateInterval = 1;
        // The lambda passes every message the link hands over to handleEvent, cast to
        // DeviceMessage.
        this.link = new DeviceLink(io, factory.getErrorListener(), (mess) -> handleEvent((DeviceMessage) mess));
    }

    public VersionInfo getDeviceInfo() {
        return this.deviceInfo;
    }

    @Override
    public void initialize() {

        setProgress(5);
        // Must run before the requests below, which all go through this link.
        link.start();

        setProgress(20);
        requestIdentity();

        setProgress(40);
        readOverCurrentLimits();

        // Needs deviceInfo from requestIdentity. If identity failed, createChannels only logs and
        // adds no node, and initialization still runs to completion.
        createChannels(deviceInfo, overCurrentLimit);

        setProgress(60);
        sendSlowUpdateInterval(updateInterval);

        setProgress(80);
        requestFastStatus();

        setProgress(100);
        complete();
    }

    @Override
    protected void stop() {
        link.stop();
    }

    private void createChannels(final VersionInfo info, final float overCurrent) {
        if (info == null) {
            LOG.warning("No device info for creating channels");
            return;
        }
        final Map<String, Object> props = MapFactory.newHashMapWithCapacity(4);
        props.put("name", info.getName());
        props.put("serial", info.getSerialNumber());
        props.put("version", info.getVersion());

        final ImmutableList chans = buildChannelList(overCurrent);
        final Entity entity = Entity.of(CHANNEL_TYPE, props, chans);
        addNode(Node.of(info.describe("Firmware"), entity));
    }

    /**
     * Builds channel 0 for temperature with fixed thresholds 40, 70 and 100, then current channels
     * 1 to 16 whose three thresholds straddle vmax: 1.0 either side when vmax is at least 2.0,
     * else 0.5. The 2.5 default gives 1.5, 2.5, 3.5, and a vmax of 1.5 gives 1.0, 1.5, 2.0.
     */
    private static ImmutableList buildChannelList(final float vmax) {
        final float vlow = (vmax >= 2.0f) ? vmax - 1.0f : vmax - 0.5f;
        final float vhig = (vmax >= 2.0f) ? vmax + 1.0f : vmax + 0.5f;

        final float[] measures = {vlow, vmax, vhig};
        final Color2[] colors = {Color2.DARK_GREEN, Color2.KHAKI, Color2.RED_DIM};
        final float[] measures2 = {40, 70, 100};
        final Color2[] colors2 = {Color2.AZURE, Color2.AMBER, Color2.SCARLET};

        final ObjectList chans = ObjectList.withCapacity(17);

        chans.add(Channel.of(0, Quantity.TEMPERATURE, measures2, colors2));

        for (int i = 1; i <= 16; i++) {
            // Label plus number, so channel 1 is the CURRENT label followed by 1.
            final String name = Quantity.CURRENT.getLabel() + i;
            chans.add(Channel.of(i, Quantity.CURRENT, name, measures, colors));
        }
        return chans.toImmutable();
    }

    /**
     * On a response parseIdentity sets deviceInfo. On timeout nothing changes, and the same holds
     * for the two status requests below.
     */
    public void requestIdentity() {
        final DeviceMessage resp = link.request(Command.IDENTIFY);
        if (resp != null) {
            parseIdentity(resp);
        }
    }

    public void requestFastStatus() {
        final DeviceMessage resp = link.request(Command.FAST_STAT_GET);
        if (resp != null) {
            parseFastStatus(resp);
        }
    }

    public void requestSlowStatus() {
        final DeviceMessage resp = link.request(Command.SLOW_STAT_GET);
        if (resp != null) {
            parseSlowStatus(resp);
        }
    }

    /**
     * Asks for one 4-byte entry per channel (a byte 3, the 16-bit LIMIT_BITS, the channel index),
     * 64 bytes for 16 channels, and keeps the highest decoded limit as overCurrentLimit.
     */
    private void readOverCurrentLimits() {
        final int maxChan = CHANNEL_COUNT;
        final int size = maxChan * (2 + 1 + 1);
        final ByteWriter w = new ByteWriter(size);

        for (int i = 0; i < maxChan; i++) {
            w.putByte(1 + 2);
            w.putShortBE(LIMIT_BITS);
            w.putByte(i);
        }

        final DeviceMessage request = DeviceMessage.create(Command.CONF_GET, w);
        final DeviceMessage resp = link.transact(request);

        final int payloadLength = (resp != null) ? resp.getPayloadLength() : 0;
        if (payloadLength <= 3) {
            return;
        }

        // Get the maximum over-current limit:
        int off = 3;
        float max = 0;
        for (int i = 0; i < maxChan; i++) {
            // Entries start at payload offset 3. Each is a length byte followed by that many
            // little-endian value bytes: with a length of 2 at offset 3, the value sits at 4 and 5
            // and the next entry starts at 6.
            final int flags = resp.readUnsignedByte(off++);
            final float limit = FloatCodec.decodeVoltage(resp.readInt(off, flags));
            if (limit > max) {
                max = limit;
            }
            LOG.config("OC limit=" + limit);
            off += flags;
        }
        this.overCurrentLimit = max;
    }

    private void sendSlowUpdateInterval(final int secs) {
        // The payload is 5 bytes: a byte 2, the 16-bit FLAG_VALUE, a byte 1 and the interval in
        // seconds as one byte.
        final DeviceMessage req = DeviceMessage.create(Command.CONF_SET,
                new ByteWriter(8).putByte(1 + 1).putShortBE(FLAG_VALUE).putByte(1).putByte(secs));

        final DeviceMessage resp = link.transact(req);
        final int payloadLength = (resp != null) ? resp.getPayloadLength() : 0;
        // A result byte of zero at payload offset 2 is logged. Any other result, or no response,
        // is ignored and initialize goes on.
        if (payloadLength >= 3) {
            final int result = resp.readUnsignedByte(2);
            if (result == 0) {
                // All ok.
                if (LOG.isLoggable(Level.CONFIG)) {
                    LOG.config("Slow update set to " + secs + " s.");
                }
            }
        }
    }

    /**
     * Replies with no payload, keeping the request's sequence and command with the ack bit set.
     */
    private void sendAck(final DeviceMessage request) {
        link.sendAck(request.emptyAck());
    }

    /**
     * Despite the name, this sends a reply rather than a new request: it reuses the incoming
     * sequence and command, carries out as payload and goes out as an ack.
     */
    private void sendRequest(final DeviceMessage request, final ByteWriter out) {
        link.sendAck(request.withPayload(out));
    }

    /**
     * Called for each message the link delivers. Status messages are parsed before they are
     * acknowledged. DEBUG and REQ_UPDATE are only logged and get no reply.
     */
    private void handleEvent(final DeviceMessage event) {
        if (event.isAck()) {
            LOG.fine("Ack in event processing: " + event);
        }
        final Command cmd = event.getCommand();
        switch (cmd) {
            case DEBUG: // (0x00)
                if (LOG.isLoggable(Level.CONFIG)) {
                    LOG.config("Debug: " + event.readString(0, event.getPayloadLength()));
                }
                break;
            case IDENTIFY: {
                final AppInfo app = AppInfo.getInstance();

                // Answers the device's identity query with this application's own details: a zero
                // int followed by four Latin-1 strings, the application name and version among
                // them.
                sendRequest(event, new ByteWriter(64)
                        .putIntBE(0).putLatin1("Acme").putLatin1(app.getName())
                        .putLatin1("123456").putLatin1(app.getVersion().formatWith("")));
                break;
            }
            case REQ_UPDATE:
                LOG.config("Request update");
                break;
            case SERIALIZE:
                // Replies with a fixed 4-byte value. No separate ack follows, because sendRequest
                // already sends the reply as an ack.
                sendRequest(event, new ByteWriter(4).putIntBE(118626673));
                LOG.config("Serialize");
                break;
            case FAST_STAT_GET: // (0x10)
            case FAST_STAT_NFC: // (0x11)
                parseFastStatus(event);
                sendAck(event);
                break;
            case SLOW_STAT_GET: // (0x12)
            case SLOW_STAT_NFC: // (0x13)
                parseSlowStatus(event);
                sendAck(event);
                break;
            default:
                // Only plain events, with neither flag bit, get an empty ack; messages carrying
                // ack or no-ack flags are only logged.
                if (event.isEvent()) {
                    sendAck(event);
                }
                LOG.info("Event: " + event);
                break;
        }
    }

    private void parseIdentity(final DeviceMessage resp) {
        int off = 0;

        final int size = resp.getPayloadLength();
        // Payloads under 8 bytes are logged and dropped, leaving deviceInfo unchanged.
        if (size < 1 + 1 * 3 + 4) {
            if (LOG.isLoggable(Level.WARNING)) {
                LOG.warning("Illegal size of identity message: " + resp);
            }
            return;
        }

        resp.readByte(off); // Unused.
        // Skips byte 0 and three more, so the vendor length byte is at payload offset 4. With a
        // vendor length of 4, the text is at 5 to 8 and the product length byte at 9.
        off += 1 + 3;

        // Each string is a length byte at off followed by its bytes; readString starts after the
        // length and off advances by length + 1.
        final int vendorLen = resp.readUnsignedByte(off);
        final String vendor = resp.readString(off + 1, vendorLen);
        off += vendorLen + 1;

        final int prodLen = resp.readUnsignedByte(off);
        final String product = resp.readString(off + 1, prodLen);
        off += prodLen + 1;

        final int serialLen = resp.readUnsignedByte(off);
        final String serial = resp.readString(off + 1, serialLen);
        off += serialLen + 1;

        // The version string is read differently: readStringAt takes a two-byte length before the
        // text.
        final String vers = resp.readStringAt(off);
        final Version version = Version.parse(vers);
        final VersionInfo info = VersionInfo.of(product, vendor, version, serial);
        setLabel(info.describe("Firmware"));
        deviceInfo = info;

        if (LOG.isLoggable(Level.CONFIG)) {
            LOG.config("Vendor=" + vendor + ", Product=" + product + ", Version=" + vers + ", Serial=" + serial);
        }
    }

    private void parseFastStatus(final DeviceMessage resp) {
        final int maxChan = CHANNEL_COUNT;

        final int size = resp.getPayloadLength();
        // Needs 43 bytes: 8 leading payload bytes, a 16-bit state per channel (32 for 16 channels)
        // and three trailing bytes.
        if (size < 8 + (maxChan * 2) + 3) {
            if (LOG.isLoggable(Level.WARNING)) {
                LOG.warning("Illegal size of fast stat message: " + resp);
            }
            return;
        }

        // The short at payload offset 4 holds one enable bit per channel and also becomes bits 16
        // to 31. The short at 6 becomes bits 0 to 15.
        final int chanBits = resp.readShort(4);
        setBits(0, 16, resp.readShort(6));
        setBits(16, 16, chanBits);

        int off = 8;
        for (int i = 0; i < maxChan; i++) {
            final boolean enabled = ((chanBits & (1 << i)) != 0);
            final int state = resp.readShort(off);

            setFlag(i, enabled);
            // Bit 15 marks feedback as present, bit 14 picks the polarity and bits 0 to 13 are the
            // mask. For example, 0xC005 gives mask 5 with INVERTED, while 0x0005 clears the
            // feedback.
            if ((state & 0x8000) != 0) {
                final int turnoutMask = state & 0x3FFF;
                final Polarity turnoutState = (state & 0x4000) != 0
                        ? Polarity.INVERTED
                        : Polarity.NORMAL;
                setFeedback(i, TurnoutFeedback.of(turnoutMask, turnoutState));
            } else {
                clearFeedback(i);
            }

            off += 2;
        }

        // These three bytes sit at payload offsets 40, 41 and 42 for 16 channels.
        final int flags = resp.readUnsignedByte(off++);
        final int moduleFlags = resp.readUnsignedByte(off++);
        final int output = resp.readUnsignedByte(off++);

        // 0-3: output
        // 4-7: flags
        // 8-F: module flags
        final int value = ((output & 0xF)) | ((flags & 0xF) << 4) | ((moduleFlags & 0xFF) << 8);
        // Stored as bits 32 to 47. Output 0x5, flags 0x3 and module flags 0x01 give 0x0135. Only
        // the low 4 bits of flags are kept, while the log below prints all 8.
        setBits(32, 16, value);

        if (LOG.isLoggable(Level.FINER)) {
            LOG.finer(Codecs.toBinaryWithPrefix(output, 4, "Output: "));
            LOG.finer(Codecs.toBinaryWithPrefix(flags, 8, "Flags: "));
            LOG.finer(Codecs.toBinaryWithPrefix(moduleFlags, 8, "ModuleFlags: "));
        }
    }

    private void parseSlowStatus(final DeviceMessage resp) {
        final int maxChan = CHANNEL_COUNT;
        int off = 4;

        final int size = resp.getPayloadLength();
        // Needs 22 bytes: 4 leading bytes, one current code per channel, then temperature and
        // module flags.
        if (size < off + maxChan + 1 + 1) {
            if (LOG.isLoggable(Level.WARNING)) {
                LOG.warning("Illegal size of slow stat message: " + resp);
            }
            return;
        }

        final ChannelValue[] states = new ChannelValue[1 + maxChan];
        final float limit = overCurrentLimit;

        for (int point = 0; point < maxChan; point++) {
            final int channel = 1 + point;
            final int mantissa = resp.readUnsignedByte(off++);

            final float current = FloatCodec.decodeCurrent(mantissa);
            // Reports the current as a fraction of overCurrentLimit, so 1.25 against 2.5 gives
            // 0.5. A code of 0 decodes to 0 and reports NaN instead.
            setValue(point, (current > 0.0f) ? (current / limit) : Float.NaN);

            // Index 0 holds the temperature and indexes 1 to 16 hold currents, matching the
            // channel numbers from buildChannelList. setValue above uses the 0-based point
            // instead.
            states[channel] = new ChannelValue(channel, current);
        }
        // Half-unit steps: a byte of 50 gives 25.0.
        final float temperature = resp.readUnsignedByte(off++) * 0.5f;

        final int moduleFlags = 0xFF & resp.readUnsignedByte(off++);
        if (LOG.isLoggable(Level.FINER)) {
            LOG.finer(Codecs.toBinaryWithPrefix(moduleFlags, 8, "ModuleFlags: "));
        }

        states[0] = new ChannelValue(0, temperature);
        final ImmutableList infos = ImmutableList.copyOf(states);

        // Adds a new node on every slow status, with all 17 values in one binding.
        addNode(ImmutableList.singleton(DeviceBinding.of(CHANNEL_TYPE, infos)));
    }
}
