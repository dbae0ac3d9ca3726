/*
 * Translates the controller's generic layout operations into packets for a command station reached
 * through a Session, and turns the packets coming back into state updates. Outgoing calls pass
 * integer value lists keyed by a Device, a packet address and a LanCommand, and most of them are
 * tagged with sessionId. Replies and events arrive through the callback given to Session.create,
 * which calls dispatch; dispatch routes them by device and then by packet address. sessionId is
 * learned in onSession and is shared by most requests, so anything sent before then carries 0.
 * Startup runs loadAccessories and then onStartupDone, which starts the keep-alive on a primary
 * handler; onDispose cancels it, and vehicles get their station-side setup through initVehicle
 * before speed or function writes.
 */
package nl.gallafen.train.protocol;

import java.io.IOException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.chart.Scale;
import nl.gallafen.app.Version;
import nl.gallafen.util.Codec;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.common.MapFactory;
import nl.gallafen.util.TimeFormat;
import nl.gallafen.train.control.AbstractAccessoryHandler;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.DecoderMappings;
import nl.gallafen.train.control.EventTimer;
import nl.gallafen.train.control.LocSpeedInfo;
import nl.gallafen.train.control.MappingResult;
import nl.gallafen.train.control.Marker;
import nl.gallafen.train.control.SpeedStepInfo;
import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.control.CommandResult;
import nl.gallafen.train.control.TurnoutCommand;
import nl.gallafen.train.node.DeviceInfo2;
import nl.gallafen.train.control.node.MeasureFactory;
import nl.gallafen.train.node.Node;
import nl.gallafen.train.node.NodeGroup;
import nl.gallafen.train.control.node.Sample;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Register;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.Block;
import nl.gallafen.train.model.CvAction;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.Listener;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.Measure;
import nl.gallafen.train.model.SparseTable;
import nl.gallafen.train.model.BitMask;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.decoder.Accessory;
import nl.gallafen.train.control.protocol.SkipPolicy;
import nl.gallafen.train.model.decoder.DecoderConfig;

public final class Z21Controller extends AbstractAccessoryHandler {

    private static final Logger LOG = Logger.getLogger(Z21Controller.class.getName());

    /**
     * First of three address windows that onAccessoryPort tells apart. This one runs from 0x3000
     * to 0x31FF and holds four outputs per address: sendRequest picks the address with number >> 2
     * and the port with (number & 3) << 1.
     */
    private static final int ACCESSORY_DCC_BASE = 0x3000;
    private static final int ACCESSORY_DCC_MAX = ACCESSORY_DCC_BASE + 0x01FF;
    /**
     * Window from 0x3200 to 0x39FF with one address per accessory number. isSettable writes
     * aspects here, and onAccessoryPort maps an address back as address - base + 1 - offset.
     */
    private static final int ACCESSORY_BASE = 0x3200;
    private static final int ACCESSORY_MAX = ACCESSORY_BASE + 0x07FF;
    /**
     * Feedback window from 0x5040 to 0x507F. Reported modules start one above the base at
     * FEEDBACK_BASE + 1 + index / 16, each holding 16 inputs whose port is (input << 1) with bit 0
     * set for green.
     */
    private static final int FEEDBACK_BASE = 0x5040;
    private static final int FEEDBACK_MAX = FEEDBACK_BASE + 0x003F;

    /**
     * The only channel to the station. All sends and requests pass through it, and its receive
     * callback feeds dispatch.
     */
    private final Session bridge;
    /**
     * Remembers the configuration last sent for each locomotive, so initVehicle only sends setup
     * packets when something changed. It is cleared in onInit and entries are dropped on release.
     */
    private final DecoderMappings vehicles;
    /**
     * Added to accessory numbers on the way out and subtracted on the way in, so both directions
     * shift by the same 4 or 0. For example, with offset 4, accessory 1 becomes number 4, which is
     * address 0x3001, port 0.
     */
    private final int addressOffset;

    /**
     * Null unless the handler is primary, so every use checks for null first.
     */
    private final EventTimer keepAliveTimer;

    /**
     * Volatile so that a value written by onSession is visible to later calls made on other
     * threads. It stays 0 until the first session packet is accepted.
     */
    private volatile int sessionId;
    /**
     * Status recorded with the accepted session. A later packet for the same session with another
     * status only logs a warning and does not overwrite it.
     */
    private volatile int sessionStatus;


    public Z21Controller(Connection connection, ProtocolHandler handler) {
        super(handler, 16384, 2048);
        // Every packet received by the session is handed to dispatch.
        bridge = Session.create(connection, handler.getOwner(), (packet) -> dispatch(packet), handler.isPrimary());
        vehicles = new DecoderMappings();
        addressOffset = handler.isAccessoryOffset() ? 4 : 0;
        // Only the primary handler sends keep-alives; the timer calls sendKeepAlive on each tick.
        keepAliveTimer = handler.isPrimary() ? new EventTimer("KeepAlive", this::sendKeepAlive) : null;
    }

    private void restartKeepAlive() {
        if (keepAliveTimer != null) {
            keepAliveTimer.start(30000);
        }
    }

    void sendKeepAlive() {
        try {
            // Sends the same fixed value list on every tick as an event to the network device,
            // without the session id.
            bridge.send(Device.NETWORK, 0x00, LanCommand.EVT, new int[] {44990, 4615, 18, 112, 0, 1, 0});
        }
        catch (Exception error) {
            // I/O failures stop the keep-alive and are reported as a connection error
            if (error instanceof IOException) {
                // Stops the timer before reporting the error, so it does not keep firing into a
                // connection that has already failed.
                cancelKeepAlive();
                handleError((IOException) error);
            }
            else {
                // Exceptions other than I/O failures are only logged, and the timer keeps running.
                LOG.severe("Unexpected exception in timer task:" + error);
            }
        }
    }

