/*
 * Provides the shared behaviour of RMX command stations on top of the accessory controller: the
 * constructor copies the settings and creates an RmxStationLink whose incoming messages all go to
 * handleEvent. Startup runs through loadAccessories, which opens the link, registers the optional
 * TrainEventBridge, checks that the station answers and may then import the station's vehicle
 * database and write back any model vehicles it lacks. handleEvent sends each message type to a
 * handler that updates bus channels, loc speed and functions, the LocTable cache or decoder
 * values. Outgoing traffic uses send (no reply), request, exchange and query (one reply) or
 * sendAndListen (intermediate messages plus a final reply). Subclasses supply sendInitialState,
 * which runs after startup, and onInit unregisters the bridge and closes the link.
 */
package nl.gallafen.train.rmx;

import java.io.IOException;
import java.util.Iterator;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.CommandResult;
import nl.gallafen.train.control.Marker;
import nl.gallafen.train.control.TrainEventBridge;
import nl.gallafen.train.control.TurnoutCommand;
import nl.gallafen.train.bus.AbstractAccessoryController;
import nl.gallafen.train.control.bus.BusRequest;
import nl.gallafen.train.control.bus.DirectRequest;
import nl.gallafen.train.bus.SxBus;
import nl.gallafen.train.dcc.DccPacket;
import nl.gallafen.train.model.Register;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.CvAction;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.Address2;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrainHolder;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.decoder.Accessory;
import nl.gallafen.train.model.decoder.AddressModeInfo;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.model.decoder.ModeType;
import nl.gallafen.train.model.decoder.SxDecoderConfig;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.Status;
import nl.gallafen.util.SetUtil;

/**
 * Common code for RMX command stations.
 */
public abstract class RmxStation extends AbstractAccessoryController {
    private static final Logger LOG = Logger.getLogger(RmxStation.class.getName());

    private static final int ADDRESS_LIMIT = 9999;
    private static final int MAX_FUNCTION_BYTES = 896;
    /**
     * Used as the reply timeout both when fetching the vehicle database and for each vehicle
     * write, including every retry in writeLocData.
     */
    private static final int TIMEOUT_MS = 2500;
    
    /**
     * Created in the constructor with handleEvent as its message callback, so unsolicited station
     * messages reach the handlers on this class.
     */
    private final RmxStationLink connection;
    private final nl.gallafen.train.rmx.RmxSettings options;
    /**
     * Cache of LocEntry objects, looked up both by loc address and by bus address. It is filled by
     * fetchLoc and by MULTIPLEX_CHANNEL events, and it is the only way to turn a bus address back
     * into a loc address when RMX mode is off.
     */
    private final LocTable locTable;
    /**
     * Null when the station controls no vehicles; every use checks for null first.
     */
    private final TrainEventBridge poller;
    private final boolean rmxMode;
    private final boolean loadDatabase;
    private final boolean newFunctions;
    /**
     * Vehicle database request mode, taken from RmxSettings.getModeValue and sent as the single
     * payload byte of the LOC_DATABASE request.
     */
    private final int mode;
    /**
     * DCC addresses below this value count as short in isShortAddress.
     */
    private final int dccAddressLimit;

    /**
     * Creates a new instance of the station.
     *
     * @param conn the connection.
     * @param settings the settings.
     */
    public RmxStation(Connection conn, nl.gallafen.train.rmx.RmxSettings settings) {
        // Passes the address limit, the function byte count and two further sizes to the
        // superclass.
        super(settings, ADDRESS_LIMIT, MAX_FUNCTION_BYTES, 
                104, 112);

        // Settings are copied once at construction, so later changes to the settings object do not
        // reach a running station.
        options = settings;
        rmxMode = settings.isRmxMode();
        newFunctions = settings.isNewFunctions();
        // Virtual stations never import the vehicle database, whatever the import setting says.
        loadDatabase = settings.isImportLocs() && !settings.isVirtual();
        mode = settings.getModeValue();
        dccAddressLimit = settings.getLongAddressOffset();

        locTable = new LocTable(128);
        connection = nl.gallafen.train.rmx.RmxStationLink.create(conn, settings.getPortSettings(), msg -> handleEvent((RmxMessage) msg), settings.isRmxMode());
        // The bridge, and with it the scheduling of loc removals, only exists when the station has
        // vehicles.
        if (isControlled()) {
            poller = new TrainEventBridge(
                settings.getModel(), settings.getDispatcher(), this::scheduleRemoveLoc);
        } else {
            poller = null;
        }
    }
    
