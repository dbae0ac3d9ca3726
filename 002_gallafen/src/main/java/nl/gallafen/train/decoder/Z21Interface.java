/*
 * Drives a Z21-family command station over an XpressNet-style transport. It sends requests for
 * serial number, hardware and firmware info, broadcast flags, locomotive speed and functions,
 * accessories, booster power and CV programming. It also decodes the status messages the transport
 * delivers into layout, sensor, booster and measurement updates. The constructor registers
 * handleStatusMessage as the transport callback, so incoming traffic fans out from there to the
 * specific handlers, which report through inherited base-class methods. loadAccessories must run
 * first: it starts the transport and reads hardware info, which sets hardwareType and featureSet.
 * onStartupDone then widens the broadcast flags and starts periodic polling, and onDispose stops
 * it.
 */
package nl.gallafen.train.decoder;

import java.io.EOFException;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.app.Version;
import nl.gallafen.util.Codec;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.train.control.CommandResult;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.EventTimer;
import nl.gallafen.train.control.LocSpeedInfo;
import nl.gallafen.train.control.SpeedStepInfo;
import nl.gallafen.train.accessory.SpeedTable;
import nl.gallafen.train.control.TurnoutCommand;
import nl.gallafen.train.loconet.AddressRange;
import nl.gallafen.train.comm.LnMessage;
import nl.gallafen.train.loconet.SlotMapper;
import nl.gallafen.train.comm.LocoNetOpCode;
import nl.gallafen.train.control.node.MeasureFactory;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.BitMask;
import nl.gallafen.train.model.CvAction;
import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.Listener;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.Measure;
import nl.gallafen.train.model.Polarity;
import nl.gallafen.train.model.SparseTable;
import nl.gallafen.train.model.TimedState;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.VehicleChain;
import nl.gallafen.train.z21.ProductType;
import nl.gallafen.train.control.protocol.MotorolaProtocol;

/**
 * Implementation of the Z/z21.
 */
public final class Z21Interface extends AbstractXpressNetController {
    private static final Logger LOG
            = Logger.getLogger(RocoDecoder.class.getName());

    /**
     * Single-bit masks named by bit position, for example FLAG_BIT17 is 1 << 17. setBroadcastFlags
     * combines them into the flag word, and the system event handlers use FLAG_BIT1, FLAG_BIT2 and
     * FLAG_BIT8 to test status bits.
     */
    private static final int FLAG_BIT0 = 0x01;
    private static final int FLAG_BIT1 = 0x02;
    private static final int FLAG_BIT2 = 0x04;
    private static final int FLAG_BIT8 = 0x100;
    private static final int FLAG_BIT16 = 0x10000;
    private static final int FLAG_BIT17 = 0x20000;
    private static final int FLAG_BIT18 = 0x40000;
    private static final int FLAG_BIT19 = 0x80000;
    private static final int FLAG_BIT24 = 0x1000000;
    private static final int FLAG_BIT25 = 0x2000000;
    private static final int FLAG_BIT26 = 0x4000000;
    private static final int FLAG_BIT27 = 0x8000000;

    /**
     * Range of high booster address words. DEFAULT_ADDRESS uses the base itself, while setBooster
     * accepts only codes strictly above the base up to the limit, so the central unit's own
     * address never gets a CAN track-power command.
     */
    private static final int BOOSTER_BASE = 0xC100;
    private static final int BOOSTER_LIMIT = 0xC1FF;

    /**
     * 29 ascending values from 0 to 124, used only for the 126-step Motorola variants.
     * sendSpeedCommand converts outgoing speeds with toDevice, and toDecoderSteps converts
     * reported speeds back with fromDevice.
     */
    private static final SpeedTable SPEED_STEP_TABLE =
            new SpeedTable(0, 1, 5, 10, 14, 19, 23, 28, 33, 37, 42, 46,
                    51, 55, 60, 65, 69, 74, 78, 83, 87, 92, 97, 101, 106,
                    110, 115, 119, 124);

    public static final int PROTOCOL_VERSION = 29;

    /**
     * Identifier of the central unit itself. System events, booster system state samples and the
     * node returned by logUnsupported are all reported under this address, and the hardware label
     * is stored for it in nameStore.
     */
    public static final Identifier DEFAULT_ADDRESS =
            BoosterAddress.createAddress(BOOSTER_BASE, 0);

    /**
     * Runs checkChannels every timerPeriod. It is null when the configured interval is zero or
     * negative, so every use checks for null first.
     */
    private final EventTimer channelTimer;
    private final int timerPeriod;
    /**
     * Threshold from the switch-acknowledgement setting. accessoryAckType sends SW_REQ when it is
     * 0 or the address lies below it, and SW_ACK otherwise.
     */
    private final int accessoryOffset;
    /**
     * Addresses that onUpdate walks through, blinking each one via blinkFeedback.
     */
    private final AddressRange feedbackProvider;
    /**
     * Selects how handleMultiSense reads the address word: an 11-bit address plus a polarity bit
     * when true, a 12-bit address with unknown polarity when false.
     */
    private final boolean multiSenseLong;
    private final XBusHandler transport;
    /**
     * Collects booster identifiers and names; whenever it reports a change, the resulting
     * buildConfig is published.
     */
    private final BoosterNames nameStore;
    /**
     * Holds the "name", "serial" and "version" entries shown for the central node. logUnsupported
     * copies it into a new HashMap, so the node gets a snapshot rather than the live map.
     */
    private final ConcurrentHashMap infoMap;
    /**
     * Measure definitions for the detected product type, replaced by handleHardwareInfo. It is
     * volatile so that readers on other threads see the replacement list.
     */
    private volatile ImmutableList<MeasureFactory> featureSet = ImmutableList.empty();
    /**
     * Stays UNKNOWN until a hardware info reply arrives. checkChannels uses it to choose booster
     * polling over system data polling, and handleBoosterSystemState uses it to choose the dual or
     * single sample layout.
     */
    private volatile ProductType hardwareType = ProductType.UNKNOWN;
    /**
     * Starts at Integer.MAX_VALUE, meaning no limit, and handleInputReport lowers it to the
     * smallest LocoNet feedback address reported. handleFeedbackMessage stops applying bits at
     * this address, and onUpdate polls group 0 only when it is at least 80 and group 1 only when
     * at least 160.
     */
    private volatile int feedbackLimit = Integer.MAX_VALUE;

    /**
     * Creates a new instance.
     *
     * @param connection the connection
     * @param settings   the settings
     */
    public Z21Interface(Connection connection, Z21Settings settings) {
        super(settings);
        timerPeriod = settings.getEventInterval();
        // The timer exists only for a positive interval, so a zero setting disables periodic
        // polling entirely.
        channelTimer = (timerPeriod > 0) ? new EventTimer(
                "Channel timer", this::checkChannels) : null;
        accessoryOffset = settings.getSwitchAcknowledgement();
        feedbackProvider = settings.getFeedbackReportAddress();
        multiSenseLong = settings.isRailComPolarityAvailable();
        // Every message the handler delivers is cast to XpressNetMessage and routed by
        // handleStatusMessage, so any other message type would fail the cast.
        transport = new XBusHandler(connection, settings.getSettings(),
                message -> handleStatusMessage((XpressNetMessage) message));
        nameStore = new BoosterNames();
        // "name" is preset to a generic label so the node has a name even when no hardware info
        // reply ever arrives; handleHardwareInfo overwrites it with the product label.
        infoMap = new ConcurrentHashMap<>(5);
        infoMap.put("name", "Z/z21");
    }

    protected XBusHandler getTransport() {
        return transport;
    }

    @Override
    protected boolean supportsLocTimer() {
        return false;
    }

    @Override
    protected void loadAccessories() {
        // Order matters: the transport must be running before the blocking receive calls below.
        // Broadcast flags are sent with false here to request a reduced set while loading;
        // onStartupDone repeats the call with true.
        transport.start();
        readSerialNumber();
        readHardwareInfo();
        requestVersionInfo();
        setBroadcastFlags(false);
    }

