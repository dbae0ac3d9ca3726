/*
 * Drives a command station over the connection. Each request builds a message, exchanges it
 * synchronously and decodes the reply, while unsolicited messages arrive through Mx1Connection
 * into handleEvent. Startup in initReset opens the link, resets it, switches broadcasts on and
 * reads version and station data, then starts polling and the accessory listener; shutdown stops
 * those two before the base class shuts down. Locomotive, accessory and feedback data are unpacked
 * bit by bit and pushed into the base controller through updateLocosOfType, setAccessories and
 * setValueAt. Addresses travel as a 16-bit word: the low 14 bits hold the number and the top two
 * bits mark DCC or Motorola.
 */
package nl.gallafen.train.control.xpressnet;

import java.io.EOFException;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.common.Hex;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;
import nl.gallafen.train.control.DecoderController;
import nl.gallafen.train.control.InterfaceStatus;
import nl.gallafen.train.control.LocSpeedRequest;
import nl.gallafen.train.control.LocoUpdate;
import nl.gallafen.train.control.Marker;
import nl.gallafen.train.control.NamedVersion;
import nl.gallafen.train.control.ResultCode;
import nl.gallafen.train.control.TaskScheduler;
import nl.gallafen.train.devices.DeviceInfo;
import nl.gallafen.train.events.SignalListener2;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.BitVector;
import nl.gallafen.train.model.ItemConfig;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.ObservableItems;
import nl.gallafen.train.model.RouteChain;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.TrainDirection;
import nl.gallafen.train.control.protocol.ProtocolTraits;
import nl.gallafen.train.control.protocol.DecoderProtocol;
import nl.gallafen.train.model.decoder.DecoderSpec;
import nl.gallafen.train.model.protocol.Protocol;
import nl.gallafen.train.layout.AccessoryModuleManager;
import nl.gallafen.app.Version;

public class Mx1Session extends DecoderController
{
    private static Logger logger = Logger.getLogger(Mx1Session.class.getName());

    /**
     * Addresses are limited to 14 bits, so valid numbers stay below this value. It also bounds
     * view ranges and sizes both buffers passed to the base controller.
     */
    private static final int MAX_ADDRESS = 16384;

    private static final int BUFFER_SIZE = MAX_ADDRESS;

    /**
     * Shared formatter for the two-part texts sent to the station display.
     */
    private static final TextFormatter FORMATTER = new TextFormatter(16, 2);

    /**
     * Created in the constructor with this session as the target for events. Every request and
     * every acknowledgement goes through it.
     */
    private final XpressNetConnection connection;

    private final TaskScheduler refreshTimer;

    /**
     * A value of zero or less disables polling entirely.
     */
    private final int refreshInterval;

    private final SignalListener2 switchListener;

    /**
     * Set from the equipment reply and cleared on reset. It is volatile so that a value written on
     * one thread is seen by the code that builds the display text on another.
     */
    private volatile NamedVersion commandStationInfo;

    public Mx1Session(Layout layout, ConnectionListener sink, Connection port, int interval)
    {
        super(layout, sink, BUFFER_SIZE, BUFFER_SIZE);
        this.refreshInterval = interval;
        refreshTimer = new TaskScheduler("Refresh timer");
        connection = new Mx1Connection(this, port, sink);
        switchListener = new SwitchListener(this);
    }

    @Override
    protected void initReset() throws IOException
    {
        // The link must be open before any request. The equipment query must come before
        // setDisplay, because the display text uses the station name that query stores.
        connection.open();
        sendReset();
        setSerialInfo(true);
        queryEquipment();
        readCommandStation();
        setDisplay(commandStationDescription());
        // Polling and the accessory listener start only after the station has answered all setup
        // requests.
        startRefreshTimer();
        registerListener();
    }

    @Override
    protected void initLocoConfig() throws IOException
    {
        // Each feedback module from 1 to the table size is started and then read, one after
        // another, so this costs two exchanges per module.
        viewAllFeedbacks();
        logger.fine("All feedbacks have been read");
    }

    @Override
    protected void onIdle() throws IOException
    {
        if (hasAccessories())
        {
            // With three modules, addresses 1 to 12 get a change view, four outputs per module.
            int modules = getSignalTable().getCount();
            if (modules > 0)
            {
                viewAddressRange(1, modules * 4, true, true);
            }
        }
    }

    @Override
    public void onDisconnect() throws IOException
    {
        try
        {
            // Failures here are only logged. The finally block still runs the base disconnect, so
            // teardown always completes.
            setDisplay(FORMATTER.format("iTrain", "disconnected"));
            setSerialInfo(false);
        }
        catch (IOException ex)
        {
            logger.warning("Could not close nicely: " + ex);
        }
        finally
        {
            super.onDisconnect();
        }
    }