    /**
     * Retrieves the options the station was connected with.
     *
     */
    protected final nl.gallafen.train.rmx.RmxSettings getOptions() {
        return options;
    }

    /**
     * Indicates whether the 'newFunctions' format is used.
     *
     * @return <code>true</code> if used.
     */
    public final boolean isNewFunctions() {
        return newFunctions;
    }
    
    /**
     * Schedules removal of a vehicle from the command station database.
     * 
     * @param cfg the decoder configuration.
     * @param addr the locomotive address.
     */
    private void scheduleRemoveLoc(DecoderConfig cfg, int addr) {
        // Only protocols that Protocols supports are removed from the station. scheduleAt runs
        // removeLoc later instead of inside the bridge callback.
        if (nl.gallafen.train.rmx.Protocols.isSupported(cfg.getProtocol())) {
            scheduleAt(0, () -> removeLoc(addr, cfg));
        }
    }

    protected void initializeChannels(boolean initState) {
    }
    
    @Override
    protected void readAccessories() {
        pollAccessories();
    }

    @Override
    protected final SxBus getReadBus() {
        return null;
    }

    @Override
    protected final SxBus getTargetBus() {
        // Writes and the target bus both use bus 1.
        return getBus(1);
    }

    @Override
    protected final SxBus getWriteBus() {
        return getBus(1);
    }

    @Override
    protected void loadAccessories() {
        // Order matters: the link must be open before checkCommunication sends its ACK. If that
        // check fails, the vehicle database is not loaded.
        connection.open();
        if (poller != null) {
            poller.register();
        }
        if (!checkCommunication()) {
	    LOG.severe("No communication possible");
            return;
        }
        if (isControlled() && loadDatabase) {
            loadVehicleDatabase();
        }
    }
    
    /**
     * Checks whether communication is possible.
     *
     * @return <code>true</code> when communication is possible.
     */
    protected boolean checkCommunication() {
        // Sends an ACK with payload 0. The result only tells whether the message was sent, not
        // whether the station answered.
        return send(nl.gallafen.train.rmx.MessageType.ACK, new int[]{0});
    }
    
    private void loadVehicleDatabase() {
        LOG.config("Retrieving vehicle database");
        // Collects every LOC_DATABASE message the station sends before its closing ACK.
        ImmutableList u =
            fetchVehicleDatabase(mode);
        // Pauses and waits for the link to go idle, so that messages still arriving are handled
        // before the collected list is applied.
        pause(160);

        connection.awaitIdle(8);
        LOG.config("Processing vehicle database");
        applyVehicleSettings(u);
    }
    
    /**
     * Indicates whether the station controls the vehicles.
     *
     * @return <code>true</code> if it does.
     */
    private boolean isControlled() {
        return hasVehicles();
    }

    /**
     * Retrieves the protocol an accessory is switched with; one that leaves the choice to the
     * station is switched on the bus.
     *
     * @param track the accessory.
     *
     * @return the protocol.
     */
    private Accessory getAccessoryType(TrackElement track) {
        Accessory type = track.getProtocol();
        // An accessory left on the default protocol is treated as SELECTRIX, which decides whether
        // it is bus controlled in isAccessoryEnabled and writeAccessory.
        return type.isDefault() ? Accessory.SELECTRIX : type;
    }

    @Override
    protected void onStartupDone() {
        // The superclass finishes its own startup before the subclass sends its initial state.
        super.onStartupDone();
        sendInitialState();
    }
    
    @Override
    protected void onInit() {
        // Undoes loadAccessories: the bridge is unregistered before the link is closed.
        if (poller != null) {
            poller.unregister();
        }
        connection.close();
    }
    
    /**
     * Sends the initial command station state.
     */
    protected abstract void sendInitialState();
    
    @Override
    protected final boolean canWrite(SxBus bus, int channel, int value) {
        // Sends bus number, channel and value in a WRITE message. A true result means only that it
        // was sent.
        return send(nl.gallafen.train.rmx.MessageType.WRITE, new int[]{bus.getBusNumber(), channel, value});
    }

    @Override
    protected final void applyValue(SxBus bus, int channel) {        
        // Only a READ reply is forwarded to the bus. A reply of any other type, such as a NACK, is
        // dropped.
        RmxMessage msg = request(nl.gallafen.train.rmx.MessageType.READ, new int[]{bus.getBusNumber(), channel});
        if (msg != null && msg.getType() == nl.gallafen.train.rmx.MessageType.READ) {
            forwardToBus(msg);
        }
    }

    @Override
    protected boolean handleMasterChannel(SxBus bus, int channel, int value) {
        return false;
    }
        