    @Override
    protected void onStartupDone() {
        // Base startup completes first, then the full broadcast flag set is requested and periodic
        // polling begins.
        super.onStartupDone();
        setBroadcastFlags(true);
        startChannelTimer();
    }

    @Override
    protected void onDispose() {
        cancelChannelTimer();
        super.onDispose();
    }

    @Override
    protected void onInit() {
        // A logoff is sent before the base initialisation runs.
        sendLogoff();
        super.onInit();
    }

    private void startChannelTimer() {
        if (channelTimer != null) {
            if (timerPeriod > 0) {
                channelTimer.start(timerPeriod);
            }
        }
    }

    /**
     * Timer task: booster products are polled for booster system state, all others for system
     * data, and the replies go through the same handlers as broadcast events. EOFException and
     * IOException stop the timer and are reported through handleError, while any other exception
     * is only logged so the timer keeps running.
     */
    private void checkChannels() {
        try {
            if (hardwareType.isBooster()) {
                pollBoosterSystemState();
            } else {
                pollSystemData();
            }
        } catch (EOFException e) {
            cancelChannelTimer();
            handleError(e);
        } catch (IOException e) {
            cancelChannelTimer();
            LOG.warning("Channels could not be checked:" + e);
            handleError(e);
        } catch (Exception e) {
            LOG.severe("Unexpected exception in channel timer task:" + e);
        }
    }

    private void cancelChannelTimer() {
        if (channelTimer != null) {
            if (!channelTimer.isIdle()) {
                channelTimer.stop(50);
                LOG.fine("Channel timer canceled");
            }
        }
    }

    /**
     * Builds a group with a single node at DEFAULT_ADDRESS, carrying a snapshot of infoMap and the
     * current featureSet.
     */
    @Override
    protected nl.gallafen.train.node.NodeGroup
    logUnsupported(String name) {
        return nl.gallafen.train.node.NodeGroup.of(name, nl.gallafen.train.node.Node.of(DEFAULT_ADDRESS,
                new HashMap(infoMap), featureSet));
    }

    /**
     * Blocking request: a reply's first dword becomes the serial, logged in hex and stored under
     * "serial". With no reply, reportDropped is called instead.
     */
    private void readSerialNumber() {
        LOG.finer("Retrieving serial number");
        XpressNetMessage response = transport.receive(
                XpressNetMessage.createShort(Opcode2.GET_SERIAL));
        if (response != null) {
            int serial = response.getDword(0);
            if (LOG.isLoggable(Level.CONFIG)) {
                LOG.config(Codec.toHexPadded(serial, 4, "Serial: 0x"));
            }
            infoMap.put("serial", serial);
        } else {
            reportDropped();
        }
    }

    /**
     * When the hardware info request gets no reply, falls back to an XpressNet firmware request.
     * That reply is accepted only when its opcode is EXTRA3 and byte 1 echoes the requested 0x0A.
     */
    private void readHardwareInfo() {
        XpressNetMessage response = transport.receive(
                XpressNetMessage.createShort(Opcode2.GET_HWINFO));
        if (response != null) {
            handleHardwareInfo(response);
        } else {
            XpressNetMessage firmware = transport.request(Opcode.EXTRA1, 0x0A);
            if (firmware != null && firmware.getOpcode() == Opcode.EXTRA3) {
                if (firmware.getByte(1) == 0x0A) {
                    handleFirmwareInfo(firmware);
                }
            }
        }
    }

    /**
     * Builds the broadcast flag word. Example: at startup with feedbacks and boosters, 0x01 |
     * 0x100 | 0x10000 | 0x02 | 0x80000 | 0x1000000 | 0x20000 gives 0x10B0103. While loading with
     * feedbacks and no boosters it is 0x01 | 0x100 | 0x1000000 = 0x1000101. At startup, feedbacks
     * take precedence over vehicles.
     */
    private void setBroadcastFlags(boolean onStartup) {
        int flags = FLAG_BIT0 | FLAG_BIT8;
        if (onStartup) {
            flags |= FLAG_BIT16;
            if (hasFeedbacks()) {
                flags |= (FLAG_BIT1 | FLAG_BIT19 | FLAG_BIT24);
            } else if (hasVehicles()) {
                flags |= FLAG_BIT24;
            }
        } else if (hasFeedbacks()) {
            flags |= FLAG_BIT24;
        }
        // The booster bit is added in both phases, independent of the feedback and vehicle choice.
        if (hasBoosters()) {
            flags |= FLAG_BIT17;
        }
        transport.forward(XpressNetMessage.createWithDword(Opcode2.SET_BROADCAST_FLAGS,
                flags));
    }

    private void sendLogoff() {
        transport.forward(XpressNetMessage.createShort(Opcode2.LOGOFF));
    }

    /**
     * feedbackLimit is read once into a local so both group checks use the same value even if a
     * LocoNet report lowers it meanwhile. Each address in feedbackProvider then costs 500 ms of
     * pauses, so this call blocks for that long per address before the CAN detector request goes
     * out.
     */
    @Override
    public void onUpdate() {
        int feedback = feedbackLimit;
        if (feedback >= 80) {
            sendOpsCommand(0);
        }
        if (feedback >= 160) {
            sendOpsCommand(1);
        }
        feedbackProvider.forEachAddress(this::blinkFeedback);
        sendCanDetectorRequest();
    }

    /**
     * Converts the 1-based feedback address to the 0-based output index, then sends the red side
     * and the green side with on set to false, pausing 250 ms after each.
     */
    private void blinkFeedback(int address) {
        int index = address - 1;
        sendAccessoryOutput(index, AccessoryColor.RED, false);
        pause(250);
        sendAccessoryOutput(index, AccessoryColor.GREEN, false);
        pause(250);
    }

    /**
     * Replies to this request arrive as CAN_DETECTOR broadcasts and are decoded by
     * handleCanFeedback.
     */
    public void sendCanDetectorRequest() {
        transport.send(XpressNetMessage.createWithData(Opcode2.CAN_DETECTOR,
                0x00, 0x00, 0xD0));
    }

    /**
     * Requests RM-bus data for one group and waits for the reply. handleFeedbackMessage maps group
     * g to addresses starting at g * 80; a null reply is ignored.
     */
    public void sendOpsCommand(int group) {
        XpressNetMessage response
                =  transport.receive(XpressNetMessage.createWithByte(Opcode2.RMBUS_DATA, group));
        if (response != null) {
            handleFeedbackMessage(response);
        }
    }

    /**
     * A missing reply is silently ignored; a reply is handled exactly like an unsolicited system
     * event.
     */
    private void pollSystemData() throws IOException {
        XpressNetMessage response = transport.receive(
                XpressNetMessage.createShort(Opcode2.SYSTEM_DATA));
        if (response != null) {
            handleSystemEvent(response);
        }
    }

    /**
     * Same pattern as pollSystemData, for booster products; the reply is decoded by
     * handleBoosterSystemState.
     */
    private void pollBoosterSystemState() throws IOException {
        XpressNetMessage response = transport.receive(
                XpressNetMessage.createShort(Opcode2.BOOSTER_SYSTEMSTATE_GETDATA));
        if (response != null) {
            handleBoosterSystemState(response);
        }
    }

    /**
     * Acts only on valid identifiers with a power command. The high address word selects the
     * booster, and the track power byte is 0xFF for on and 0x00 for off; anything outside the
     * booster range is silently skipped.
     */
    @Override
    public final void setBooster(Accessory accessory, ControlAction direction) {
        Identifier identifier = accessory.getIdentifier();
        if (identifier.isValid() && direction.isPowerCommand()) {
            int boosterCode = BoosterAddress.getAddressHigh(identifier);
            if (boosterCode > BOOSTER_BASE && boosterCode <= BOOSTER_LIMIT) {
                int state = direction.isOn() ? 0xFF : 0x00;
                transport.forward(XpressNetMessage.createWithWordAndByte(
                        Opcode2.CAN_BOOSTERSTATE_SET_TRACKPOWER,
                        boosterCode, state));
            }
        }

    }