    @Override
    public void shutdown() throws IOException
    {
        // Accessory views and polling are stopped before the base shutdown, so neither sends
        // requests on a closing session.
        unregisterListener();
        cancelRefreshTimer();
        super.shutdown();
    }

    @Override
    protected void disconnect()
    {
        connection.stop();
    }

    @Override
    protected void onReset()
    {
        // The station's name and version are read again with the next station info.
        commandStationInfo = null;
    }

    @Override
    protected void onPing()
    {
        connection.ping();
    }

    private void registerListener()
    {
        // The manager may be absent; then no listener is added, and unregisterListener does
        // nothing either.
        AccessoryModuleManager manager = getSignalTable();
        if (manager != null)
        {
            manager.addListener(switchListener);
        }
    }

    private void unregisterListener()
    {
        AccessoryModuleManager manager = getSignalTable();
        if (manager != null)
        {
            manager.removeListener(switchListener);
        }
    }

    private void startRefreshTimer()
    {
        if (refreshInterval > 0)
        {
            refreshTimer.schedule(refreshInterval, new PollTask(this));
        }
    }

    /**
     * Called by PollTask. An EOF or any other I/O failure cancels the timer, so polling stops
     * after the first broken exchange, and the error is reported. Any other exception is only
     * logged, and polling goes on.
     */
    void refreshEvents()
    {
        try
        {
            trackProgrammingOff();
            readCommandStation();
        }
        catch (EOFException ex)
        {
            cancelRefreshTimer();
            reportError(ex);
        }
        catch (IOException ex)
        {
            cancelRefreshTimer();
            logger.warning("Events could not be checked:" + ex);
            reportError(ex);
        }
        catch (Exception ex)
        {
            logger.severe("Unexpected exception in event timer task:" + ex);
        }
    }

    private void cancelRefreshTimer()
    {
        // The isStopped check makes repeated calls from refreshEvents and shutdown harmless.
        if (!refreshTimer.isStopped())
        {
            refreshTimer.shutdown(50);
            logger.fine("Event timer canceled");
        }
    }

    private String commandStationDescription()
    {
        // The field is copied to a local so the null check and the reads use the same value even
        // if another thread clears it. Without station info, a fixed name is shown.
        NamedVersion info = commandStationInfo;
        String name;
        if (info != null)
        {
            StringBuilder buf = new StringBuilder();
            buf.append(info.getName());
            buf.append(" ");
            info.getVersion().appendTo(buf, false);
            name = buf.toString();
        }
        else
        {
            name = "Zimo";
        }
        return FORMATTER.format("iTrain connected", name);
    }

    /**
     * Builds the message and waits for the reply from the exchange. A null reply means none
     * arrived, and every caller then skips decoding.
     */
    private XpressNetMessage request(XpressNetCommand cmd, int... parms) throws IOException
    {
        XpressNetMessage out = XpressNetMessage.create(cmd, parms);
        return connection.exchange(out);
    }

    private XpressNetMessage request(MxKind kind, int code, int... parms) throws IOException
    {
        XpressNetMessage out = XpressNetMessage.create(kind, code, parms);
        return connection.exchange(out);
    }

    /**
     * The refresh runs on the locomotive manager's scheduler, not on the calling thread.
     */
    protected void queueLocRetrieve(Locomotive2 loc)
    {
        getLocManager().getScheduler().execute(new LocoRetrieveTask(this, loc));
        logger.fine("Retrieving extra loc");
    }

    protected void viewAccessoryModule(ObservableItems module, boolean flag)
    {
        int moduleNr = module.getNumber();
        if (moduleNr <= 0)
        {
            logger.warning("Cannot process accessory module 0");
        }
        else
        {
            // Module 3 gives address 9, and the view task then covers addresses 9 to 12.
            int address = (moduleNr - 1) * 4 + 1;
            getLocManager().getScheduler().execute(
                new AccessoryViewTask(this, address, flag));
            if (logger.isLoggable(Level.FINE))
            {
                logger.fine("View on accessories for module " + module.getNumber());
            }
        }
    }

    private void sendReset() throws IOException
    {
        XpressNetMessage resp = request(XpressNetCommand.RESET);
        if (resp != null)
        {
            logger.fine("Reset executed");
        }
    }

    private void setSerialInfo(boolean broadcastOn) throws IOException
    {
        // The second parameter is 1 to switch broadcast messages on and 0 to switch them off.
        XpressNetMessage resp = request(XpressNetCommand.SERIAL_INFO, 0, broadcastOn ? 1 : 0);
        if (resp != null)
        {
            logger.fine(broadcastOn ? "Serial on" : "Serial off");
        }
    }