    /**
     * Sends a message and waits for a reply.
     *
     * @param opcode the opcode.
     * @param payload the data to send.
     *
     * @return the reply, <code>null</code> if none received.
     */
    public final RmxMessage request(nl.gallafen.train.rmx.MessageType opcode, int... payload) {
        try {
            // Timeout 0 selects the link's default. An IOException is passed to handleError and
            // turned into null, so callers cannot tell a failure apart from a missing reply.
            return exchange(RmxMessage.of(opcode, payload), 0);
        } catch (IOException e) {
            handleError(e);
            return null;
        }
    }

    /**
     * Sends a message and waits for a reply.
     *
     * @param req the message.
     * @param timeout the timeout in ms, 0 is default.
     *
     * @return the reply or <code>null</code> if none received.
     *
     * @throws IOException when the station cannot be reached.
     */
    public final RmxMessage exchange(RmxMessage req, int timeout) throws IOException {
        // Unlike request, this lets IOException reach the caller.
        return connection.request(req, timeout);
    }

    /**
     * Sends an input message. Does not listen for an explicit response.
     *
     * @param opcode the operation code.
     * @param payload the extra input bytes.
     *
     * @return <code>true</code> if sent normally, <code>false</code> otherwise.
     */
    public final boolean send(nl.gallafen.train.rmx.MessageType opcode, int... payload) {
        return connection.send(RmxMessage.of(opcode, payload));
    }

    /**
     * Sends a message and waits for a reply.
     *
     * @param opcode the operation code.
     * @param payload the extra input bytes.
     *
     * @return the reply received, <code>null</code> if none received.
     */
    public final RmxMessage query(nl.gallafen.train.rmx.MessageType opcode, int... payload) {
        // Uses the link's raw request path with the default timeout.
        return connection.requestRaw(RmxMessage.of(opcode, payload), 0);
    }
    
    /**
     * Perform a request and assign a listener for possible intermediate
     * messages preceding the final response.
     *
     * @param input the message to send.
     * @param listener the message listener.
     * @param timeout the timeout value in ms, 0 for default timeout.
     *
     * @return <code>true</code> if successful, <code>false</code> otherwise.
     */
    protected final boolean sendAndListen(RmxMessage input, MessageListener listener,
            int timeout) {
        // The listener sees every message received before the final response. LocDatabaseListener,
        // for example, gathers LOC_DATABASE messages here until the ACK arrives.
        return connection.requestWithListener(input, listener, timeout);
    }

    private ImmutableList fetchVehicleDatabase(int mode) {
        RmxMessage msg =
            RmxMessage.of(nl.gallafen.train.rmx.MessageType.LOC_DATABASE, new int[]{mode});
        ObjectList list = ObjectList.create();
        // The boolean result is not checked, so a failed or timed-out fetch returns whatever
        // messages were collected so far, possibly none.
        sendAndListen(msg, new LocDatabaseListener(this, list), TIMEOUT_MS);
        return list.toList();
    }
    
    private LocEntry getCachedLoc(int address) {
        // Addresses outside 1..maxAddress give null without a lookup, and getLoc then asks the
        // station for them.
        return address <= 0 || address > maxAddress ?
            null : locTable.getByAddress(address);
    }
    
    protected final LocEntry getLoc(int address) {
        // Tries the cache first and asks the station only on a miss, so a freshly fetched entry is
        // cached for next time.
        LocEntry ne = getCachedLoc(address);
        if (ne == null) {
            ne = fetchLoc(address);
        }
        return ne;
    }
    
    protected final LocEntry fetchLoc(int address) {
        // The address goes out as a high byte and a low byte. For example, 1234 (0x04D2) is sent
        // as 4 and 210.
        RmxMessage msg = query(nl.gallafen.train.rmx.MessageType.MULTIPLEX_CHANNEL, new int[]{(address >>> 8) & 0xFF, address & 0xFF});
        // The reply is rejected unless it is a MULTIPLEX_CHANNEL message long enough to hold data
        // bytes 0 to 4 and it echoes the requested address in its first word.
        if (msg == null || msg.getType() != nl.gallafen.train.rmx.MessageType.MULTIPLEX_CHANNEL ||
                msg.length() <= 4 ||
                msg.getWord(0) != address) {
            return null;
        }
        int bus = msg.getDataByte(2);
        int mainBits = msg.getDataByte(3);
        int subBits = msg.getDataByte(4);
        // When both bit bytes are zero the loc holds no channel, so any cached entry is dropped
        // and null is returned.
        if (mainBits == 0 && subBits == 0) {
            locTable.remove(
                bus, address);
            return null;
        } else {
            LocEntry ne = new LocEntry(
                bus, address, mainBits, subBits);
            locTable.put(ne);
            return ne;
        }
    }
    