    /**
     * Returns the text starting at payload offset 2, but only when the payload is longer than 2
     * bytes and its first word echoes the requested code. For example, a request for 0xC101 needs
     * word 0 to read 0xC101; otherwise, or with no reply, the result is null.
     */
    public final String getBoosterDescription(int boosterCode) throws IOException {
        XpressNetMessage response = transport.receive(XpressNetMessage.createWithWordLe(
                Opcode2.CAN_BOOSTER_GET_DESCRIPTION, boosterCode));
        if (response != null) {
            if (response.getPayloadLength() > 2 && response.getWord(0) == boosterCode) {
                return response.getString(2);
            }
        }
        return null;
    }

    @Override
    public void getVehicle(Locomotive loc) {
        // The consist address is masked to 14 bits and split into bytes; for example, address 1234
        // (0x4D2) goes out as 0x04 and 0xD2.
        int address = loc.getConsist().getAddress() & 0x3FFF;
        XpressNetMessage response = transport.request(Opcode.GET_LOCOMOTIVE,
                0xF0, address >>> 8, address & 0xFF);
        // Only a LOC_INFO reply is decoded; a null or other reply is just logged, so the caller
        // gets no error.
        if (response != null && response.getOpcode() == Opcode.LOC_INFO) {
            handleLocInfo(response);
        } else {
            LOG.warning("Wrong message received for getVehicle: " + response);
        }
    }

    @Override
    public void getAccessory(TrackElement element) {
        // Paired outputs walk the linked address list and query each address with ACCESSORY_INFO.
        // Other outputs query only the first address, using the longer GET_ACCESSORY_INFO form
        // with a trailing 0 byte.
        if (element.getOutputDevice().isPaired()) {
            final Opcode responseCode = Opcode.ACCESSORY_INFO;
            Address3 address = element.getAddresses();
            while (address != null) {
                // Converts the 1-based address to a wire index; for example, address 1 with an
                // offset of 0 gives index 0. handleAccessoryInfo reverses this with + 1 - offset.
                int index = address.getAddress().getNumber() + getActiveAddressOffset() - 1;
                XpressNetMessage response = transport.request(
                        responseCode, (index >>> 8), (index & 0xFF));
                if ((response != null) && (response.getOpcode() == responseCode)) {
                    handleAccessoryInfo(response);
                } else {
                    LOG.warning("Unexpected response: " + response);
                }
                address = address.getNext();
            }
        } else {
            // count holds the first address number, not a count; 0 or a missing address list sends
            // no request at all.
            int count = element.getAddresses() != null ? element.getAddresses().getAddress().getNumber() : 0;
            if (count > 0) {
                final Opcode responseCode = Opcode.GET_ACCESSORY_INFO;
                int index = count + getActiveAddressOffset() - 1;
                XpressNetMessage response = transport.request(
                        responseCode, (index >>> 8), (index & 0xFF), 0);
                // The reply is matched with hasSameCode rather than identity, unlike the paired
                // branch above.
                if ((response != null) && response.getOpcode().hasSameCode(responseCode)) {
                    handleExtAccessoryInfo(response);
                } else {
                    LOG.warning("Unexpected response: " + response);
                }
            }
        }
    }

    /**
     * Forwards only values below 256 to updateLocSpeed; canWriteFunction passes its encoded
     * address through here.
     */
    @Override
    protected final void onLocSpeed(Locomotive loc, int speed) {
        if (speed < 256) {
            updateLocSpeed(loc, speed);
        }
    }

    /**
     * Sends the locomotive mode rather than a speed: DCC maps to 0, Motorola and MFX to 1, and
     * Selectrix to 2. Any other protocol sends nothing.
     */
    @Override
    protected final void sendLocSpeed(Locomotive loc, int address) {
        int mode;
        switch (loc.getProfile2().getProtocol()) {
        case DCC:
            mode = 0;
            break;
        case MOTOROLA:
        case MFX:
            mode = 1;
            break;
        case SELECTRIX:
            mode = 2;
            break;
        default:
            mode = -1;
            break;
        }
        if (mode >= 0) {
            transport.forward(XpressNetMessage.createWithData(
                    Opcode2.SET_LOCOMOTIVE_MODE, address >>> 8, address & 0xFF, mode));
        }
    }

    @Override
    protected final void onAccessoryChanged(nl.gallafen.train.model.decoder.Accessory tableType, int address) {
        // Only addresses below 256 are configured, so for addresses 0 to 255 the high byte sent is
        // always 0.
        if (address < 256) {
            int mode;
            switch (tableType) {
            case DCC:
                mode = 0;
                break;
            case MOTOROLA:
                mode = 1;
                break;
            case SELECTRIX:
                mode = 2;
                break;
            default:
                mode = -1;
                break;
            }
            if (mode >= 0) {
                transport.forward(XpressNetMessage.createWithData(
                        Opcode2.SET_TURNOUT_MODE, address >> 8, address & 0xFF, mode));
            }
        }
    }

    /**
     * Motorola profiles use fixed step codes. M27/M28 use 19 with 126 steps through the table, the
     * old variant uses 16 with 14 steps unscaled, and other variants use 18 with 28 steps,
     * doubling the speed (7 becomes 14). Other profiles take their step count and protocol code
     * from MessageUtil. Bit 7 marks forward, and the transport's result is returned.
     */
    @Override
    protected boolean sendSpeedCommand(
            LocSpeedInfo info, int speed, int addressHigh, int addressLow) {
        int stepCode;
        int speedByte;
        nl.gallafen.train.model.decoder.DecoderConfig profile = info.getConfig();
        if (profile instanceof MotorolaProtocol) {
            MotorolaProtocol variant = (MotorolaProtocol) profile;
            int steps;
            if (variant == MotorolaProtocol.M27_VARIANT || variant == MotorolaProtocol.M28_VARIANT) {
                stepCode = 19;
                steps = 126;
                // Speed 0 is left untouched so a stop is never converted through the table.
                if (speed > 0) {
                    speed = SPEED_STEP_TABLE.toDevice(speed);
                }
            } else if (variant == MotorolaProtocol.OLD_VARIANT) {
                stepCode = 16;
                steps = 14;
            } else {
                stepCode = 18;
                steps = 28;
                if (speed > 0) {
                    speed <<= 1;
                }
            }
            speedByte = MessageUtil.encodeSpeed(speed, steps);
        } else {
            int steps = profile.getSpeedSteps();
            stepCode = MessageUtil.protocolCode(steps);
            speedByte = MessageUtil.encodeSpeed(speed, steps);
        }
        if (info.isForward()) {
            speedByte |= 0x80;
        }
        return transport.sendRequest(Opcode.SET_LOCOMOTIVE, stepCode, addressHigh,
                addressLow, speedByte);
    }