    private void queryEquipment() throws IOException
    {
        XpressNetMessage resp = request(XpressNetCommand.EQUIPMENT_QUERY, 0);
        if (resp != null)
        {
            handleVersionInfo(resp);
        }
    }

    private void readCommandStation() throws IOException
    {
        XpressNetMessage resp = request(XpressNetCommand.READ_COMMAND_STATION, 0);
        if (resp != null)
        {
            handleStationInfo(resp);
        }
    }

    private void setDisplay(String text) throws IOException
    {
        XpressNetMessage out = XpressNetMessage.create(
                XpressNetCommand.DISPLAY, text, 0);
        XpressNetMessage resp = connection.exchange(out);
        if (resp != null)
        {
            logger.fine("Display set to " + text);
        }
    }

    public void sendGo() throws IOException
    {
        // sendGo sends 2, sendStop sends 1 and trackProgrammingOff sends 3; all three decode the
        // status byte at offset 4 of the reply.
        XpressNetMessage resp = request(XpressNetCommand.TRACK, 2);
        if (resp != null)
        {
            handleTrackStatus(resp, 4);
        }
    }

    public void sendStop() throws IOException
    {
        XpressNetMessage resp = request(XpressNetCommand.TRACK, 1);
        if (resp != null)
        {
            handleTrackStatus(resp, 4);
        }
    }

    public void trackProgrammingOff() throws IOException
    {
        XpressNetMessage resp = request(XpressNetCommand.TRACK, 3);
        if (resp != null)
        {
            handleTrackStatus(resp, 4);
        }
    }

    void viewAddressRange(int start, int count, boolean accessories, boolean change) throws IOException
    {
        // A range is accepted when it starts at 1 or more and start plus count stays within
        // MAX_ADDRESS; otherwise nothing is sent. Each address in the range gets its own request.
        if (start < 1 || start + count > (accessories ? MAX_ADDRESS : MAX_ADDRESS))
        {
            logger.warning("Incorrect range for view on object "
                + start + "-" + (start + count - 1));
        }
        else
        {
            for (int i = 0; i < count; ++i)
            {
                viewAddress(start + i, accessories, change, false);
            }
        }
    }

    private void viewAddress(int address, boolean accessories, boolean change, boolean pin)
        throws IOException
    {
        // Base flag 0x80, plus 0x01 for change, 0x02 for pin and 0x20 for accessories, so an
        // accessory change view is 0xA1.
        int parm = 0x80;
        if (change)
        {
            parm |= 0x01;
        }
        if (pin)
        {
            parm |= 0x02;
        }
        if (accessories)
        {
            parm |= 0x20;
        }
        XpressNetMessage resp = request(XpressNetCommand.ADDRESS_CONTROL,
                address >>> 8 & 0xff, address & 0xff, parm);
        if (resp != null)
        {
            // The reply code sits at offset 4. An error is logged by expectOk and nothing more
            // happens.
            Reply reply = expectOk(resp, 4);
            if (reply.isOk())
            {
                if (logger.isLoggable(Level.FINE))
                {
                    logger.fine("View on address for "
                        + (accessories ? "accessory module " : "loc ") + address);
                }
            }
        }
    }

    public void refreshLocomotive(Locomotive2 loc) throws IOException
    {
        DecoderSpec mod = loc.getDecoder();
        Protocol format = mod.getProtocol();

        // Both queries use the protocol of the main decoder, and the second address is queried
        // only when it is nonzero.
        int lowAddress = loc.getAddress();

        queryLoc(lowAddress, format);
        int profiAddress = loc.getSecondAddress();
        if (profiAddress != 0)
        {
            queryLoc(profiAddress, format);
        }
    }

    private void queryLoc(int address, Protocol format) throws IOException
    {
        // Only addresses from 1 to 16383 are queried; others are skipped silently.
        if (address > 0 && address < MAX_ADDRESS)
        {
            int adr = encodeAddress(address, format);
            XpressNetMessage out = request(XpressNetCommand.LOC_QUERY,
                    adr >>> 8 & 0xff, adr & 0xff);
            if (out != null)
            {
                Reply reply = expectOk(out, 4);
                if (reply.isOk())
                {
                    // Locomotive data starts at offset 5 of the reply. A change view on the same
                    // address is then requested.
                    handleLocInfo(out, 5);
                    viewAddress(address, false, true, false);
                }
            }
        }
    }