    private void cancelKeepAlive() {
        // Stop is only requested while the timer is running, so cancelling twice, or on a
        // non-primary handler, does nothing.
        if (keepAliveTimer != null && !keepAliveTimer.isIdle()) {
            keepAliveTimer.stop(50);
            LOG.fine("Channel timer canceled");
        }
    }

    @Override
    protected void loadAccessories() {
        // The session is started, and the first requests follow only after a pause of 100.
        bridge.begin();
        pause(100);
        // Indexes 1 to 4 correspond to the four cases of onModuleInfo: hardware, software, build
        // date and build time. Each reply is handled as soon as it arrives.
        requestInfo(0x01);
        requestInfo(0x02);
        requestInfo(0x03);
        requestInfo(0x04);

        // Option negotiation and the name write only happen if the station accepts this setting
        // write for index 1.
        if (sendSetting(0x01, 0x70)) {
            negotiateOptions();
            // Writes a fixed text as the name stored under 0xC200.
            writeName(0xC200, "iTrain 4.1");
        }

        // Probes every feedback address in the window and prints to standard output each one that
        // reports a positive count. A failed read returns -1 and is skipped.
        for (int address = FEEDBACK_BASE; address <= FEEDBACK_MAX; address++) {
            int count = readCount(address);
            if (count > 0) {
                System.out.println(Codec.toHexPadded(address, 2, "MX8 #") + " = " + count);
            }
        }

        // Power readings are requested last, so that the first samples and booster readings are
        // available once startup is done.
        requestLongInfo();
    }


    @Override
    protected void loadFunctions() {
        onUpdate();
        LOG.fine("All feedbacks have been read");
    }

    @Override
    protected void onStartupDone() {
        // The base class finishes startup first, and only then does the keep-alive start.
        super.onStartupDone();
        restartKeepAlive();
    }

    @Override
    protected void onDispose() {
        // The timer is cancelled before the base class disposes, so no keep-alive is sent during
        // or after teardown.
        cancelKeepAlive();
        super.onDispose();
    }

    @Override
    public void onStop() {
        // Copies the volatile field once, so that the check and the logoff packet use the same
        // value.
        int currentSession = sessionId;
        if (currentSession != 0) {
            // The logoff command is sent only if a session was assigned. Without one, only the
            // base class stop runs.
            bridge.send(Device.NETWORK, 0x07, LanCommand.CMD, new int[] {currentSession});
        }
        super.onStop();
    }

    @Override
    protected void onInit() {
        bridge.reset();
        vehicles.clear();
    }

    @Override
    public void onError() {
        if (sendCommand(0, 1)) {
            LOG.config("GO");
        }
    }

    @Override
    public void onResume() {
        if (sendCommand(0, 4)) {
            LOG.config("STOP");
        }
    }

    private boolean sendCommand(int channel, int code) {
        // Channel 0 selects every channel with mask 0xFF; any other channel selects a single bit.
        // For example, channel 3 gives 1 << 2 = 4.
        int mask = channel > 0 ? 1 << (channel - 1) : 0xFF;
        return bridge.sendValues(Device.SYSTEM, 0x00, LanCommand.CMD, sessionId, mask, code);
    }


    private void requestInfo(int index){
        // The index is sent as a low byte followed by the higher bits. No reply means nothing is
        // logged for that index.
        Packet pkt = bridge.request(Device.INFO, 0x08, LanCommand.REQ, sessionId, index & 0xFF, index >> 8);
        if (pkt != null) {
            onModuleInfo(pkt);
        }
    }

    // ***** OPTIONS *****

    private void negotiateOptions() {
        // Reads the option mask stored at index 0. A negative result means there was no reply or
        // it was too short, and then nothing is written.
        int mask = requestValue(0);
        if (mask < 0) {
            return;
        }
        LOG.config(Codec.toBinaryPadded(mask, 32, "OptionMask="));
        // Sets bit 0 only when it is clear, writing the other bits back unchanged. For example,
        // 0x06 is written back as 0x07.
        if ((mask & 0x01) == 0) {
            sendSetting(0x00, mask | 0x01);
        }
    }

    // ***** OPTION VALUES *****

    private int requestValue(int index) {
        Packet pkt = bridge.request(Device.NETWORK, 0x0A, LanCommand.REQ, sessionId, index & 0xFF, index >> 8);
        if (pkt != null) {
            // Replies of 8 or more bytes are read with wordAt, shorter ones of 6 or more with
            // byteAt. Anything else gives -1.
            int size = pkt.length();
            if (size >= 8) {
                return pkt.wordAt(4);
            }
            else if (size >= 6) {
                return pkt.byteAt(4);
            }
        }
        return -1;
    }

    private boolean sendSetting(int index, int value) {
        // The index goes out as two bytes and the value as four, low byte first. For example,
        // index 1 with value 0x70 becomes 1, 0, 0x70, 0, 0, 0.
        return bridge.sendValues(Device.NETWORK, 0x0A, LanCommand.CMD, sessionId,
                index & 0xff, index >>> 8,
                value & 0xff, value >> 8, value >> 16, value >> 24
        );
    }

    // ***** GROUP NAME *****

    private boolean writeName(int address, String name) {
        // The text is sent separately from a header made of the target address and eleven zero
        // values.
        return bridge.sendText(Device.DATA, 0x21, LanCommand.CMD, name,
            new int[] {
                    address,
                    0,
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0
            }
        );
    }

    // ***** DATA *****