    /**
     * Compares requested function states with the base steps and sends one function command per
     * changed function that exists in the sound group. It returns true if any command reported
     * success. Index 0 covers the base group; any other index covers an extended group starting at
     * that function.
     */
    @Override
    protected boolean canWriteFunction(SpeedStepInfo request, int address, int index) {
        Locomotive loc = request.getLoc();
        int encodedAddress = MessageUtil.encodeAddress(address);
        // The encoded address is passed to onLocSpeed, which acts only when it is below 256.
        onLocSpeed(loc, encodedAddress);
        nl.gallafen.train.model.decoder.DecoderConfig info = request.getConfig();
        int functionLimit = getSession().getLimit(info);
        BitMask bits = request.getBaseSteps();
        SparseTable soundGroup = loc.getSoundGroup();
        boolean changed = false;
        if (index == 0) {
            int turnoutCount = info.getFunctionCount();
            if (turnoutCount > functionLimit) {
                turnoutCount = functionLimit;
            }
            // The loop bound is the smallest of the function count, the session limit and the
            // sound group's last index plus one. For example, a count of 29, a limit of 20 and a
            // last index of 12 check functions 0 to 12.
            int last = soundGroup.last() + 1;
            if (last > turnoutCount) {
                last = turnoutCount;
            }
            for (int i = 0; i < last; i++) {
                // index starts at 0 in this branch and advances with i, so it always equals i
                // here.
                if (soundGroup.get(index) != null) {
                    boolean nu = request.hasStep(index);
                    boolean old = bits.get(index);
                    if (old != nu) {
                        changed |= setFunction(encodedAddress, i, nu);
                    }
                }
                index++;
            }
        } else {
            nl.gallafen.train.control.protocol.SkipPolicy mode = info.getAddressMode();
            int extendedCount = info.getUsableBits();
            if (extendedCount > functionLimit) {
                extendedCount = functionLimit;
            }
            if (mode.isFirstLast()) {
                // In first-last mode the final bit of the group is sent as function 0 and the loop
                // then handles one bit fewer. For example, index 29 with 4 usable bits sends
                // function 32's state as 0, then loops over 29 to 31.
                int last = index + extendedCount - 1;
                if (soundGroup.get(last) != null) {
                    boolean nu = request.hasStep(last);
                    boolean old = bits.get(last);
                    if (old != nu) {
                        changed |= setFunction(encodedAddress, 0, nu);
                    }
                }
                extendedCount--;
            }
            // Non-normal modes shift the remaining functions up by one, so slot 0 stays free for
            // the first-last bit.
            int offset = mode.isNormal() ? 0 : 1;
            for (int i = 0; i < extendedCount; i++) {
                if (soundGroup.get(index) != null) {
                    boolean nu = request.hasStep(index);
                    boolean old = bits.get(index);
                    if (old != nu) {
                        changed |= setFunction(encodedAddress, offset + i, nu);
                    }
                }
                index++;
            }
        }
        return changed;
    }

    /**
     * The value byte carries the function number in its low 6 bits and the state in bit 6; for
     * example, function 5 on gives 0x45. Numbers above 63 wrap because of the mask.
     */
    private boolean setFunction(int address, int index, boolean on) {
        int high = (address >>> 8) & 0xFF;
        int low = address & 0xFF;
        int value = index & 0x3F;
        if (on) {
            value |= 0x40;
        }
        return transport.sendRequest(Opcode.SET_LOCOMOTIVE, 0xF8, high, low, value);
    }

    @Override
    public void releaseVehicle(Locomotive loc, Identifier identifier, Object owner) {
        // Only the locomotive's functions are reset; the identifier and owner do not affect the
        // result.
        resetFunctions(loc);
    }

    @Override
    protected CommandResult sendAccessoryCommand(AccessoryCommand cmd, boolean on) {
        int address = cmd.getAddress();
        // Masking with 0xF9 clears bits 1 and 2 of the output. For example, output 0x07 becomes
        // 0x01, and switching on then adds bit 3 to give 0x09.
        int flags = cmd.getOutput() & 0xF9;
        if (cmd.getProtocol().isBusControlled()) {
            // Bus-controlled protocols go out as a LocoNet switch packet, with bit 0 choosing the
            // red side.
            return sendAccessoryOutput(address, AccessoryColor.ofRedFlag((flags & 0x01) != 0), on)
                    ? CommandResult.SUCCEEDED : CommandResult.FAILED;
        } else {
            int high = address >>> 8;
            int low = address & 0xFF;
            if (on) {
                flags |= 0x08;
            }
            return transport.sendRequest(Opcode.SET_ACCESSORY2, high, low, flags)
                    ? CommandResult.SUCCEEDED : CommandResult.FAILED;
        }
    }

    @Override
    protected boolean sendRequest(TurnoutCommand cmd, boolean on) {
        // Turnout numbers are 1-based, so the offset is added and 1 subtracted. For example,
        // address 10 with an offset of 4 gives wire address 13; thrown gives 0x81, and switching
        // on gives 0x89.
        int offset = cmd.hasOffset() ? addressOffset : 0;
        int address = cmd.getAddress().getNumber() + offset - 1;
        // Bit 7 is always set, and bit 0 selects the thrown output. isThrownLong or isThrown
        // is chosen by longAddresses.
        int flags = (longAddresses ? cmd.isThrownLong() : cmd.isThrown()) ? 0x81 : 0x80;
        if (cmd.isBusControlled()) {
            return sendAccessoryOutput(
                    address, AccessoryColor.ofRedFlag((flags & 0x01) != 0), on);
        } else {
            if (on) {
                flags |= 0x08;
            }
            return transport.sendRequest(Opcode.SET_ACCESSORY2, address >>> 8,
                    address & 0xFF, flags);
        }
    }

    /**
     * With accessoryOffset 0 every address uses SW_REQ; otherwise addresses from the offset upward
     * use SW_ACK. The choice uses the unmasked address, before the 11-bit truncation.
     */
    private LocoNetOpCode accessoryAckType(int address) {
        return (accessoryOffset == 0 || address < accessoryOffset)
                ? LocoNetOpCode.SW_REQ : LocoNetOpCode.SW_ACK;
    }

    private boolean sendAccessoryOutput(int address, AccessoryColor index, boolean on) {
        // The accessory packet keeps an 11-bit address in bits 0 to 10, uses bit 11 for the output
        // state and bit 12 for the selected side. Address 5, green side, on therefore gives 0x1805
        // when AccessoryColor reports isOn for that side.
        int bits = address & 0x7FF;
        if (index.isOn()) {
            bits |= 0x1000;
        }
        // Addresses above 11 bits are truncated by the mask, so 2049 is sent as address 1. The
        // method returns true without checking any reply.
        if (on) {
            bits |= 0x800;
        }
        LnMessage packet = LnMessage.newTwoByteWithArg(
                accessoryAckType(address), bits);
        transport.forward(XpressNetMessage.createFromPacketData(packet));
        return true;
    }

    @Override
    protected boolean checkAspect(TrackElement signal, int address, int value) {
        // isSettable is called only for direct-DCC accessories because of the short-circuit. It
        // sends the extended accessory command, and since it returns false the combined result is
        // false in every case.
        return findAccessoryOf(signal).isDirectDcc() && isSettable(address, value);
    }

    @Override
    protected boolean isSettable(int address, int value) {
        // The wire index is the address plus 3; handleExtAccessoryInfo subtracts 3 from replies to
        // map them back.
        int index = address + 3;
        transport.forward(XpressNetMessage.createFromXbusPrefix(
                Opcode.SET_ACCESSORY_EXT, index >>> 8, index & 0xFF, value, 0));
        return false;
    }

    @Override
    protected XpressNetMessage createCvRead(int cv) {
        // CV numbers are 1-based, while the wire uses a 0-based index split into high and low
        // bytes. CV 1 becomes 0x00 0x00 and CV 257 becomes 0x01 0x00.
        int index = cv - 1;
        return XpressNetMessage.createFromXbusPrefix(Opcode.CV_WRITE, 0x11,
                index >> 8, index & 0xFF);
    }

    @Override
    protected XpressNetMessage createCvWrite(int cv, int value) {
        // Same 0-based index split as createCvRead, with sub-code 0x12 and the value byte
        // appended.
        int index = cv - 1;
        return XpressNetMessage.createFromXbusPrefix(Opcode.CV_WRITEX, 0x12,
                index >> 8, index & 0xFF, value);
    }

    @Override
    protected void programPomCv(int address, int cv, CvAction action) {
        // Programming on the main uses selector 0x30, the encoded vehicle address and a 0-based
        // CV. Actions that use a value wait for a reply; writes are sent without waiting, and a
        // failed send is reported as result -1.
        XpressNetMessage message = createPomMessage(0x30,
                MessageUtil.encodeAddress(address), cv - 1, action);
        if (action.usesValue()) {
            // read CV data
            XpressNetMessage response = transport.receive(message);
            handleCvResponse(response, address, cv);
        } else {
            // write CV data
            boolean sent = transport.send(message);
            if (sent) {
                LOG.config("POM write vehicle succeeded");
            } else {
                onVehicleCvResult(address, cv, -1);
            }
        }
    }

    @Override
    protected void programCv(int address, int cv, CvAction action) {
        // Service-mode programming waits up to 8000 ms for the reply. When createCvMessage yields
        // null, nothing is sent and the result is reported as -1.
        XpressNetMessage message = createCvMessage(cv, action);
        if (message != null) {
            XpressNetMessage response = transport.sendAndReceive(message, 8000);
            handleCvResponse(response, address, cv);
        } else {
            onVehicleCvResult(address, cv, -1);
        }
    }