    private Reply expectOk(XpressNetMessage message, int offset)
    {
        // The reply is returned even on error, after logging, so callers check isOk themselves.
        Reply reply = Reply.of(message.getByte(offset));
        if (reply.isError())
        {
            logger.warning("Error: " + reply.getMessage());
        }
        return reply;
    }

    public void sendLocControl(Locomotive2 loc, int speed, TrainDirection direction, boolean light)
    {
        handleLoc(LocSpeedRequest.of(loc, speed, direction, light));
    }

    public void sendLocFunctions(Locomotive2 loc, BitVector functions)
    {
        updateFunctions(loc, functions);
    }

    private boolean handleLocSpeedReply(XpressNetMessage resp)
    {
        // Returns true only for an OK reply code at offset 4. The status byte at offset 5 is split
        // into fields but does not change the result.
        boolean done;
        Reply reply = expectOk(resp, 4);
        if (reply.isOk())
        {
            int status = resp.getByte(5);
            int history = status & 1;
            int direction = status >>> 2 & 3;
            int functionGroups = status >>> 6 & 3;
            done = true;
        }
        else
        {
            done = false;
        }
        return done;
    }

    private int speedStepCode(DecoderSpec mod)
    {
        // Only DCC decoders get a nonzero code: 14 steps give 0x04, 28 give 0x08 and 126 give
        // 0x0C. Any other step count or protocol gives 0.
        int code;
        Protocol format = mod.getProtocol();
        if (format != Protocol.DCC)
        {
            code = 0;
        }
        else
        {
            switch (mod.getSpeedSteps())
            {
            case 14:
                code = 0x04;
                break;
            case 28:
                code = 0x08;
                break;
            case 126:
                code = 0x0c;
                break;
            default:
                code = 0;
                break;
            }
        }

        return code;
    }

    @Override
    protected boolean setSpeedStep(LocSpeedRequest loc, int speed) throws IOException
    {
        boolean done;
        int tagLength;

        int address = loc.getAddress();
        DecoderSpec mod = loc.getProtocol();
        BitVector functions = loc.getFunctionInfo();

        int adr = encodeAddress(address, mod.getProtocol());

        // A DCC decoder with 28 steps, functions on and running backward gives 0x08 | 0x10 | 0x20
        // = 0x38.
        int parm = speedStepCode(mod);
        if (loc.isFunctionOn())
            parm |= 0x10;
        if (loc.isBackward())
            parm |= 0x20;
        int group0 = 0;
        // When getSpeedSteps returns more than zero, function bits starting at 1, tagLength - 1 of
        // them, are packed into group0; otherwise group0 stays 0.
        if ((tagLength = getSpeedSteps(mod)) > 0)
        {
            group0 = (int) functions.bitsAt(1, tagLength - 1);
        }

        // group0 goes low byte first, so only its lower 16 bits reach the station.
        XpressNetMessage resp = request(XpressNetCommand.LOC, adr >>> 8 & 0xff, adr & 0xff, speed, parm,
                group0 & 0xff, group0 >>> 8 & 0xff);
        if (resp != null)
        {
            done = handleLocSpeedReply(resp);
        }
        else
        {
            done = false;
        }
        return done;
    }

    @Override
    protected boolean sendFunctions(Locomotive2 loc, int address, BitVector ifunctions, int group)
        throws IOException
    {
        int parm = 0;
        DecoderSpec mod = loc.getDecoder();
        BitVector functions = loc.getFunctionState();
        int start, length;
        // For group 0, 0x10 flags a change when bit 0 differs between the requested and the
        // current state. Functions from 1 are covered for getSpeedSteps minus one bits, and the
        // length never drops below zero.
        if (group == 0)
        {
            if (ifunctions.isSet(0) != functions.isSet(0))
            {
                parm |= 0x10;
            }
            start = 1;
            int tagLength = getSpeedSteps(mod);
            if (tagLength > 0)
            {
                tagLength -= 1;
            }
            length = Math.max(tagLength, 0);
        }
        else
        {
            start = group;
            length = getFunctionCount(mod);
        }
        long group0 = functions.bitsAt(start, length);

        // XOR leaves a 1 for every function that changes: a current 0b0101 and a requested 0b0110
        // give 0b0011.
        group0 ^= ifunctions.bitsAt(start, length);

        int changed = (int) group0;

        int adr = encodeAddress(address, mod.getProtocol());

        // Only the lower 16 changed bits are sent, split into two bytes.
        int lowBits = changed & 0xff;
        int highBits = changed >>> 8 & 0xff;
        XpressNetMessage resp = request(XpressNetCommand.FUNCTIONS,
                adr >>> 8 & 0xff, adr & 0xff, parm, lowBits, highBits);
        if (resp != null)
        {
            return handleLocSpeedReply(resp);
        }
        return false;
    }