    private void printIds(int address) {
        int count = readCount(address);
        if (count < 0 || count >= 0xFFFF) {
            return;
        }

        System.out.println("Count=" + count);
        for (int index=0; index<count; index++) {
            Packet pkt = readItem(address, index);
            if (pkt != null) {
                int id = pkt.byteAt(2);
                pkt.byteAt(4);
                System.out.println("id=" + id);
            }
        }

    }

    private int readCount(int address) {
        // The address is sent as a low byte followed by the higher bits.
        Packet pkt = bridge.request(Device.DATA, 0x00, LanCommand.REQ, sessionId, address & 0xff, address >> 8);
        // A count is returned only if the reply has at least 4 bytes and echoes the requested
        // address at its start; otherwise the result is -1.
        if (pkt != null && pkt.length() >= 4) {
            int array = pkt.byteAt(0);
            if (array == address) {
                return pkt.byteAt(2);
            }
        }
        return -1;
    }



    private final Packet readItem(int address, int index) {
        Packet pkt = bridge.request(Device.DATA, 0x01, LanCommand.REQ, sessionId, address & 0xff, address >> 8, index & 0xff, index >> 8);
        if (pkt != null && pkt.length() >= 6) {
            int array = pkt.byteAt(0);
            if (array == index) {
                return pkt;
            }
        }
        return null;
    }

    // ***** LONG INFO *****

    private void requestLongInfo() {
        // Power info needs no arguments beyond the session id. A reply is handled immediately by
        // onPowerInfo.
        Packet pkt = bridge.request(Device.LONG_INFO, 0x00, LanCommand.REQ, sessionId);
        if (pkt != null) {
            onPowerInfo(pkt);
        }
    }

    // ***** LOCO *****

    private void initVehicle(Locomotive loco, DecoderConfig config, int address) {
        // When the mapping reports no change, nothing is sent, so repeated speed or function
        // writes for the same locomotive add no setup packets.
        MappingResult result = vehicles.updateMapping(loco, config);

        if (result.isUnchanged()) {
            return;
        }

        // Sends a 0x10 command for the address before the new configuration is written.
        bridge.send(Device.VEHICLE, 0x10, LanCommand.CMD, new int[] {address, 16});

        // The protocol code is placed above bit 4 and the configuration code in the low bits. For
        // example, protocol code 2 with config code 3 gives 0x23.
        int typeBits = SpeedCodec.encodeType(config.getProtocol()) << 4 | SpeedCodec.encodeConfig(config);
        // The number of function slots announced to the station never exceeds 32, even if the
        // station limit is higher.
        int slots = Math.min(32, maxSlots(config));

        if (bridge.sendValues(Device.VEHICLE, 0x01, LanCommand.CMD, address, typeBits, slots, 0)) {
            // The name is written only when setup was accepted and the mapping asks for it.
            if (result.needsName()) {
                String name = loco.getName();
                if (writeName(address, name)) {
                    if (LOG.isLoggable(Level.CONFIG)) {
                        LOG.config("Name '" + name + "' written for address " + address);
                    }
                }
            }
        }
        else {
            LOG.config("Could not initialize vehicle " + loco.getName());
        }
    }

    // ***** LOCOWRITE *****


    @Override
    public void getVehicle(Locomotive loco) {
        AddressList link = loco.getRoute();
        if (link == null) {
            return;
        }

        // Keeps the low 14 bits, so addresses up to 16383 pass through unchanged while higher bits
        // are dropped; for example, 0xC003 becomes 3.
        int address = link.getAddress() & 0x3FFF;

        Packet pkt = bridge.request(Device.VEHICLE, 0x03, LanCommand.REQ, address);
        // Function states are applied only from a reply of at least 6 bytes that echoes the
        // requested address. The word at offset 2 is spread over 32 bits starting at function 0.
        if (pkt != null && pkt.length() >= 6) {
            int addr = pkt.byteAt(0);
            if (addr == address) {
                setBits(loco, pkt.wordAt(2), 32, 0);
            }
        }
    }

    // ***** DRIVE *****

    @Override
    protected boolean isStepAllowed(LocSpeedInfo info, int steps) {
        DecoderConfig config = info.getConfig();
        int address = info.getAddress() & 0x3FFF;

        // Runs before every speed packet, so a new or changed decoder configuration reaches the
        // station before the speed that depends on it.
        initVehicle(info.getLoc(), config, address);

        int speed;
        if (info.isDefaultStep()) {
            // The default step is sent as 0x8000 instead of being encoded from the step count.
            speed = 0x8000;
        }
        else {
            speed = SpeedCodec.encodeSpeedSteps(config, steps);
        }
        if (info.isReverse()) {
            // Bit 0x400 marks reverse; onVehicleSpeed reads bits 10 and 11 back, so 1 there means
            // BACKWARD. For example, encoded steps 0x1F in reverse are sent as bytes 0x1F and
            // 0x04.
            speed |= 0x400;
        }
        return bridge.sendValues(Device.VEHICLE, 0x02, LanCommand.CMD, address, speed & 0xff, speed >> 8, 0, 0);
    }

    // ***** FUNCTIONS *****