    @Override
    protected void programAccessoryCv(int address, int cv, CvAction action) {
        // The index is shifted left once here and once more in the packed value, with bit 3 always
        // set. For example, address 1 with offset 0 gives 0x08, address 2 gives 0x0A, and address
        // 5 gives 0x18.
        int index = (address + getAddressOffset() - 1) << 1;
        XpressNetMessage message = createPomMessage(0x31,
                ((index << 1) & 0xFFF0) | 0x08 | (index & 0x07),
                cv - 1, action);
        if (action.usesValue()) {
            // read CV data
            XpressNetMessage response = transport.receive(message);
            handleAccessoryCvResponse(response, address, cv);
        } else {
            // write CV data
            boolean sent = getTransport().send(message);
            if (sent) {
                LOG.config("POM write accessory succeeded");
            } else {
                onAccessoryCvResult(address, cv, -1);
            }
        }
    }

    @Override
    protected void programCvFallback(int address, int cv, CvAction action) {
        // Same flow as programCv, but results are reported as accessory CV results.
        XpressNetMessage message = createCvMessage(cv, action);
        if (message != null) {
            XpressNetMessage response = transport.sendAndReceive(message, 8000);
            handleAccessoryCvResponse(response, address, cv);
        } else {
            onAccessoryCvResult(address, cv, -1);
        }
    }

    @Override
    protected int encodeBitOp(int index, boolean on) {
        // The low three bits select the bit position and bit 3 carries the value; for example,
        // index 10 with on gives 0x0A.
        index &= 0x07;
        if (on) {
            index |= 0x08;
        }
        return index;
    }

    private void handleStatusMessage(XpressNetMessage message) {
        // Dispatches on the header code decoded from the message. LOCONET_TX echoes are ignored,
        // and unknown codes are only logged.
        Opcode2 code = Opcode2.fromCode(message.decodeValue());
        switch (code) {
        case XBUS:
            handleLocMessage(message);
            break;
        case RMBUS_EVENT:
            handleFeedbackMessage(message);
            break;
        case SYSTEM_EVENT:
            handleSystemEvent(message);
            break;
        case RAILCOM_EVENT:
            handleRailComEvent(message);
            break;
        case LOCONET_RX:
        case LOCONET_LAN:
            handleLocoNetMessage(message);
            break;
        case LOCONET_TX:
            break;
        case LOCONET_DETECTOR:
            handleLocoNetDetector(message);
            break;
        case CAN_DETECTOR:
            handleCanFeedback(message);
            break;
        case BOOSTER_SYSTEMSTATE_DATACHANGED:
            handleBoosterSystemState(message);
            break;
        case CAN_BOOSTERSTATE_DATACHANGED:
            handleBoosterState(message);
            break;
        default:
            logUnhandled(message);
            break;
        }
    }

    private void handleLocMessage(XpressNetMessage message) {
        // XpressNet-framed replies. SERVICEX CV replies are reported with address 0, and any other
        // opcode goes to the base class dispatcher.
        switch (message.getOpcode()) {
        case ACCESSORY_INFO:
            handleAccessoryInfo(message);
            break;
        case LOC_INFO:
            handleLocInfo(message);
            break;
        case SERVICEX:
            handleServiceCvReply(message, 0);
            break;
        default:
            dispatchMessage(message);
            break;
        }
    }

    @Override
    protected void handleServiceCvReply(XpressNetMessage message, int address) {
        // Only SERVICEX messages with sub-code 0x14 are accepted; byte 2 plus one gives the CV
        // number and byte 4 gives its value.
        if (message.getOpcode() == Opcode.SERVICEX && message.getByte(1) == 0x14) {
            int result = message.getByte(2);
            onVehicleCvResult(address, result + 1,
                    message.getByte(4));
        } else {
            LOG.warning("Incorrect vehicle CV message:" + message);
        }
    }

    @Override
    protected void handleAccessoryCvReply(XpressNetMessage message, int address) {
        // Same layout as handleServiceCvReply, reported as an accessory CV result.
        if (message.getOpcode() == Opcode.SERVICEX && message.getByte(1) == 0x14) {
            int result = message.getByte(2);
            onAccessoryCvResult(address, result + 1,
                    message.getByte(4));
        } else {
            LOG.warning("Incorrect accessory CV message:" + message);
        }
    }

    private void handleHardwareInfo(XpressNetMessage message) {
        // Requires exactly 8 payload bytes. The low two bytes of the version dword are read as
        // two-digit BCD; for example, 0x0143 gives major 0x01 = 1 and minor 0x43 = 4 * 10 + 3 =
        // 43, so version 1.43.
        if (message.getPayloadLength() == 8) {
            int hardwareCode = message.getDword(0);
            int versionWord = message.getDword(4);
            int major = (versionWord >> 8) & 0xFF;
            int minor = versionWord & 0xFF;
            Version version = Version.of(
                    (major >>> 4) * 10 + (major & 0x0F),
                    (minor >>> 4) * 10 + (minor & 0x0F));
            ProductType type = ProductType.fromCode(hardwareCode);
            hardwareType = type;
            infoMap.put("name", type.getLabel());
            infoMap.put("version", version);
            featureSet = sensorSpecsFor(type);
            setInterface(version);
            // The booster config is published only when setName reports a change, so repeating the
            // same hardware info publishes nothing.
            if (hasBoosters()) {
                if (nameStore.setName(DEFAULT_ADDRESS, type.getLabel())) {
                    publish(nameStore.buildConfig());
                }
            }
        } else {
            LOG.warning("Incorrect hardware message:" + message);
        }
    }

    private void handleFirmwareInfo(XpressNetMessage message) {
        // Requires exactly 5 payload bytes; bytes 2 and 3 hold BCD major and minor numbers,
        // decoded as in handleHardwareInfo.
        if (message.getPayloadLength() == 5) {
            int big = message.getByte(2);
            int small = message.getByte(3);
            Version version = Version.of(
                    (big >>> 4) * 10 + (big & 0x0F),
                    (small >>> 4) * 10 + (small & 0x0F));
            infoMap.put("version", version);
            setInterface(version);
        } else {
            LOG.warning("Incorrect firmware message:" + message);
        }
    }

    /**
     * Handles a locomotive info response.
     *
     * @param message the response message
     */
    protected final void handleLocInfo(XpressNetMessage message) {
        // Bytes 1 and 2 give a 14-bit slot, the low 3 bits of byte 3 give the step mode, and bit 7
        // of byte 4 gives the direction.
        int slot = ((message.getByte(1) << 8) | message.getByte(2)) & 0x3FFF;
        int steps = MessageUtil.decodeSteps(message.getByte(3) & 0x07);
        int speedByte = message.getByte(4);
        int speed = MessageUtil.decodeSpeed(speedByte & 0x7F, steps);
        Direction2 dir = (speedByte & 0x80) != 0 ? Direction2.FORWARD : Direction2.BACKWARD;
        // Get function bits.
        int functionByte = message.getByte(5);
        // Bit 4 of byte 5 becomes function 0 and its low nibble becomes functions 1 to 4. Bytes 6,
        // 7 and 8 fill bits 5 to 12, 13 to 20 and 21 to 28. For example, byte 5 = 0x11 sets bits 0
        // and 1.
        long funcBits = (((long) ((functionByte & 0x10) >>> 4) | (((functionByte & 0x0F) << 1)))
                | (message.getByte(6) << 5)
                | (message.getByte(7) << 13)
                | (message.getByte(8) << 21));
        // The route position decides the update. Position 0 is the lead, which gets speed and
        // direction when enabled plus all function bits. A later position gets function bits
        // starting at position minus one. Negative positions change nothing.
        forEachVehicle(slot, (java.util.function.Consumer<Locomotive>) loc -> {
            nl.gallafen.train.model.AddressList route = loc.getRoute();
            if (route != null) {
                int token = route.indexOf(slot);
                if (token == 0) {
                    if (loc.isEnabled()) {
                        updateValue(loc, toDecoderSteps(loc, speed), dir);
                    }
                    setFunctionBits(loc, funcBits);
                } else if (token > 0) {
                    setFunctionBitsFrom(loc, token - 1, funcBits);
                }
            }
        });
    }