    public void refreshAccessory(Signal signal) throws IOException
    {
        // Walks the chain through getNext until it reaches null, querying the module for each
        // segment index from 1 to MAX_ADDRESS. Index 7 maps to module (7 - 1) / 4 + 1 = 2, and
        // segments in the same module each trigger their own query.
        for (RouteChain segment = signal.getSegment(), next; (segment != null);
            segment = next)
        {
            int index = segment.getIndex();
            if (index > 0 && index <= MAX_ADDRESS)
            {
                int address = (index - 1) / 4 + 1;
                queryAccessory(address, signal.getProtocol());
            }
            next = segment.getNext();
        }
    }

    void queryAccessory(int address, DecoderProtocol decoderType) throws IOException
    {
        // The protocol bits are added to the address first. Module data is decoded from offset 5
        // only when the reply code is OK.
        int adr = encodeAddress(address, decoderType);
        XpressNetMessage out = request(XpressNetCommand.ACCESORY_QUERY,
                adr >>> 8 & 0xff, adr & 0xff);
        if (out != null)
        {
            Reply reply = expectOk(out, 4);
            if (reply.isOk())
            {
                handleAccessoryEvent(out, 5);
            }
        }
    }

    protected ItemConfig buildAccessoryCommand(Address address, int sequence,
        Signal signal)
    {
        return new ItemConfig(address, signal.getProtocol());
    }

    protected ResultCode sendCommand(ItemConfig presetPaired, boolean group)
        throws IOException
    {
        ResultCode code;
        Address address = presetPaired.getDevice();
        int moduleNr = address.getNumber();
        // Numbers of zero or less cannot be mapped to a module and fail without sending anything.
        if (moduleNr <= 0)
        {
            logger.warning("Cannot process switch data for address 0.");
            code = ResultCode.FAILED;
        }
        else
        {
            AccessoryColor state = address.getDirection();
            // Number 6 maps to module (6 - 1) / 4 + 1 = 2 and output (6 - 1) % 4 = 1, shifted left
            // to 2. Group adds 0x08 and green adds 0x01, giving 0x0B when both hold. The item's
            // settings must be a ProtocolTraits, or the cast throws.
            int adr = encodeAddress((moduleNr - 1) / 4 + 1, (ProtocolTraits)presetPaired.getSettings());
            int parm = (moduleNr - 1) % 4 << 1;
            if (group)
            {
                parm |= 0x08;
            }
            if (state.isGreen())
            {
                parm |= 0x01;
            }
            XpressNetMessage out = request(XpressNetCommand.ACCESSORY,
                    adr >>> 8 & 0xff, adr & 0xff, parm);
            if (out != null)
            {
                Reply reply = expectOk(out, 4);
                if (reply.isOk())
                {
                    // Bit 0 of byte 5 reports a track fault. It is only logged, and the command
                    // still counts as succeeded.
                    int fault = out.getByte(5) & 0x01;
                    if (logger.isLoggable(Level.FINE))
                    {
                        if (fault != 0)
                        {
                            logger.fine("Track of accessory returns fault");
                        }
                    }
                    code = ResultCode.SUCCEEDED;
                }
                else
                {
                    code = ResultCode.FAILED;
                }
            }
            else
            {
                code = ResultCode.FAILED;
            }
        }
        return code;
    }

    // The protocol is encoded in the two highest bits of the address word
    private int encodeAddress(int address, ProtocolTraits mod)
    {
        // Address 3 becomes 0x8003 for DCC, 0x4003 for Motorola and stays 3 otherwise. Bits above
        // the lowest 14 are dropped first, so 16385 becomes 1.
        int adr = address & 0x03fff;
        if (mod.isDcc())
        {
            adr |= 0x08000;
        }
        else if (mod.isMotorola())
        {
            adr |= 0x04000;
        }
        return adr;
    }

    public void checkFeedbackModule(int module) throws IOException
    {
        // Feedback is started for the module first; then its current state is read with subcode
        // 0x03 and decoded from offset 5.
        startFeedbackModule(module, true);
        XpressNetMessage out = request(MxKind.MX9, 0x03, module);
        if (out != null)
        {
            Reply reply = expectOk(out, 4);
            if (reply.isOk())
            {
                handleFeedbackEvent(out, 5);
            }
        }
    }