    @Override
    protected boolean canWriteFunction(SpeedStepInfo info, int address, int from) {
        // Returns true if at least one function packet was accepted. Only functions with an entry
        // in the table whose wanted state differs from the current bits are sent.
        Locomotive loco = info.getLoc();
        DecoderConfig config = loco.getProfile2();
        int slots = maxSlots(config);

        initVehicle(loco, config, address);
        boolean dirty = false;

        SparseTable values = loco.getSoundGroup();
        BitMask bits = info.getBaseSteps();

        int index = from;
        // Block 0 maps table entries one to one onto functions. The limit is the smallest of last
        // entry + 1, the decoder's function count and the slots; for example, last entry 5 with 28
        // functions and 32 slots gives 6.
        if (from == 0) {
            int count = Math.min(config.getFunctionCount(), slots);
            int limit = Math.min(values.last() + 1, count);
            for (int i=0; i<limit; i++) {
                if (values.get(i) != null) {
                    boolean wanted = info.hasStep(i);
                    if (bits.get(i) != wanted) {
                        dirty |= sendFunction(address, i, wanted);
                    }
                }
                index++;
            }
        }
        else {
            SkipPolicy mode = config.getAddressMode();
            // Later blocks cover count entries starting at from, again capped by the station's
            // slots.
            int count = Math.min(config.getUsableBits(), slots);

            // In first-last mode, the block's last entry is sent as function 0 and the block
            // shrinks by one for the loop below.
            if (mode.isFirstLast()) {
                int last = index + count - 1;
                if (values.get(last) != null) {
                    boolean wanted = info.hasStep(last);
                    if (bits.get(last) != wanted) {
                        dirty |= sendFunction(address, 0, wanted);
                    }
                }
                count--;
            }

            // In normal mode, block positions go to functions 0 and up; otherwise they go to 1 and
            // up. For example, from 8 with 4 usable bits in first-last mode: entry 11 goes to
            // function 0, and entries 8, 9 and 10 go to functions 1, 2 and 3.
            int base = mode.isNormal() ? 0 : 1;
            for (int step=0; step<count; step++) {
                if (values.get(index) != null) {
                    boolean wanted = info.hasStep(index);
                    if (bits.get(index) != wanted) {
                        dirty |= sendFunction(address, base + step, wanted);
                    }
                }
                index++;
            }
        }
        return dirty;
    }

    /**
     * @return the number of functions the station keeps for a decoder of the configuration
     */
    private int maxSlots(DecoderConfig config) {
        return getSession().getLimit(config);
    }

    private boolean sendFunction(int address, int function, boolean on) {
        int value = on ? 1 : 0;
        // Both the function number and the on/off value are split into a low and a high byte.
        return bridge.sendValues(Device.VEHICLE, 0x04, LanCommand.CMD, address, function & 0xff, function >> 8, value & 0xff, value >> 8);
    }

    @Override
    public void releaseVehicle(Locomotive loco, Identifier pid, Object group) {
        AddressList head = loco.getRoute();

        for (AddressList link = head; link != null; link = link.getNext()) {
            link.getAddress();
        }
        // Dropping the mapping makes the next speed or function write send the full vehicle setup
        // again.
        vehicles.removeMapping(loco);
    }

    // ***** ACCESSORIES *****

    /**
     * Sets the specified track element. Elements with an active boundary are
     * reported as occupancy feedback instead.
     *
     * @param element   The object to set.
     * @param xout      The part of the element to set
     * @param direction Passed on when the element is set normally
     */
    @Override
    public void setSwitch(TrackElement element, State xout, int direction) {
        // Elements whose output device is active are reported as occupancy feedback; all others
        // take the normal switching path.
        if (element.getOutputDevice().isActive()) {
            sendFeedbackOn(element, xout);
        }
        else {
            super.setSwitch(element, xout, direction);
        }
    }

    @Override
    public void getAccessory(TrackElement element) {
    }



    protected TurnoutCommand writeAccessory(Address address, int beadData, TrackElement element) {
        return new TurnoutCommand(element.getProtocol(), address);
    }

    protected CommandResult executeSwitch(TurnoutCommand cmd, boolean on) {
        // Maps the boolean send result onto the two command results.
        return sendRequest(cmd, on) ? CommandResult.SUCCEEDED : CommandResult.FAILED;
    }

    @Override
    protected boolean sendRequest(TurnoutCommand cmd, boolean on) {
        Address addr = cmd.getAddress();
        // Address zero cannot be encoded, because the number - 1 below would go negative, so it is
        // refused with a warning.
        if (addr.isZero()) {
            LOG.warning("Cannot process switch data for address 0.");
            return false;
        }
        // Only the activating half of a switch produces a packet; the deactivating call reports
        // success without sending anything.
        if (!on) {
            return true;
        }
        // Example with offset 0: accessory 6 gives number 5, address 0x3000 + 1 = 0x3001, port (5
        // & 3) << 1 = 2, and value 1 when thrown or 2 otherwise.
        int number = addressOffset + addr.getNumber() - 1;
        int points = addr.isThrown() ? 1 : 2;
        return bridge.sendValues(Device.ACCESSORY, 0x04, LanCommand.CMD, ACCESSORY_DCC_BASE + (number >> 2), (number & 3) << 1, points);
    }


    @Override
    protected boolean isSettable(int address, int aspect) {
        // Example with offset 0: address 3 maps to 0x3202, sent with port 0 and the aspect as the
        // value.
        int number = (ACCESSORY_BASE + address + addressOffset) - 1;
        return bridge.sendValues(Device.ACCESSORY, 0x04, LanCommand.CMD, number, 0, aspect);
    }


    public void sendFeedbackOn(TrackElement element, State xout) {
        Address3 addr = element.findOccupancy(xout);
        // Marks the switch as started before the bays of the occupancy chain are reported one by
        // one.
        beginSwitch(element, xout);
        for (Address3 bay = addr; bay != null; bay = bay.next()) {
            int index = bay.getNumber() - 1;
            // Bays numbered 0 or below have no feedback input and are skipped.
            if (index < 0) {
                continue;
            }
            // Example: bay 19 gives index 18, address 0x5040 + 1 + 1 = 0x5042 and report (18 & 15)
            // << 1 = 4, which becomes 5 when the bay is green.
            int address = (FEEDBACK_BASE + 1 + (index >>> 4));
            int report = (index & 0x0F) << 1;
            if (bay.getState().isGreen()) {
                report |= 0x01;
            }
            if (!bridge.sendValues(Device.ACCESSORY, 0x04, LanCommand.CMD, address, report, 0x01)) {
                // The first refused packet ends the walk, so the bays after it are not reported.
                return;
            }
        }
    }