    /**
     * Reverses the scaling in sendSpeedCommand. Zero and negative values pass unchanged, M27/M28
     * go through the table, and other non-old Motorola variants are halved rounding up, so 14
     * becomes 7 and 15 becomes 8. Non-Motorola profiles pass unchanged.
     */
    private static int toDecoderSteps(Locomotive loc, int speed) {
        if (speed <= 0) {
            return speed;
        } else {
            nl.gallafen.train.model.decoder.DecoderConfig profile = loc.getProfile2();
            if (profile instanceof MotorolaProtocol) {
                MotorolaProtocol variant = (MotorolaProtocol) profile;
                if (variant == MotorolaProtocol.M27_VARIANT || variant == MotorolaProtocol.M28_VARIANT) {
                    speed = SPEED_STEP_TABLE.fromDevice(speed);
                } else if (variant != MotorolaProtocol.OLD_VARIANT) {
                    speed = (speed + 1) >> 1;
                }
            }
            return speed;
        }
    }

    /**
     * Handles an accessory info response.
     *
     * @param message the response message
     */
    protected final void handleAccessoryInfo(XpressNetMessage message) {
        // Reverses the index computed in getAccessory: wire index plus one, minus the active
        // offset.
        int address = message.getByte(1) + 1 - getActiveAddressOffset();
        int flags = message.getByte(3);
        notifyTurnout(address, flags, false);
    }

    private void handleFeedbackMessage(XpressNetMessage message) {
        int length = message.getPayloadLength();
        // The payload must be 11 bytes: a group byte plus 10 data bytes. Each data byte covers 8
        // addresses starting at group * 80, so group 1 covers addresses 80 to 159, and applying
        // stops at feedbackLimit.
        if (length == 11) {
            int last = length - 1;
            int group = message.getByte(0);
            // Raw indexing skips the header and the group byte, so it starts at the first data
            // byte.
            int index = message.getHeaderSize() + 1;
            int k = 0;
            for (int address = group * 80, limit = feedbackLimit;
                 k < last && address < limit; address += 8, k++) {
                applyMask(address, message.getRaw(index++), 8);
            }
        } else {
            LOG.warning("Incorrect size of feedback message:" + message);
        }
    }

    private void handleSystemEvent(XpressNetMessage message) {
        // Needs at least 16 bytes. Voltages and currents arrive in thousandths and are divided by
        // 1000, while temperature is used as is. Bit 2 is tested before bit 1, so an alarm wins
        // over off.
        if (message.getPayloadLength() >= 16) {
            float supply = message.getWord(0) / 1000f;
            float track = message.getWord(2) / 1000f;
            float filteredCurrent = message.getWord(4) / 1000f;
            int temperature = message.getWord(6);
            float mainVoltage = message.getWord(8) / 1000f;
            float trackCurrent = message.getWord(10) / 1000f;
            int flags = message.getDword(12);
            ControlAction state;
            if ((flags & FLAG_BIT2) != 0) {
                state = ControlAction.ALARM;
            } else if ((flags & FLAG_BIT1) != 0) {
                state = ControlAction.OFF;
            } else {
                state = ControlAction.ON;
            }
            if ((flags & 0x20) != 0) {
                LOG.config("In programming mode");
            }
            if ((flags & FLAG_BIT8) != 0) {
                LOG.config("Temperature too high " + temperature + " C");
            }
            if ((flags & 0x200) != 0) {
                LOG.config("Voltage too low " + mainVoltage + " mV");
            }
            // Besides looking up the boosters, this also sets the booster direction for the
            // central unit.
            ImmutableList<Accessory> accessories = findAccessories(DEFAULT_ADDRESS, state);
            if (!accessories.isEmpty()) {
                Listener listener = Listener.of(trackCurrent, supply, temperature);
                accessories.forEach(accessory -> accessory.setType(listener));
            }
            // The sensor indexes must match the MeasureFactory indexes from sensorSpecsFor, so 2 and 4
            // are not used on single-output units.
            ImmutableList<nl.gallafen.train.control.node.Sample> data = ImmutableList.of(
                    new nl.gallafen.train.control.node.Sample(0, mainVoltage),
                    new nl.gallafen.train.control.node.Sample(1, trackCurrent),
                    new nl.gallafen.train.control.node.Sample(3, filteredCurrent),
                    new nl.gallafen.train.control.node.Sample(5, supply),
                    new nl.gallafen.train.control.node.Sample(6, track),
                    new nl.gallafen.train.control.node.Sample(7, temperature));
            notifyAspects(ImmutableList.singleton(nl.gallafen.train.node.DeviceInfo2.of(DEFAULT_ADDRESS, data)));
        } else {
            LOG.warning("Incorrect size of system event:" + message);
        }
    }

    /**
     * Needs at least 24 bytes, with the status flags in word 18. Dual booster products report both
     * outputs at indexes 0 to 8, while single units use only 0, 1, 3, 5 and 7, matching
     * sensorSpecsFor.
     */
    private void handleBoosterSystemState(XpressNetMessage message) {
        if (message.getPayloadLength() >= 24) {
            int voltage1 = message.getWord(0);
            int voltage2 = message.getWord(2);
            int current1 = message.getWord(4);
            int current2 = message.getWord(6);
            int temperature1 = message.getWord(8);
            int temperature2 = message.getWord(10);
            int supply = message.getWord(12);
            float track1 = message.getWord(14);
            float track2 = message.getWord(16);
            int flags = message.getWord(18);
            if ((flags & FLAG_BIT8) != 0) {
                int max = Math.max(temperature1, temperature2);
                LOG.config("Temperature too high " + max + " C");
            }
            if ((flags & 0x200) != 0) {
                LOG.config("Voltage too low " + supply / 1000f + " mV");
            }
            if ((flags & 0x4000) != 0) {
                LOG.config("Short circuit 1");
            }
            if ((flags & 0x800) != 0) {
                LOG.config("Short circuit 2");
            }
            ImmutableList<nl.gallafen.train.control.node.Sample> data;
            if (hardwareType.isDualBooster()) {
                data = ImmutableList.of(
                        new nl.gallafen.train.control.node.Sample(0, supply / 1000f),
                        new nl.gallafen.train.control.node.Sample(1, track1 / 1000f),
                        new nl.gallafen.train.control.node.Sample(2, track2 / 1000f),
                        new nl.gallafen.train.control.node.Sample(3, current1 / 1000f),
                        new nl.gallafen.train.control.node.Sample(4, current2 / 1000f),
                        new nl.gallafen.train.control.node.Sample(5, voltage1 / 1000f),
                        new nl.gallafen.train.control.node.Sample(6, voltage2 / 1000f),
                        new nl.gallafen.train.control.node.Sample(7, temperature1),
                        new nl.gallafen.train.control.node.Sample(8, temperature2));
            } else {
                data = ImmutableList.of(
                        new nl.gallafen.train.control.node.Sample(0, supply / 1000f),
                        new nl.gallafen.train.control.node.Sample(1, track1 / 1000f),
                        new nl.gallafen.train.control.node.Sample(3, current1 / 1000f),
                        new nl.gallafen.train.control.node.Sample(5, voltage1 / 1000f),
                        new nl.gallafen.train.control.node.Sample(7, temperature1));
            }
            notifyAspects(ImmutableList
                    .singleton(nl.gallafen.train.node.DeviceInfo2.of(DEFAULT_ADDRESS, data)));
        } else {
            LOG.warning("Incorrect size of system event:" + message);
        }
    }