    private void startFeedbackModule(int module, boolean start) throws IOException
    {
        // Subcode 1 starts and 2 stops feedback, with 255 as the last parameter in both cases. A
        // missing reply is only logged, never thrown.
        XpressNetMessage resp = request(MxKind.MX9, start ? 1 : 2, module, 255);
        if (resp != null)
        {
            if (logger.isLoggable(Level.FINE))
            {
                logger.fine("View on feedback module " + module);
            }
        }
        else
        {
            if (logger.isLoggable(Level.WARNING))
            {
                logger.warning("Feedback events could not be started for module "
                    + module);
            }
        }
    }

    public void viewAllFeedbacks() throws IOException
    {
        // Modules are numbered from 1 up to and including the table size.
        int max = getTableSize();
        for (int i = 1; i <= max; ++i)
        {
            checkFeedbackModule(i);
        }
    }

    void handleEvent(XpressNetMessage event)
    {
        try
        {
            // Each incoming message is acknowledged before it is decoded. If acknowledging fails,
            // the error goes to the sink and decoding still proceeds.
            connection.acknowledge(event);
        }
        catch (IOException ex)
        {
            getSink().onError(ex);
        }
        MxKind kind = event.getKind();
        // Kinds other than MX1, MX8 and MX9 are ignored.
        switch (kind)
        {
        case MX1:
            handleMx1Event(event);
            break;
        case MX8:
            handleMx8Event(event);
            break;
        case MX9:
            handleMx9Event(event);
            break;
        }
    }

    private void handleMx1Event(XpressNetMessage event)
    {
        XpressNetCommand cmd = event.getCommand();
        switch (cmd)
        {
        case TRACK:
            // Unsolicited messages take their data from offset 3, unlike replies to requests.
            handleTrackStatus(event, 3);
            break;
        case READ_COMMAND_STATION:
            handleStationInfo(event);
            break;
        case EQUIPMENT_QUERY:
            handleVersionInfo(event);
            break;
        case LOCO_MEMORY:
            handleLocInfo(event, 3);
            break;
        case ACCESSORY_MEMORY:
            handlePairedOutput(event, 3);
            break;
        default:
            logger.fine("MX1 Event: " + event);
            break;
        }
    }

    private void handleMx8Event(XpressNetMessage event)
    {
        logger.fine("MX8 Event: " + event);
    }

    private void handleMx9Event(XpressNetMessage event)
    {
        // Only subcode 0x03 at byte 2 is decoded, as a single accessory feedback; other subcodes
        // are only logged.
        int subcode = event.getByte(2);
        switch (subcode)
        {
        case 0x03:
            handleAccessoryFeedback(event);
            break;
        default:
            logger.fine("MX9 Event: " + event);
        }
    }

    private void handleVersionInfo(XpressNetMessage evt)
    {
        // Fixed byte positions: the station code is at 7; ROM and RAM sizes are at 8 and 9 in 32
        // kB units, so 4 means 128 kB; the software version is at 12 and 13, the boot ROM version
        // at 20 and 21, and the date fields at 14 to 17.
        int stationCode = evt.getByte(7);
        int romSize = evt.getByte(8) * 32;
        int ramSize = evt.getByte(9) * 32;
        Version software = Version.of(evt.getByte(12), evt.getByte(13));
        Version bootRom = Version.of(evt.getByte(20), evt.getByte(21));
        int year2000 = evt.getByte(14);
        int week = evt.getByte(15);
        int yearHi = evt.getByte(16);
        int year = evt.getByte(17) + 100 * yearHi;

        String csName = commandStationName(stationCode);

        StringBuilder buf = new StringBuilder(64);
        buf.append(csName);
        buf.append(", Software=");
        software.appendTo(buf, false);
        buf.append(" (").append(year).append('/').append(week).append('/').append(year2000).append(')');
        buf.append(", BootROM=");
        bootRom.appendTo(buf, false);
        buf.append(", ").append(romSize).append("kB ROM");
        buf.append(", ").append(ramSize).append("kB RAM");

        // Name and software version are kept for the connection display, and the full text is
        // published. Hardware version and CAN address are only logged at CONFIG level.
        commandStationInfo = new NamedVersion(csName, software);
        publishDeviceText(buf.toString());
        if (logger.isLoggable(Level.CONFIG))
        {
            Version hardware = Version.of(evt.getByte(10), evt.getByte(11));
            int canAdr = evt.getWord(5);
            logger.config("Hardware=" + hardware.formatWith(""));
            logger.config("CAN address=" + canAdr);
        }
    }

    private String commandStationName(int code)
    {
        // Codes 1 to 3 have names; any other code gives "???".
        String name;
        switch (code)
        {
        case 1:
            name = "MX1 (HS)";
            break;
        case 2:
            name = "MX1 EC";
            break;
        case 3:
            name = "MX31 ZL";
            break;
        default:
            name = "???";
        }
        return name;
    }