    public void sendFeedbackOff(TrackElement element, State states) {
        Address3 addr = element.findOccupancy(states);
        // Builds the same packets as sendFeedbackOn. Whether a bay is reported set depends only on
        // that bay's own green state, not on which method is called.
        beginSwitch(element, states);
        for (Address3 bay = addr; bay != null; bay = bay.next()) {

            int number = bay.getNumber();
            if (number <= 0) {
                continue;
            }

            int address = FEEDBACK_BASE + 1 + ((number - 1) >>> 4);
            int report = ((number - 1) & 0x0F) << 1;
            if (bay.getState().isGreen()) {
                report |= 0x01;
            }
            if (!bridge.sendValues(Device.ACCESSORY, 0x04, LanCommand.CMD, address, report, 0x01)) {
                return;
            }
        }
    }


    @Override
    public void setVehicleConfiguration(Locomotive loco, Identifier connectionId, Register action, CvAction cv) {
        // A zero register goes to service mode with its track and byte value. A main register
        // needs a positive address from the locomotive's first route link; any other register does
        // nothing.
        if (action.isZero()) {
            onServiceMode(action.getTrack(), cv.getByteValue());
        }
        else if (action.isMain()) {
            int address = 0;
            AddressList head = loco.getRoute();
            if (head != null) {
                address = head.getAddress();
            }
            if (address > 0) {
                int cvNumber = action.getNumber();
                // Only single-byte writes and reads are sent; all other CV action types are
                // ignored.
                switch (cv.getType()) {
                    case WRITE_BYTE:
                        writeCv(address, cvNumber, cv.getByteValue());
                        break;
                    case READ_BYTE:
                        readCv(address, cvNumber);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public final boolean writeCv(int address, int cvNumber, int value) {
        // The address goes out as two bytes, the CV number as four bytes low first, and the value
        // as two bytes.
        return bridge.sendValues(Device.TRACK_CONFIG, 0x09, LanCommand.CMD, sessionId, address & 0xFF, address >> 8, cvNumber & 0xFF, (cvNumber >> 8) & 0xFF, (cvNumber >> 16) & 0xFF, cvNumber >> 24, value & 0xFF, value >> 8);
    }

    public final boolean readCv(int address, int cvNumber) {
        // The reply is parsed immediately, so true means a reply arrived, not that it had the
        // expected length.
        Packet pkt = bridge.request(Device.TRACK_CONFIG, 0x08, LanCommand.CMD, sessionId, address & 0xFF, address >> 8, cvNumber & 0xFF, (cvNumber >> 8) & 0xFF, (cvNumber >> 16) & 0xFF, cvNumber >> 24);
        if (pkt != null) {
            onTrackConfig(pkt);
            return true;
        }
        return false;
    }

    private void onTrackConfig(Packet pkt) {
        // Only replies of exactly 10 bytes are parsed, reading the CV at offset 2, the value at 4
        // and the mode at 8.
        if (pkt.length() != 10) {
            return;
        }
        int cv = pkt.byteAt(2);
        int value = pkt.wordAt(4);
        int mode = pkt.byteAt(8);
        setDecoderValue(cv, value, mode);
    }

    private void dispatch(Packet pkt) {
        LanCommand command = pkt.getCommand();
        // Only responses and events are routed; any other command type is dropped silently.
        if (command.isResponse() || command.isEvent()) {
            switch (pkt.getDevice()) {
                case SYSTEM:
                    onSystemMessage(pkt);
                    break;
                case ACCESSORY:
                    onAccessoryMessage(pkt);
                    break;
                case VEHICLE:
                    onVehicleMessage(pkt);
                    break;
                case CONFIG:
                    onConfig(pkt);
                    break;
                case DATA:
                    onData(pkt);
                    break;
                case INFO:
                    onInfo(pkt);
                    break;
                case LONG_INFO:
                    onLongInfo(pkt);
                    break;
                case NETWORK:
                    onNetwork(pkt);
                    break;
                case TRACK_CONFIG:
                    onTrackConfig(pkt);
                    break;
                default:
                    if (LOG.isLoggable(Level.CONFIG)) {
                        LOG.config(pkt.toString());
                    }
                    break;
            }
        }
    }

    private void onSystemMessage(Packet pkt) {
        // Packet address 0 carries control state and 16 carries error reports; every other address
        // is ignored.
        switch (pkt.getAddress()) {
            case 0:
                onSystemControl(pkt);
                break;
            case 16:
                onSystemError(pkt);
                break;
            default:
                break;
        }
    }

    private void onSystemControl(Packet pkt) {
        int port = pkt.unsignedByteAt(2);
        int action = pkt.unsignedByteAt(3);

        // A control message without a port cannot be attributed, so it changes no state.
        if (port == 0) {
            LOG.warning("No port specified in system control");
            return;
        }

        // Action 1 maps to GO, 4 to STOP and 5 to PROGRAM; any other value is only logged.
        switch (action) {
            case 1:
                onStateChange(ControlAction.GO);
                break;
            case 5:
                onStateChange(ControlAction.PROGRAM);
                break;
            case 4:
                onStateChange(ControlAction.STOP);
                break;
            default:
                LOG.config("Unknown system control " + action);
                break;
        }
    }

    private static void onSystemError(Packet pkt) {
        // Error reports shorter than 6 bytes are dropped, because the code at offset 4 would not
        // be present.
        if (pkt.length() < 6) {
            return;
        }

        pkt.byteAt(0);
        int port = pkt.byteAt(2);
        int code = pkt.byteAt(4);

        LOG.warning("System error " + code + " on port " + port);
    }


    private void onAccessoryMessage(Packet pkt) {
        switch (pkt.getAddress()) {
            case 4:
                onAccessoryPort(pkt);
                break;
            default:
                if (LOG.isLoggable(Level.INFO)) {
                    LOG.info(pkt.toString());
                }
                break;
        }
    }

    private void onAccessoryPort(Packet pkt) {
        if (pkt.length() < 4) {
            LOG.warning("Accessory port message to small");
            return;
        }
        // The address is read at offset 0, the port at 2 and the state at 3, which is why at least
        // 4 bytes are required.
        int address = pkt.byteAt(0);
        int port = pkt.unsignedByteAt(2);
        int state = pkt.unsignedByteAt(3);

        if (address >= ACCESSORY_DCC_BASE && address <= ACCESSORY_DCC_MAX) {
            // Inverse of sendRequest: address 0x3001 with port 2 and offset 0 gives (1 << 2) + 1 +
            // 1 = 6. State 1 is passed as the red flag, and state 0 changes nothing.
            int number = ((address - ACCESSORY_DCC_BASE) << 2) + (port >> 1) + 1 - addressOffset;
            if (number > 0 && state > 0) {
                applyAccessories(number, AccessoryColor.ofRedFlag(state == 1), Accessory.DCC);
            }
        }
        else if (address >= ACCESSORY_BASE && address <= ACCESSORY_MAX) {
            // Example with offset 0: address 0x3202 gives accessory 3, and its state is applied as
            // the aspect.
            int number = (address - ACCESSORY_BASE) + 1 - addressOffset;
            if(number > 0){
                setAspect(number, Block.of(state));
            }
        }
        else if (address >= FEEDBACK_BASE && address <= FEEDBACK_MAX) {
            // Inverse of sendFeedbackOn: address 0x5042 with port 5 gives index (1 << 4) + 2 = 18
            // and number 19, and port bit 0 set means green. The number > 0 check drops inputs at
            // the bottom of the window that map below 1.
            int index = ((address - FEEDBACK_BASE - 1) << 4) + (port >> 1);
            int number = index + 1;
            if (number > 0) {
                AccessoryColor accessory = AccessoryColor.ofGreenFlag((port & 1) != 0);
                for (TrackElement element : (Iterable<TrackElement>) getAccessories(number, accessory)) {
                    // Only elements with an active output device take feedback, and only part
                    // states that come out set are applied.
                    if (element.getOutputDevice().isActive()) {
                        State partState = element.createPart(number, accessory, false);
                        if (partState.isSet()) {
                            applyState(element, partState);
                        }
                    }
                }
            }
        }

        if (LOG.isLoggable(Level.FINE)) {
            LOG.fine(address + "." + port + " = " + state);
        }
    }

    private void onVehicleMessage(Packet pkt) {
        // Each packet address selects one kind of vehicle report; unknown ones are logged at INFO.
        switch (pkt.getAddress()) {
            case 0x00:
                onVehicleState(pkt);
                break;
            case 0x01:
                onVehicleMode(pkt);
                break;
            case 0x02:
                onVehicleSpeed(pkt);
                break;
            case 0x03:
                onVehicleFunctions(pkt);
                break;
            case 0x04:
                onVehicleFunction(pkt);
                break;
            case 0x10:
                onVehicleRemoved(pkt);
                break;
            default:
                if (LOG.isLoggable(Level.INFO)) {
                    LOG.info(pkt.toString());
                }
                break;
        }
    }


    private static void onVehicleState(Packet pkt) {
        if (pkt.length() < 6) {
            LOG.warning("Vehicle state message to small");
            return;
        }
    }

    private void onVehicleMode(Packet pkt) {
        if (pkt.length() < 5) {
            LOG.warning("Vehicle mode message to small");
            return;
        }
        // Packets carrying this connection's own session code are ignored. Other packets release
        // the mapping for the address, so the next write here sends setup again.
        if (pkt.getCode() == sessionId) {
            return;
        }

        int address = pkt.byteAt(0);

        releaseVehicle(address & 0x3FFF);
    }

    private void onVehicleSpeed(Packet pkt) {
        if (pkt.length() < 6) {
            LOG.warning("Vehicle speed message to small");
            return;
        }
        int address = pkt.byteAt(0) & 0x3FFF;
        int speedBits = pkt.byteAt(2);
        // The low 10 bits hold the speed steps and bits 10 and 11 the direction. For example,
        // 0x041F gives steps 0x1F and direction bits 1, which means BACKWARD.
        int steps = speedBits & 0x03FF;
        int directionBits = (speedBits >> 10) & 0x03;

        // Direction values 2 and 3 update only the speed and leave the direction unchanged.
        if (directionBits == 0 || directionBits == 1) {
            Direction2 direction = directionBits != 0 ? Direction2.BACKWARD : Direction2.FORWARD;
            forEachVehicle(address, loc -> updateValue(loc, SpeedCodec.decodeSpeed(loc.getProfile2(), steps), direction));
        }
        else {
            forEachVehicle(address, loc -> updateValue(loc, SpeedCodec.decodeSpeed(loc.getProfile2(), steps)));
        }
    }

    private void onVehicleFunctions(Packet pkt) {

        if (pkt.length() < 6) {
            LOG.warning("Vehicle functions message to small");
            return;
        }

        int address = pkt.byteAt(0) & 0x3FFF;
        // The word at offset 2 is applied over 32 functions starting at 0, the same way as in
        // getVehicle.
        int rules = pkt.wordAt(2);
        setBitRangeAt(address, rules, 32, 0);
    }

    private void onVehicleFunction(Packet pkt) {
        if (pkt.length() < 6) {
            LOG.warning("Vehicle function message to small");
            return;
        }

        // A single function, with the function number at offset 2 and the on state as any nonzero
        // byte at offset 4.
        int address = pkt.byteAt(0);
        int group = pkt.byteAt(2);
        boolean on = pkt.byteAt(4) != 0;
        setFunctionAt(address & 0x3FFF, group, on);
    }


    private void onVehicleRemoved(Packet pkt) {
        // Removals this session triggered itself are ignored; others release the address only when
        // the mode byte is nonzero.
        if (pkt.getCode() == sessionId) {
            return;
        }

        int address = pkt.byteAt(0);
        int mode = pkt.byteAt(2);

        if (mode != 0) {
            releaseVehicle(address);
        }
    }

    private void releaseVehicle(int address) {
        // Every locomotive on that address loses its mapping.
        forEachVehicle(address, loc -> vehicles.removeMapping(loc));
    }

    // ***** CONFIG  *****

    private static void onConfig(Packet pkt) {
        switch (pkt.getAddress()) {
            default:
                if (LOG.isLoggable(Level.CONFIG)) {
                    LOG.config(pkt.toString());
                }
                break;
        }
    }

    // ***** DATA  *****

    private static void onData(Packet pkt) {
        switch (pkt.getAddress()) {
            default:
                if (LOG.isLoggable(Level.FINE)) {
                    LOG.fine(pkt.toString());
                }
                break;
        }
    }

    // ***** INFO  *****

    private static void onInfo(Packet pkt) {
        switch (pkt.getAddress()) {
            // Info packets at addresses 0 and 5 are ignored silently; all others are logged.
            case 0:
            case 5:
                break;
            default:
                if (LOG.isLoggable(Level.INFO)) {
                    LOG.info(pkt.toString());
                }
                break;
        }
    }

    // ***** LONG_INFO  *****

    private void onLongInfo(Packet pkt) {
        // Only address 0 carries power readings; all others are logged at FINE.
        switch (pkt.getAddress()) {
            case 0:
                onPowerInfo(pkt);
                break;
            default:
                if (LOG.isLoggable(Level.FINE)) {
                    LOG.fine(pkt.toString());
                }
                break;
        }
    }

    private void onModuleInfo(Packet pkt) {
        // A 6-byte reply has its data at offset 2 and an 8-byte reply at offset 4. The kind byte
        // is always read two bytes before the data.
        int offset = 0;
        int size = pkt.length();
        if (size == 6) {
            offset = 2;
        }
        else if (size == 8) {
            offset = 4;
        }
        else {
            LOG.warning("Unknown size of module info " + size);
            return;
        }

        switch (pkt.byteAt(offset - 2)) {
            case 0x01:
                int hard1 = pkt.byteAt(offset);
                int hard2 = pkt.unsignedByteAt(offset + 2);
                int hard3 = pkt.unsignedByteAt(offset + 3);
                // The version parts are taken from the bytes in reverse order, and the separator
                // is used only when the first byte is positive.
                Version hardware = Version.of(hard3, hard2, -1, hard1);
                StringBuilder hardwareText = new StringBuilder();
                hardwareText.append("Hardware=");
                hardware.appendTo(hardwareText, hard1 > 0 ? "." : "");
                LOG.config(hardwareText.toString());
                break;
            case 0x02:
                int soft1 = pkt.byteAt(offset);
                int soft2 = pkt.unsignedByteAt(offset + 2);
                int soft3 = pkt.unsignedByteAt(offset + 3);
                Version software = Version.of(soft3, soft2, -1, soft1);
                StringBuilder softwareText = new StringBuilder();
                softwareText.append("Software=");
                software.appendTo(softwareText, soft1 > 0 ? "." : "");
                String name = softwareText.toString();
                LOG.config(name);
                int code = pkt.getCode();
                // A node is published only for a report carrying this connection's own session,
                // with fixed properties, the software version and the measurement layout.
                if (code == sessionId) {
                    Map<String, Object> properties = MapFactory.create(4);
                    properties.put("name", "MX10");
                    properties.put("version", software);
                    Node node = Node.of(Identifier.of(code), properties, buildMeasurements());
                    publish(NodeGroup.of(name, node));
                }
                break;
            case 0x03:
                int year = pkt.unsignedByteAt(offset);
                int month = pkt.unsignedByteAt(offset + 1);
                // Logged as day/month/year, as the bytes are read.
                int day = pkt.byteAt(offset + 2);
                StringBuilder dateText = new StringBuilder();
                dateText.append("Build date=");
                dateText.append(day);
                dateText.append('/');
                dateText.append(month);
                dateText.append('/');
                dateText.append(year);
                LOG.config(dateText.toString());
                break;
            case 0x04:
                // Seconds, minutes and hours are read from the three bytes after the offset; the
                // byte at the offset itself is not used.
                int seconds = pkt.unsignedByteAt(offset + 1);
                int minutes = pkt.unsignedByteAt(offset + 2);
                int hours = pkt.unsignedByteAt(offset + 3);
                StringBuilder timeText = new StringBuilder();
                timeText.append("Build time=");
                TimeFormat.appendHms(timeText, hours, minutes, seconds);
                LOG.config(timeText.toString());
                break;
            default:
                break;
        }
    }

    /**
     * Eight measures with ids 0 to 7 in the same order as the samples built by onPowerInfo, so
     * each sample id finds its measure. Each threshold array pairs element by element with its
     * scale array.
     */
    private static ImmutableList buildMeasurements() {
        float[] supply = {25f, 27.5f, 30f, 31f, 32f};
        float[] rails = {10f, 12f, 20f, 24f, 28f};
        Scale[] railScales = {Scale.LOW, Scale.MEDIUM, Scale.HIGH, Scale.MEDIUM, Scale.LOW};
        float[] ivcc = {9f, 10.5f, 12f};
        float[] inp = {6f, 7f, 8f};
        float[] iv24 = {3f, 3.5f, 4f};
        float[] iv12 = {1f, 1.5f, 2f};
        Scale[] current = {Scale.HIGH, Scale.MEDIUM, Scale.LOW};
        float[] temp = {80f, 95f, 105f};
        Scale[] heat = {Scale.TOP, Scale.PEAK, Scale.MAX};
        return ImmutableList.of(
            MeasureFactory.of(0, Measure.VOLTAGE_SUPPLY, supply, railScales),
            MeasureFactory.of(1, Measure.VOLTAGE_TRACK, Measure.VOLTAGE.getLabel() + " 1", rails, railScales),
            MeasureFactory.of(2, Measure.VOLTAGE_TRACK, Measure.VOLTAGE.getLabel() + " 2", rails, railScales),
            MeasureFactory.of(3, Measure.CURRENT_MAIN, Measure.CURRENT.getLabel() + " 1", ivcc, current),
            MeasureFactory.of(4, Measure.CURRENT_MAIN, Measure.CURRENT.getLabel() + " 2", inp, current),
            MeasureFactory.of(5, Measure.CURRENT, Measure.CURRENT.getLabel() + " 30V", iv24, current),
            MeasureFactory.of(6, Measure.CURRENT, Measure.CURRENT.getLabel() + " 12V", iv12, current),
            MeasureFactory.of(7, Measure.TEMPERATURE, temp, heat)
        );
    }

    private void onPowerInfo(Packet pkt) {
        int size = pkt.length();
        // At least 22 bytes are needed, because the last reading is taken at offset 20.
        if (size < 22) {
            LOG.warning("Unknown size of module power info " + size);
            return;
        }

        pkt.byteAt(2);

        float ivcc1;
        float inp1;
        float ivcc2;
        float inp2;
        float iv24;
        float iv12;
        float supply;
        int temperature;

        // Currents and voltages are divided by 1000, so a raw 1500 becomes 1.5; the temperature is
        // kept raw. The read order differs from the sample order, so each value must be matched to
        // its sample id.
        inp1 = pkt.byteAt(4) / 1_000f;
        ivcc1 = pkt.byteAt(6) / 1_000f;
        pkt.byteAt(8);
        inp2 = pkt.byteAt(10) / 1_000f;
        ivcc2 = pkt.byteAt(12) / 1_000f;
        iv24 = pkt.byteAt(14) / 1_000f;
        iv12 = pkt.byteAt(16) / 1_000f;
        supply = pkt.byteAt(18) / 1_000f;
        temperature = pkt.byteAt(20);

        ImmutableList samples = ImmutableList.of(
                new Sample(0, supply),
                new Sample(1, inp1),
                new Sample(2, inp2),
                new Sample(3, ivcc1),
                new Sample(4, ivcc2),
                new Sample(5, iv24),
                new Sample(6, iv12),
                new Sample(7, temperature)
        );
        DeviceInfo2 evt = DeviceInfo2.of(Identifier.of(pkt.getCode()), samples);
        // The readings are published as an event first, and only then passed to the boosters.
        notifyAspects(ImmutableList.singleton(evt));

        if (hasMeasures()) {
            // Booster 0 takes the first output's readings and booster 1 the second's, and both
            // share the one temperature.
            setBoosterListener(0, Listener.of(inp1, ivcc1, temperature));
            setBoosterListener(1, Listener.of(inp2, ivcc2, temperature));
        }
    }

    /**
     * @return whether the layout keeps boosters that the readings of the outputs are given to
     */
    private boolean hasMeasures() {
        return getLayout().getBoosters() != null;
    }

    // ***** NETWORK *****

    private void onNetwork(Packet pkt) {
        switch (pkt.getAddress()) {
            case 0:
                onSession(pkt);
                break;
            case 15:
                onNetworkError(pkt);
                break;
            default:
                break;
        }
    }

    private void onSession(Packet pkt) {
        int session = pkt.getCode();
        int row = pkt.byteAt(4);
        int status = pkt.byteAt(6);
        // Only rows whose top four of sixteen bits equal 1 count: 0x1234 qualifies, 0x2000 does
        // not. The first qualifying packet fixes the session, and later ones only warn when the
        // same session reports a different status.
        if ((row & 0xF000) == 0x1000) {
            if (sessionId == 0) {
                sessionId = session;
                sessionStatus = status;
            }
            else if (sessionId == session && sessionStatus != status) {
                LOG.warning("Session changed to " + status);
            }
        }
    }

    private static void onNetworkError(Packet pkt) {
        LOG.warning("Error: " + pkt);
    }

    // ******

    @Override
    protected CommandResult sendCommand(Marker cmd, boolean on) {
        // The cast holds because the base class gets its commands from buildCommand, which always
        // creates a TurnoutCommand.
        return executeSwitch((TurnoutCommand) cmd, on);
    }

    @Override
    protected Marker buildCommand(Address address, int beadData, TrackElement element) {
        // Builds the command that sendCommand later executes, so the base class only ever handles
        // Marker values.
        return writeAccessory(address, beadData, element);
    }

}