    /**
     * Each MeasureFactory pairs a sample index with ascending thresholds and an equally long scale
     * array. The indexes must match those used in handleSystemEvent and handleBoosterSystemState,
     * or samples land on the wrong measure.
     */
    private static ImmutableList<MeasureFactory>
    sensorSpecsFor(ProductType type) {
        nl.gallafen.chart.Scale[] status2 = {nl.gallafen.chart.Scale.LOW, nl.gallafen.chart.Scale.MEDIUM,
                nl.gallafen.chart.Scale.HIGH, nl.gallafen.chart.Scale.MEDIUM, nl.gallafen.chart.Scale.LOW};
        nl.gallafen.chart.Scale[] status3 = {nl.gallafen.chart.Scale.HIGH, nl.gallafen.chart.Scale.MEDIUM, nl.gallafen.chart.Scale.LOW};
        nl.gallafen.chart.Scale[] status4 = {nl.gallafen.chart.Scale.TOP, nl.gallafen.chart.Scale.PEAK, nl.gallafen.chart.Scale.MAX};
        return switch (type) {
            case Z21_SMALL,
                    Z21_START,
                    Z21_SINGLE_BOOSTER -> ImmutableList.of(
                    nl.gallafen.train.control.node.MeasureFactory.of(0, Measure.VOLTAGE_SUPPLY,
                            new float[]{12, 15, 22, 24, 28}, status2),
                    nl.gallafen.train.control.node.MeasureFactory.of(1, Measure.VOLTAGE_TRACK,
                            new float[]{10, 12, 19, 24, 28}, status2),
                    nl.gallafen.train.control.node.MeasureFactory.of(3, Measure.CURRENT_FILTERED,
                            new float[]{2, 2.5f, 3.5f}, status3),
                    nl.gallafen.train.control.node.MeasureFactory.of(5, Measure.CURRENT_MAIN,
                            new float[]{2, 2.5f, 3.5f}, status3),
                    nl.gallafen.train.control.node.MeasureFactory.of(7, Measure.TEMPERATURE,
                            new float[]{40, 60, 100}, status4));
            case Z21_DUAL_BOOSTER -> ImmutableList.of(
                    nl.gallafen.train.control.node.MeasureFactory.of(0, Measure.VOLTAGE_SUPPLY,
                            new float[]{12, 15, 22, 24, 28}, status2),
                    nl.gallafen.train.control.node.MeasureFactory.of(1, Measure.VOLTAGE_TRACK1,
                            new float[]{10, 12, 19, 24, 28}, status2),
                    nl.gallafen.train.control.node.MeasureFactory.of(2, Measure.VOLTAGE_TRACK2,
                            new float[]{10, 12, 19, 24, 28}, status2),
                    nl.gallafen.train.control.node.MeasureFactory.of(3, Measure.CURRENT_FILTERED1,
                            new float[]{2, 2.5f, 3.5f}, status3),
                    nl.gallafen.train.control.node.MeasureFactory.of(4, Measure.CURRENT_FILTERED2,
                            new float[]{2, 2.5f, 3.5f}, status3),
                    nl.gallafen.train.control.node.MeasureFactory.of(5, Measure.CURRENT_MAIN1,
                            new float[]{2, 2.5f, 3.5f}, status3),
                    nl.gallafen.train.control.node.MeasureFactory.of(6, Measure.CURRENT_MAIN2,
                            new float[]{2, 2.5f, 3.5f}, status3),
                    nl.gallafen.train.control.node.MeasureFactory.of(7, Measure.TEMPERATURE1,
                            new float[]{40, 60, 100}, status4),
                    nl.gallafen.train.control.node.MeasureFactory.of(8, Measure.TEMPERATURE2,
                            new float[]{40, 60, 100}, status4));
            default -> ImmutableList.of(
                    nl.gallafen.train.control.node.MeasureFactory.of(0, Measure.VOLTAGE_SUPPLY,
                            new float[]{12, 15, 22, 24, 28}, status2),
                    nl.gallafen.train.control.node.MeasureFactory.of(1, Measure.VOLTAGE_TRACK,
                            new float[]{10, 12, 19, 24, 28}, status2),
                    nl.gallafen.train.control.node.MeasureFactory.of(3, Measure.CURRENT_FILTERED,
                            new float[]{2, 2.5f, 3.5f}, status3),
                    nl.gallafen.train.control.node.MeasureFactory.of(5, Measure.CURRENT_MAIN,
                            new float[]{2, 2.5f, 3.5f}, status3),
                    nl.gallafen.train.control.node.MeasureFactory.of(6, Measure.CURRENT_PROGRAM,
                            new float[]{2, 2.5f, 3.5f}, status3),
                    nl.gallafen.train.control.node.MeasureFactory.of(7, Measure.TEMPERATURE,
                            new float[]{40, 60, 100}, status4));
        };
    }

    private void handleBoosterState(XpressNetMessage message) {
        // Needs at least 10 bytes. Bit 0x20 of the state flags is tested before 0x80, so an alarm
        // wins over off; voltage and current arrive in thousandths.
        if (message.getPayloadLength() >= 10) {
            int addressHigh = message.getWord(0);
            int addressLow = message.getWord(2);
            int stateFlags = message.getWord(4);
            int voltage = message.getWord(6);
            int current = message.getWord(8);
            Identifier identifier = BoosterAddress.createAddress(addressHigh, addressLow);
            if (identifier.isValid()) {
                ControlAction state;
                if ((stateFlags & 0x20) != 0) {
                    state = ControlAction.ALARM;
                } else if ((stateFlags & 0x80) != 0) {
                    state = ControlAction.OFF;
                } else {
                    state = ControlAction.ON;
                }
                ImmutableList<Accessory> accessories = findAccessories(identifier, state);
                if (!accessories.isEmpty()) {
                    Listener listener = Listener.of(voltage / 1000f, current / 1000f);
                    accessories.forEach(accessory -> accessory.setType(listener));
                }
                // The first time a booster identifier is seen, its description is fetched with a
                // blocking request and the config is published, even when no name came back. Later
                // events for the same booster skip this.
                if (nameStore.add(identifier)) {
                    try {
                        String name = getBoosterDescription(addressHigh);
                        if (name != null) {
                            nameStore.putName(identifier, name);
                        }
                    } catch (IOException e) {
                        handleError(e);
                    }
                    publish(nameStore.buildConfig());
                }
            }
        } else {
            LOG.warning("Incorrect size of boooster state event:" + message);
        }
    }

    private void handleLocoNetMessage(XpressNetMessage xMessage) {
        // The XpressNet payload is copied into its own array; an empty payload produces no LocoNet
        // message and is logged as incorrect.
        byte[] payload = new byte[xMessage.getPayloadLength()];
        xMessage.copyTo(0, payload, 0, payload.length);
        LnMessage lMessage = payload.length == 0 ? null : LnMessage.copyOfRange(payload, 0, payload.length);
        if (lMessage != null) {
            LocoNetOpCode type = lMessage.getType();
            switch (type) {
            case INPUT_REP:
                // Feedback-type messages are decoded only when the layout has feedbacks; otherwise
                // they are dropped without logging.
                if (hasFeedbacks()) {
                    handleInputReport(lMessage);
                }
                break;
            case MULTI_SENSE:
                if (hasFeedbacks()) {
                    handleMultiSense(lMessage);
                }
                break;
            case MULTI_SENSE_L:
                if (hasFeedbacks()) {
                    handleMultiSenseLong(lMessage);
                }
                break;
            case IMM_PACKET:
                // Immediate packets are converted to a DCC packet; null means the conversion did
                // not apply, and the message is then only logged.
                nl.gallafen.train.dcc.DccPacket packet = nl.gallafen.train.loconet.LocoNetConnection.toDccPacket(
                        nl.gallafen.train.connection.LocoNetMessage.fromBytes(payload, 0, payload.length));
                if (packet != null) {
                    decodeControl(packet);
                } else if (LOG.isLoggable(Level.FINE)) {
                    LOG.fine("Unknown message: " + lMessage);
                }
                break;
            default:
                if (LOG.isLoggable(Level.FINE)) {
                    LOG.fine("Other LocoNet message: " + lMessage);
                }
                break;
            }
        } else {
            LOG.warning("Incorrect LocoNet message: " + xMessage);
        }
    }