    private void handleStationInfo(XpressNetMessage evt)
    {
        int currentStatusMa = evt.getByte(7);
        int maxCurrentMa = evt.getByte(10);
        // When both bytes are zero, empty measurements are published instead of text.
        if (currentStatusMa != 0 || maxCurrentMa != 0)
        {
            // Both words are read as signed 16-bit values, so 0xFFFF becomes -1 and appendVoltage
            // then leaves out the second part.
            short current = (short)evt.getWord(5);
            short voltage = (short)evt.getWord(8);

            StringBuilder buf = new StringBuilder();
            appendVoltage(buf, currentStatusMa, current);
            if (maxCurrentMa > 0)
            {
                buf.append(" / ");
                appendVoltage(buf, maxCurrentMa, voltage);
            }
            publishMeasurements(DeviceInfo.of(buf.toString()));
        }
        else
        {
            publishMeasurements(DeviceInfo.EMPTY);
        }
    }

    private void appendVoltage(StringBuilder buf, int volts, int amps)
    {
        // The first value is printed in tenths with a V, so 125 shows as 12.5V. A non-negative
        // second value is printed in hundredths with an A, padded to two decimals, so 7 shows as
        // 0.07A and 305 as 3.05A.
        buf.append(volts / 10).append('.').append(volts % 10).append("V");
        if (amps >= 0)
        {
            buf.append(", ");
            buf.append(amps / 100).append('.');
            int decimals = amps % 100;
            if (decimals < 10)
            {
                buf.append('0');
            }
            buf.append(decimals);
            buf.append("A");
        }
    }

    private void handleTrackStatus(XpressNetMessage evt, int offset)
    {
        // Flags: 0x80 DCC, 0x40 Motorola, 0x04 UES pulse, 0x02 and 0x01 stop all. STOP is
        // published when 0x02 is set and GO otherwise; the other flags are only logged.
        int status = evt.getByte(offset);
        boolean dccMode = (status & 0x80) != 0;
        boolean motorolaMode = (status & 0x40) != 0;
        boolean uesPulse = (status & 0x04) != 0;
        boolean railComToPc = (status & 0x02) != 0;
        boolean stopAll = (status & 0x01) != 0;
        publishStatus(railComToPc ? InterfaceStatus.STOP : InterfaceStatus.GO);
        if (logger.isLoggable(Level.FINEST))
        {
            logger.config("DCC=" + dccMode
                + ", Motorola=" + motorolaMode
                + ", UES=" + uesPulse
                + ", stopAll=" + stopAll);
        }
    }

    private void handleLocInfo(XpressNetMessage evt, int offset)
    {
        // The address word holds the protocol in its top two bits and the number in the low 14.
        // Speed, a flag byte and two function bytes follow it.
        int adr = evt.getWord(offset);
        int address = adr & 0x03fff;
        Protocol protocol = locSpeedSteps(adr);
        int speed = evt.getByte(offset + 2);
        int signals = evt.getByte(offset + 3);
        // In the flag byte, 0x20 means backward and 0x10 means light on.
        TrainDirection direction = (signals & 0x20) == 0 ? TrainDirection.FORWARD
            : TrainDirection.BACKWARD;
        boolean lightOn = (signals & 0x10) != 0;
        int functionsLow = evt.getByte(offset + 4);
        int functionsHigh = evt.getByte(offset + 5);
        // The light state comes first, then both function bytes as one 16-bit value with the high
        // byte shifted up by 8.
        BitVector functions = BitVector.ofValue(lightOn, functionsLow | (functionsHigh << 8));

        boolean doubleTractionMaster = evt.getByte(offset + 7) != 0;

        updateLocosOfType(new LocoUpdate(address, speed, direction, functions, false),
            protocol);
    }

    private Protocol locSpeedSteps(int adr)
    {
        Protocol format;
        // 0x8000 is checked before 0x4000, so a word with both bits set reads as DCC; with neither
        // set, the default protocol applies.
        if ((adr & 0x8000) != 0)
            format = Protocol.DCC;
        else if ((adr & 0x4000) != 0)
            format = Protocol.MOTOROLA;
        else
            format = Protocol.DEFAULT;
        return format;
    }

    private DecoderProtocol accessoryDecoderType(int adr)
    {
        DecoderProtocol decoderType;
        // Same bit rules as locSpeedSteps, giving the accessory decoder type.
        if ((adr & 0x8000) != 0)
            decoderType = DecoderProtocol.DCC;
        else if ((adr & 0x4000) != 0)
            decoderType = DecoderProtocol.MOTOROLA;
        else
            decoderType = DecoderProtocol.DEFAULT;
        return decoderType;
    }