    protected static final int toProtocolValue(int value, DecoderConfig cfg) {
        AddressModeInfo info = AddressModeInfo.of(cfg);
        // Double-speed modes send twice the value, so 10 becomes 20. Scaled modes scale the value
        // to the config's speed steps, capped at 29. Other modes pass the value unchanged.
        if (info.isDoubleSpeed()) {
            return value << 1;
        }
        return info.isScaled() ?
            AddressModeInfo.scale(value, Math.min(cfg.getSpeedSteps(), 29)) : value;
    }

    public final void updateLocomotive(Locomotive loco) {
    }

    /**
     * Called when a loc is released from its multiplex channel. Default
     * implementation does nothing.
     *
     * @param address the loc address.
     * @param sx the SX channel value.
     */
    protected void onChannelReleased(int address, int sx) {
    }
    
    /**
     * Called by the link for incoming messages and by writeLocData with the reply to a database
     * write.
     */
    protected final void handleEvent(RmxMessage msg) {
        nl.gallafen.train.rmx.MessageType opcode = msg.getType();
        switch (opcode) {
            case READ:
                forwardToBus(msg);
                break;
            case CONTROL:
                handleControl(msg);
                break;
            case STATUS:
                handleStatus(msg);
                break;
            case MULTIPLEX_CHANNEL:
                handleMultiplexChannel(msg);
                break;
            case LOC_SPEED:
                handleLocSpeed(msg);
                break;
            case LOC_FUNCTIONS:
            case LOC_NEW_FUNCTIONS:
                handleLocFunctions(msg);
                break;
            case LOC_DATABASE:
                // The returned vehicle is discarded here. Any loco that decodeVehicle creates is
                // still added to the model.
                decodeVehicle(msg);
                break;
            case PROGRAM:
                handleProgramCv(msg);
                break;
            default:
                if (LOG.isLoggable(Level.FINE)) {
                    LOG.fine("Unknown event: " + msg);
                }
                break;
        }
    }
    
    private void forwardToBus(RmxMessage msg) {
        // Data bytes hold bus, channel and value. Bus numbers at or above getBusCount are logged
        // and dropped.
        int busNumber = msg.getDataByte(0);
        int channel = msg.getDataByte(1);
        int value = msg.getDataByte(2);
        if (busNumber >= getBusCount()) {
            LOG.warning("No support for bus " + busNumber);
        } else {
            onChannelChanged(getBus(busNumber), channel, value);
        }
    }
    
    protected final boolean handleSxLocEvent(int address, int sx) {
        LOG.warning(
                "SX loc event in RMX commands for address " + address);
        return false;
    }
        
    protected final void handleLocSpeed(RmxMessage msg) {
        int address;
        int i = 0;
        // In RMX mode the first two data bytes hold the loc address as a word. Otherwise one bus
        // address byte is read and looked up in locTable, so a loc whose MULTIPLEX_CHANNEL message
        // has not been seen is ignored.
        if (rmxMode) {
            address = msg.getWord(i);
            i += 2;
        } else {
            int busAddr = msg.getDataByte(i++);
            LocEntry ne = locTable.getByBusAddress(busAddr);
            if (ne == null) {
                LOG.warning(
                    "Unknown loc speed update");
                return;
            } else {
                address = ne.getAddress();
            }
        }
        int speed = msg.getDataByte(i++);
        int info = msg.getDataByte(i++);
        // Only bit 0 of the info byte is used: 0 means forward and 1 means backward.
        Direction2 dir = (info & 1) == 0 ?
                Direction2.FORWARD : Direction2.BACKWARD;
        writeDirection(address, speed, dir);
    }
    
    protected final void handleLocFunctions(RmxMessage msg) {
        int address;
        int i = 0;
        if (rmxMode) {
            address = msg.getWord(i);
            i += 2;
        } else {
            int busAddr = msg.getDataByte(i++);
            LocEntry ne = locTable.getByBusAddress(busAddr);
            if (ne == null) {
                if (LOG.isLoggable(Level.WARNING)) {
                    LOG.warning(
                        "Unknown loc functions update for " +
                        busAddr);
                }
                return;
            }
            address = ne.getAddress();
        }
        int b1 = msg.getDataByte(i++);
        int b2 = msg.getDataByte(i++);
        int b3 = msg.getDataByte(i++);
        int mask;
        // Bytes are combined least significant first. For example, b1=0x01, b2=0x00, b3=0x80 gives
        // 0x800001. The new-functions format adds a fourth byte as the top 8 bits, so a b4 of 0x80
        // or more makes the mask negative.
        if (msg.getType() == nl.gallafen.train.rmx.MessageType.LOC_NEW_FUNCTIONS) {
            int b4 = msg.getDataByte(i++);
            mask = (b4 << 24) | (b3 << 16) | (b2 << 8) | b1;
        } else {
            mask = (b3 << 16) | (b2 << 8) | b1;
        }
        writeValue(address, mask);
    }
    