    /**
     * Handles a feedback report.
     */
    private void handleInputReport(LnMessage message) {
        if (message.getPayloadLength() == 2) {
            // The 11-bit field is shifted left and bit 12 becomes the lowest bit, giving a 0-based
            // address, while bit 11 gives the state. For example, word 0x1805 yields address (5 <<
            // 1) | 1 = 11, on, logged as 12.
            int word = message.getTwoByteAtOffset(0, 1);
            int address = ((word & 0x7FF) << 1) | ((word & 0x1000) >> 12);
            boolean on = (word & 0x800) != 0;
            setSensorState(address, on);
            if (LOG.isLoggable(Level.FINE)) {
                LOG.fine("LocoNet Feedback " + (address + 1) + " = "
                        + (on ? 1 : 0));
            }
            // The lowest LocoNet feedback address seen becomes the limit for RM-bus feedback and
            // for the group polling in onUpdate.
            if (address < feedbackLimit) {
                feedbackLimit = address;
            }
        } else if (LOG.isLoggable(Level.WARNING)) {
            LOG.warning("Illegal size of input report: " + message);
        }
    }

    private void handleMultiSense(LnMessage message) {
        // The top 4 bits of the word select the message type. For example, word 0x1805 with
        // multiSenseLong gives address 5, type 1 and INVERTED polarity. Types other than 0 and 1
        // are ignored.
        if (message.getPayloadLength() == 4) {
            int word = message.getTwoByteAtOffset(1, 0);
            int code = message.getTwoByteAtOffset(3, 2);
            int address = word & (multiSenseLong ? 0x7FF : 0xFFF);
            int decoderAddress = SlotMapper.toAddress(code & 0x3FFF);
            switch (word >>> 12) {
            case 0:
                setFunctionMap(address, decoderAddress);
                break;
            case 1:
                if (multiSenseLong) {
                    Polarity polarity = ((word & 0x800) != 0)
                            ? Polarity.INVERTED : Polarity.NORMAL;
                    setFunctionData(address, decoderAddress, polarity);
                } else {
                    setFunctionData(address, decoderAddress, Polarity.UNKNOWN);
                }
                break;
            default:
                break;
            }
        } else if (LOG.isLoggable(Level.WARNING)) {
            LOG.warning("Illegal size of long multi sense message: " + message);
        }
    }

    private void handleMultiSenseLong(LnMessage message) {
        // Same type and address layout as handleMultiSense, but always with a 12-bit address and
        // the polarity taken from bit 13 of the third word.
        if (message.getPayloadLength() == 6) {
            int word = message.getTwoByteAtOffset(1, 0);
            int code = message.getTwoByteAtOffset(3, 2);
            int flags = message.getTwoByteAtOffset(5, 4);
            int address = word & 0xFFF;
            int decoderAddress = SlotMapper.toAddress(code & 0x3FFF);
            switch (word >>> 12) {
            case 0:
                setFunctionMap(address, decoderAddress);
                break;
            case 1:
                Polarity polarity = ((flags & 0x2000) != 0)
                        ? Polarity.INVERTED : Polarity.NORMAL;
                setFunctionData(address, decoderAddress, polarity);
                break;
            default:
                break;
            }
        } else if (LOG.isLoggable(Level.WARNING)) {
            LOG.warning("Illegal size of long multi sense message: " + message);
        }
    }

    /**
     * Only the address word of a 13-byte event is logged; nothing else is updated.
     */
    private static void handleRailComEvent(XpressNetMessage message) {
        if (message.getPayloadLength() == 13) {
            int address = message.getWord(0);
            if (LOG.isLoggable(Level.CONFIG)) {
                LOG.config("RailCom addr=" + address);
            }
        } else if (LOG.isLoggable(Level.WARNING)) {
            LOG.warning("Illegal size of RailCom event: " + message);
        }
    }

    private void handleLocoNetDetector(XpressNetMessage message) {
        // Only type 1 with a block number above 0 is applied, using block - 1 as the 0-based level
        // index.
        if (message.getPayloadLength() >= 4) {
            int type = message.getByte(0);
            int block = message.getWord(1);
            switch (type) {
            case 1:
                if (block > 0) {
                    int state = message.getByte(3);
                    setLevel2(block - 1, state);
                }
                break;
            default:
                if (LOG.isLoggable(Level.INFO)) {
                    LOG.config("LocoNet detector: " + message);
                }
                break;
            }
        } else if (LOG.isLoggable(Level.WARNING)) {
            LOG.warning("Illegal size of LocoNet detector: " + message);
        }
    }

    private void handleCanFeedback(XpressNetMessage message) {
        // The payload must be 10 bytes. The sensor address is moduleHigh * 8 + moduleLow; for
        // example, module word 2 and port 3 give 19. Type 0x01 reports occupancy in bit 12, and
        // type 0x11 reports up to two vehicles as 14-bit addresses with polarity in the top two
        // bits.
        if (message.getPayloadLength() == 10) {
            int moduleHigh = message.getWord(2);
            int moduleLow = message.getByte(4);
            int type = message.getByte(5);
            int firstWord = message.getWord(6);
            int address = (moduleHigh << 3) + moduleLow;
            switch (type) {
            case 0x01:
                setSensorState(address, (firstWord & 0x1000) != 0);
                break;
            case 0x11:
                int vehicleAddress = firstWord & 0x3FFF;
                // A first vehicle address of 0 means no vehicle, so the feedback is cleared with
                // an empty list and the second word is not read.
                if (vehicleAddress == 0) {
                    setFeedbacks2(address, 0, nl.gallafen.train.model.FeedbackList.EMPTY);
                } else {
                    int secondWord = message.getWord(8);
                    int secondAddress = secondWord & 0x3FFF;
                    VehicleChain secondVehicle;
                    if (secondAddress == 0) {
                        secondVehicle = null;
                    } else {
                        secondVehicle = VehicleChain.prepend(secondAddress,
                                toPolarity(secondWord >>> 14), null);
                    }
                    VehicleChain chain = VehicleChain.prepend(vehicleAddress,
                            toPolarity(firstWord >>> 14), secondVehicle);
                    setFeedbacks2(address, TimedState.STATE_ON, chain);
                }
                break;
            default:
                break;
            }
        } else if (LOG.isLoggable(Level.WARNING)) {
            LOG.warning("Illegal size of CAN feedback: " + message);
        }
    }

    /**
     * Sets the boosters of this interface at the given address to the reported state.
     *
     * @return those boosters, empty when the layout has none there
     */
    private ImmutableList<Accessory> findAccessories(Identifier identifier, ControlAction state) {
        // The direction is set before the lookup, so it is recorded even when the layout has no
        // boosters at that number.
        setBoosterDirection(identifier.getNumber(), state);
        return getLayout().getBoosters().getItems(identifier.getNumber());
    }

    private static Polarity toPolarity(int code) {
        // Only the low two bits count: 2 is normal, 3 is inverted, and 0 or 1 is unknown.
        switch (code & 0x03) {
        case 2:
            return Polarity.NORMAL;
        case 3:
            return Polarity.INVERTED;
        default:
            return Polarity.UNKNOWN;
        }
    }

    @Override
    protected void handleFeedbackBatch(XpressNetMessage message) {
        // Extended accessory replies are decoded here; every other opcode is handled by the base
        // class.
        if (message.getOpcode() == Opcode.EXT_ACCESSORY_INFO) {
            handleExtAccessoryInfo(message);
        } else {
            super.handleFeedbackBatch(message);
        }
    }

    /**
     * Handles an extended accessory info response.
     *
     * @param message the response message
     */
    private void handleExtAccessoryInfo(XpressNetMessage message) {
        // Subtracting 3 reverses the offset added in isSettable; only type 0 with a resulting
        // address above 0 is applied.
        int address = message.getByte(1) - 3;
        int status = message.getByte(3);
        int type = message.getByte(4);
        if (address > 0 && type == 0) {
            nl.gallafen.train.model.Block aspect = nl.gallafen.train.model.Block.of(status);
            applyBlock(address, aspect);
        }
    }

    @Override
    protected XpressNetCommunicator getConnection() {
        // The XBusHandler from the constructor also serves as the connection the base class uses.
        return getTransport();
    }
}