    private void handlePairedOutput(XpressNetMessage evt, int offset)
    {
        int info = evt.getByte(offset + 2);
        // When bit 0 of the info byte is set, the event is decoded at once. When it is clear, a
        // query for the module is scheduled after the connection's switch time and run by
        // AccessoryPairTask.
        boolean upper = (info & 0x01) == 0;
        if (!upper)
        {
            logger.fine("Single output, process directly");
            handleAccessoryEvent(evt, offset);
        }
        else
        {
            int adr = evt.getWord(offset);
            DecoderProtocol decoderType = accessoryDecoderType(adr);
            int address = encodeAddress(adr, decoderType);
            logger.fine("Paired output, request delayed");
            getLocManager().getScheduler().schedule(
                new AccessoryPairTask(this, address, decoderType), getConnection().getSwitchTime());
        }
    }

    private void handleAccessoryEvent(XpressNetMessage evt, int offset)
    {
        int adr = evt.getWord(offset);
        int moduleNumber = adr & 0x03fff;
        // Module 0 cannot be mapped to outputs and is skipped.
        if (moduleNumber == 0)
        {
            logger.warning("Cannot process negative module address 0.");
        }
        else
        {
            DecoderProtocol decoderType = accessoryDecoderType(adr);
            int parm = evt.getByte(offset + 3);
            // Each module covers four outputs, with two bits each in the parameter byte: bit 0 of
            // a pair sets RED and bit 1 sets GREEN. Module 2 with 0b00001001 sets output 5 RED and
            // output 6 GREEN, and a pair with both bits set gets RED and then GREEN.
            int startAddress = (moduleNumber - 1) * 4 + 1;
            if (logger.isLoggable(Level.FINE))
            {
                logger.fine(Hex.binaryWithPrefix(parm, 8, "Accessory module="
                    + moduleNumber + ", Outputs="));
            }
            for (int i = 0; i < 4; ++i)
            {
                int nr = startAddress + i;
                int output = parm >>> 2 * i & 0x3;
                if ((output & 0x1) != 0)
                {
                    setAccessories(nr, AccessoryColor.RED, decoderType, false, null);
                }
                if ((output & 0x2) != 0)
                {
                    setAccessories(nr, AccessoryColor.GREEN, decoderType, false, null);
                }
            }
        }
    }

    private void handleFeedbackEvent(XpressNetMessage evt, int offset)
    {
        // The byte at offset holds the group. Each of the next eight bytes describes one input
        // pair, used only when its bit 7 is set.
        int group = evt.getByte(offset);
        int newState = 0;
        int mask = 0;
        for (int i = 0; i < 8; ++i)
        {
            int data = evt.getByte(offset + 1 + i);
            boolean available = (data & 0x80) != 0;
            if (available)
            {
                // Bits 3 and 4 go into pair i. Byte 2 with 0x88 gives state 1 shifted by 4, so
                // 0x10, and mask 0x30, so unmarked pairs keep their old value.
                int bits0R = (data >>> 3) & 0x3;
                int shift = i << 1;
                newState |= bits0R << shift;
                mask |= 0x3 << shift;
            }
        }
        // Nothing is written when no byte is marked available.
        if (mask != 0)
        {
            setValueAt(group, newState, mask);
        }
    }

    private void handleAccessoryFeedback(XpressNetMessage evt)
    {
        // Group at byte 4, input index at byte 5, flags at byte 6. The value is applied only when
        // bits 7 and 6 of the flags are both set; index 3 gives shift 6 and mask 0xC0.
        int group = evt.getByte(4);
        int data = evt.getByte(5);
        int r0 = evt.getByte(6);
        boolean s = (r0 & 0x80) != 0;
        if (s)
        {
            boolean d = (r0 & 0x40) != 0;
            if (d)
            {
                int bits0R = (r0 >>> 3) & 0x3;
                int shift = data << 1;
                int newState = bits0R << shift;
                int mask = 0x3 << shift;
                setValueAt(group, newState, mask);
            }
        }
    }

    @Override
    protected ResultCode sendCommand(Marker marker, boolean group) throws IOException
    {
        // Markers built by buildAccessoryCommandMarker are ItemConfig objects, so the cast holds
        // for them; any other Marker type throws ClassCastException.
        return sendCommand((ItemConfig) marker, group);
    }

    @Override
    protected Marker buildAccessoryCommandMarker(Address address, int sequence,
        Signal signal) {
        return buildAccessoryCommand(address, sequence, signal);
    }
}