    private void handleMultiplexChannel(RmxMessage msg) {
        // Same data layout as the reply read in fetchLoc: address word, bus address, main bits and
        // sub bits.
        int address = msg.getWord(0);
        int busAddr = msg.getDataByte(2);
        int mainBits = msg.getDataByte(3);
        int subBits = msg.getDataByte(4);
        if (mainBits == 0 && subBits == 0) {
            LocEntry ne = locTable.remove(
                busAddr, address);
            // onChannelReleased only runs when the cache held the loc, and it gets the SX value
            // stored in the removed entry.
            if (ne != null) {
                onChannelReleased(address, ne.getSxValue());
            }
        } else {
            LocEntry ne = new LocEntry(
                busAddr, address, mainBits, subBits);
            locTable.put(ne);
        }
    }

    private static void handleControl(RmxMessage msg) {
        // Data byte 1 is read for function 2, so shorter messages are rejected. Only function 2,
        // the server version, is logged; all other functions are ignored.
        if (msg.length() < 2) {
            LOG.warning("Unknown control message");
            return;
        }
        int function = msg.getDataByte(0);
        switch (function) {
            case 2: 
                int version = msg.getDataByte(1);
                if (LOG.isLoggable(Level.CONFIG)) {
                    LOG.config("Server version " + version);
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * Handles a status message.
     *
     * @param msg the message.
     */
    protected void handleStatus(RmxMessage msg) {
        // The first data byte is used directly as the power state.
        setPowerState(msg.getDataByte(0));
    }
    
    private Set collectLocs() {
        ImmutableList engines = getLocs();
        ImmutableList cars = getCarList();
        // Sized for the locomotives only; cars from the car list are added to the same set.
        Set set = SetUtil.newHashSet(engines.size());
        Consumer<Locomotive> c = (loco) -> {
            // Only enabled vehicles that have an address and a protocol supported by Protocols are
            // candidates for adding to the station.
            if (loco.isEnabled() && loco.getAddress() != null &&
                    nl.gallafen.train.rmx.Protocols.isSupported(loco.getDecoderConfig().getProtocol())) {
                set.add(loco);
            }
        };
        engines.forEach(c);
        cars.forEach(c);
        return set;
    }

    private void applyVehicleSettings(ImmutableList messages) {
        // Convert to locs:
        ImmutableList locs =
            nl.gallafen.util.ImmutableList.mapCollection(messages, (Function<RmxMessage, Locomotive>) this::decodeVehicle);

        // process locs
        Set set = collectLocs();
        // decodeVehicle returns the model's existing loco or wagon for each database entry, so
        // removing these objects leaves only the vehicles the station does not hold. Null results
        // for deleted or nameless entries remove nothing.
        locs.forEach(set::remove);
        if (set.isEmpty()) {
            LOG.config("All locs already in database");
            return;
        }
        
        // Add the missing ones to the command station:
        int size = set.size();
        if (LOG.isLoggable(Level.CONFIG)) {
            LOG.config("Adding missing " + size + " locs to database");
        }
        int failed = 0;
        for (Iterator i = set.iterator();
            i.hasNext();) {
            Locomotive loco = (Locomotive) i.next();
            if (!addToDatabase(loco)) {
                if (LOG.isLoggable(Level.CONFIG)) {
                    LOG.config("Could not add '" + loco.getName() + "' to the database");
                }
                // Stops after the second failed write, leaving the remaining vehicles unwritten. A
                // pause of 80 follows each attempt.
                if (++failed == 2) {
                    break;
                }
            }
            pause(80);
        }
        if (failed > 0) {
            LOG.warning("Not all missing vehicles could be added to the database");
        } else if (LOG.isLoggable(Level.CONFIG)) {
            // Only reached with no failures, so size equals the number written.
            LOG.config("Succesfully added all " +
                size + " vehicles to the database.");
        }
    }

    protected final Locomotive decodeVehicle(RmxMessage msg) {
        // Layout: address word, number byte, mode byte, then the name as text from offset 4 to the
        // end of the message.
        int address = msg.getWord(0);
        int number = msg.getDataByte(2);
        int mode = msg.getDataByte(3);
        int nameLen = (msg.length() - 4);
        DecoderLocomotive loco;
        LocomotiveType type;
        // Number 0 with mode 0x0F marks a deleted entry. Mode 0x1F with no name is the removal
        // marker that removeLoc writes.
        if (number == 0 && mode == 0x0F) {
            if (LOG.isLoggable(Level.FINE)) {
                LOG.fine("Vehicle with address " + address + " deleted in database.");
            }
            loco = null;
        } else if (nameLen == 0) {
            if (mode == 0x1F) {
                if (LOG.isLoggable(Level.CONFIG)) {
                    LOG.config("Vehicle with address " + address + " removed");
                }
            } else {
                if (LOG.isLoggable(Level.FINE)) {
                LOG.fine("Vehicle with address=" + address + 
                    ", number=" + number + ", mode=" +
                    mode + ", but no name."
                );
                }
            }
            loco = null;
        } else {
            String name = msg.getText(4, nameLen);
            ProtocolType protocol;
            ModeType modeType =
                nl.gallafen.train.rmx.Protocols.toModeType(mode);
            if (modeType == null) {
                protocol = null;
            } else {
                protocol = modeType.getProtocol();
            }
            
            boolean isNew; 
            // Looks for an existing loc first and then a wagon. A matching wagon is returned at
            // once, without any scheme update. If neither exists, a MISC loco is created with a
            // unique block name and the station address, and it is claimed.
            loco = findLoc(name, address,
                protocol);
            if (loco == null) {
                TrainVehicle car = findWagon(name, address,
                    protocol);
                if (car != null) {
                    return car;
                }
                isNew = true;
                String blockName = uniqueLocName(name);
                type = LocomotiveType.MISC;
                loco = getLocomotiveFactory().createLocomotive(
                    blockName, name, type, true,
                    Direction2.FORWARD);
                loco.setAddress(Address2.of(address));
                claimHolder((TrainHolder) loco);
            } else {
                isNew = false;
            }
            // The scheme is set only when the mode byte maps to a known mode type. Unknown modes
            // leave an existing loco's scheme untouched and a new loco with its factory default.
            if (modeType != null) {
                loco.setScheme(nl.gallafen.train.rmx.Protocols.toDecoderType(modeType));
            }
            if (LOG.isLoggable(Level.FINE)) {
                LOG.fine("Vehicle read with name'" + name + '\'' +
                    ", address=" + address + ", number=" + number + ", mode=" + mode);
            }
            // A new loco is handed to the factory only after its address and scheme are set.
            if (isNew) {
                getLocomotiveFactory().add(loco);
            }
        }
        return loco;
    }
    
    /**
     * Checks if the given address is a short address.
     *
     * @param address the address.
     * @param cfg the decoder configuration.
     *
     * @return <code>true</code> if it is.
     */
    protected final boolean isShortAddress(int address, DecoderConfig cfg) {
        boolean shortAddress;
        switch (cfg.getProtocol()) {
            case SELECTRIX:
                // A Selectrix config counts as short unless it is an SxDecoderConfig that reports
                // a long address.
                shortAddress = cfg instanceof SxDecoderConfig ?
                        !((SxDecoderConfig) cfg).isLongAddress() :
                            true;
                break;
            case DCC:
                // For example, with a limit of 128, address 127 is short and 128 is long.
                shortAddress = address < dccAddressLimit;
                break;
            default:
                // Protocols other than SELECTRIX and DCC never count as short.
                shortAddress = false;
                break;
        }
        return shortAddress;
    }
    
    private boolean removeLoc(int address, DecoderConfig cfg)
    {
        try {
            if (false) {
                throw (IOException) null;
            }
            // Writes the entry with type 0x1F and an empty name, which decodeVehicle reads back as
            // a removed vehicle.
            return writeLocData(address,
                isShortAddress(address, cfg),
                0x1F, "");
        } catch (IOException e) {
            handleError(e);
            return false;
        }
    }
    
    private boolean addToDatabase(Locomotive loco) {
    	String name = loco.getName();
        DecoderConfig cfg = loco.getDecoderConfig();
        int address = loco.getAddressValue();
        boolean shortAddress = isShortAddress(
            address, cfg);
        // Converts the decoder config and address length into the mode byte stored in the station
        // database.
        int type = nl.gallafen.train.rmx.Protocols.getMode(cfg, shortAddress);
        return writeLocData(address, shortAddress, type, name);
    }
    
    private boolean writeLocData(int address,
            boolean shortAddress, int type, String name)
    {
        // For example, address 300 gives high byte 1 and low byte 44. Short addresses also send
        // their low 7 bits as number (for example 3 gives 3); long addresses send 0.
        int addrHigh = (address >> 8) & 0xFF;
        int addrLow  = (address & 0xFF);
        int number = shortAddress ? address & 0x7F : 0;
        // Names longer than 12 characters are cut to their first 12.
        String sName = name.length() <= 12 ? name :
            name.substring(0, 12);
        RmxMessage output =
            RmxMessage.ofWithText(
                nl.gallafen.train.rmx.MessageType.LOC_DATABASE, sName, new int[] {
                addrHigh, addrLow, number, type, });
        
        // A removal write is only logged. Other writes also publish a status message naming the
        // vehicle.
        if (name.length() == 0 && type == 0x1F) {
            if (LOG.isLoggable(Level.WARNING)) {
                LOG.warning("Vehicle write with address " + address + " for removal");
            }
        } else {
            publish(Status.ofWithTimeout("+ '" + name +
                    '\'', 1));
            if (LOG.isLoggable(Level.CONFIG)) {
                LOG.config("Vehicle write with name '" + name + '\'' +
                ", address=" +
                address + ", number=" + number + ", mode=" + type);
            }
        }
        long startTime = System.currentTimeMillis();
        RmxMessage reply = connection.requestRaw(output, TIMEOUT_MS);
        int tries = 1;
        // Retries while the station answers with a NACK whose first data byte is the CONTROL code,
        // pausing 200 between attempts. After the fifth such NACK, tries is 5 and the write fails.
        while (reply != null && reply.getType() == nl.gallafen.train.rmx.MessageType.NACK &&
                nl.gallafen.train.rmx.MessageType.fromCode(reply.getDataByte(0)) == nl.gallafen.train.rmx.MessageType.CONTROL) {
            if (tries >= 5) {
                if (name.length() == 0) {
                    LOG.warning("Vehicle with address " + address +
                        " could not be written after " + tries + " tries.");
                } else {
                    LOG.warning("Vehicle with name '" + name +
                        "' could not be written after " + tries + " tries.");
                }
                return false;
            }
            pause(200);
            LOG.fine("Retrying write loc request.");
            reply = connection.requestRaw(output, TIMEOUT_MS);
            tries++;
        }
        // No reply means failure. Any reply other than the retried NACK counts as success.
        if (reply == null) {
            if (LOG.isLoggable(Level.FINE)) {
                if (name.length() == 0) {
                    LOG.fine("Vehicle with address " + address + " could not be written");
                } else {
                    LOG.fine("Vehicle with name '" + name + "' could not be written");
                }
            }
            return false;
        }
        if (LOG.isLoggable(Level.FINE)) {
            long elapsed = System.currentTimeMillis() - startTime;
            if (name.length() == 0) {
                LOG.fine("Vehicle " + address + " written after " + elapsed + " ms.");
            } else {
                LOG.fine("Vehicle '" + name + "' written after " + elapsed + " ms.");
            }
        }
        pause(600);
        // After a pause of 600, the reply is handled as if it had arrived unsolicited, so a
        // LOC_DATABASE echo updates the model.
        handleEvent(reply);
        return true;
    }
    
    protected final boolean isLocBusy(Locomotive loco) {
        return false;
    }
    
    @Override
    protected final boolean isAccessoryEnabled(TrackElement track) {
        // An accessory is enabled only when its protocol, with the default mapped to SELECTRIX, is
        // bus controlled.
        return getAccessoryType(track).isBusControlled();
    }

    protected final BusRequest writeAccessory(Address addr, int value, TrackElement track) {
        // Direct DCC accessories get a DirectRequest carrying only the address, so value is not
        // used for them.
        if (getAccessoryType(track).isDirectDcc()) {
            return new DirectRequest(addr);
        } else {
            return BusRequest.of(getAccessoryType(track), createRequest(addr, value, track));
        }
    }

    protected final CommandResult sendGeneric(BusRequest req, boolean retry) {
        Accessory accessory = req.getAccessory();
        // Bus-controlled requests go through the channel path. Direct DCC requests are sent as one
        // DCC packet, and every other kind fails.
        if (accessory.isBusControlled()) {
            return sendChannelRequest(req, retry);
        }
        if (accessory.isDirectDcc()) {
            // This cast relies on writeAccessory creating a DirectRequest for every direct DCC
            // accessory.
            DirectRequest access = (DirectRequest) req;
            Address addr = access.getAddress();
            // The packet address is the accessory number plus 3, so accessory 1 is sent as 4.
            DccPacket packet = DccPacket.statePacket(
                addr.getNumber() + 3, retry,
                addr.getDirection());
            if (connection.sendPacket(packet, 0)) {
                if (LOG.isLoggable(Level.CONFIG)) {
                    LOG.config("Direct " + packet);
                }
                return CommandResult.SUCCEEDED;
            }
        }
        return CommandResult.FAILED;
    }
    
    @Override
    protected final boolean sendRequest(TurnoutCommand cmd, boolean retry) {
        // Follows the same routing as sendGeneric, but for turnout commands, and reports a
        // boolean.
        if (cmd.isBusControlled()) {
            return super.sendRequest(cmd, retry);
        }
        if (cmd.isDirectDcc()) {
            DccPacket packet = DccPacket.statePacket(
                cmd.getAddress().getNumber() + 3, retry,
                cmd.getOutput());
            if (connection.sendPacket(packet, 0)) {
                if (LOG.isLoggable(Level.CONFIG)) {
                    LOG.config("Direct " + packet);
                }
                return true;
            }
        }
        return false;
    }
    
    @Override
    public final void setVehicleConfiguration(Locomotive loco, Identifier id, Register action, CvAction cv) {
        ProtocolType protocol = loco.getDecoderConfig().getProtocol();
        // Channel writes put the CV value straight onto the action's channel. Otherwise only DCC
        // and Selectrix2 locos are programmed, and all other protocols are ignored.
        if (action.isChannelWrite()) {
            writeAddressValue(
                    action.getChannel(), cv.getValue());
        } else if (protocol.isDcc() || protocol.isSelectrix2()) {
            boolean busWrite;
            int busAddr = 0;
            Address2 r = loco.getAddress();
            int address;
            if (r != null) {
                address = r.getValue();
            } else {
                address = 0;
            }
            // A main-track write needs a positive address and a LocEntry, cached or fetched from
            // the station, to supply the bus address. Programming-track access accepts writes only
            // and keeps bus address 0.
            if (busWrite = action.isMain()) {
                if (address <= 0) {
                    // abort
                    return;
                }
                LocEntry ne = getLoc(address);
                if (ne == null) {
                    // abort
                    return;
                }
                busAddr = ne.getBusAddress();
            } else {
                if (!cv.isWrite()) {
                    // abort
                    return;
                }
            }
            int action1 = action.getNumber();
            // The CV number is sent as two bytes. For example, 513 becomes 2 and 1.
            int variableHigh = action1 >>> 8;
            int variableLow = action1 & 0xFF;
            int value = protocol.isSelectrix() ? 0 : cv.getValue();
            int type = nl.gallafen.train.rmx.Protocols.getProgramType(protocol, busWrite, cv.getMode());
            // When the send fails, -1 is reported for the CV at once. When it succeeds, the result
            // arrives later as a PROGRAM message handled by handleProgramCv.
            if (!send(nl.gallafen.train.rmx.MessageType.PROGRAM, busAddr,
                    variableHigh,
                    variableLow, type, value)) {
                setDecoderValue(
                        address, action1, -1);
            }
        }
    }
    
    private void handleProgramCv(RmxMessage msg) {
        // Layout: bus address, CV number as a word, state byte, value byte.
        int busAddr = msg.getDataByte(0);
        int variable = msg.getWord(1);
        int state = msg.getDataByte(3);
        int value = msg.getDataByte(4);
        
        // Bus address 0, as sent for programming-track access, gives address 0. A bus address
        // missing from the cache gives 0 as well.
        LocEntry ne = busAddr == 0 ? null :
            locTable.getByBusAddress(busAddr);
        int address = ne != null ? ne.getAddress() : 0;
        // With bit 7 set the CV is reported as -1. Otherwise the value is reported unless bit 0 is
        // set and bit 1 is clear: state 0x00 or 0x03 reports the value, while 0x01 reports
        // nothing.
        boolean error = (state & 128) != 0;
        if (error) {
            setDecoderValue(address, variable, -1);
            if (LOG.isLoggable(Level.WARNING)) {
                LOG.warning("Failed to program CV " + variable + " for address " + address);
            }
        } else {
            boolean success = (state & 1) != 0;
            boolean running = (state & 2) != 0;
            if (!success || running) {
                setDecoderValue(address, variable, value);
            }
        }
    }    

    @Override
    protected CommandResult sendCommand(Marker cmd, boolean retry) {
        // This cast relies on buildCommand producing commands only through writeAccessory, which
        // returns a BusRequest.
        return sendGeneric((BusRequest) cmd, retry);
    }

    @Override
    protected Marker buildCommand(Address addr, int value, TrackElement track) {
        return writeAccessory(addr, value, track);
    }
}
