/*
 * Drives BiDiB command-station nodes for a model railway layout. The bus is connected and paired,
 * the command station node is booted, and updateNodeList rebuilds the active and secondary drive
 * node lists from the bus node map whenever nodes are set up, found or lost. Outgoing work
 * (locomotive speed and functions, CV programming, accessory aspects, lights, boosters and the
 * model clock) is packed into int arrays of message bytes and sent with request or sendCommand,
 * and replies are checked for an acknowledgement. Incoming bus messages enter through handleEvent,
 * which dispatches by message type to handlers that update the model through inherited methods,
 * then forwards each message to an optional remote receiver. Accessory aspect tasks run on a
 * one-thread executor or on a work queue, and a monitor on this object lets a queued task wait
 * until the requested accessory state is reported back.
 */
package nl.gallafen.train.bidib;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

import lombok.SneakyThrows;
import nl.gallafen.app.Version;
import nl.gallafen.train.control.AbstractAccessoryHandler;
import nl.gallafen.train.control.AddressAccessRules;
import nl.gallafen.train.control.Marker;
import nl.gallafen.train.control.CommandResult;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.AccessoryUtils;
import nl.gallafen.train.control.LocSpeedInfo;
import nl.gallafen.train.control.SpeedStepInfo;
import nl.gallafen.train.control.StatusPoller;
import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.control.TurnoutCommand;
import nl.gallafen.train.command.Release;
import nl.gallafen.train.control.dcc.DccMode;
import nl.gallafen.train.dcc2.DccManufacturer;
import nl.gallafen.train.node.DeviceInfo2;
import nl.gallafen.train.control.node.Sample;
import nl.gallafen.train.node.ElementList;
import nl.gallafen.train.node.NodeGroup;
import nl.gallafen.train.bidib.remote.RemoteResponder;
import nl.gallafen.train.listener2.ViewportListener;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.AccessoryFactory2;
import nl.gallafen.train.model.Register;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.MessageType;
import nl.gallafen.train.model.BitMask;
import nl.gallafen.train.model.Block;
import nl.gallafen.train.model.BoosterState;
import nl.gallafen.train.model.CarOrigin;
import nl.gallafen.train.model.CarRef;
import nl.gallafen.train.model.HardwareType;
import nl.gallafen.train.model.ConsistEntry;
import nl.gallafen.train.model.CvAction;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.FeedbackList;
import nl.gallafen.train.model.FeedbackMode;
import nl.gallafen.train.model.FuelSetting;
import nl.gallafen.train.model.Track;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.LightType;
import nl.gallafen.train.model.LightColor;
import nl.gallafen.train.model.Limits;
import nl.gallafen.train.model.Listener;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.LightAccessory;
import nl.gallafen.train.model.StationSettings;
import nl.gallafen.train.model.SpeedClock;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrainDescriptor;
import nl.gallafen.train.model.TrainHolder;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.model.VehicleChain;
import nl.gallafen.train.control.protocol.SkipPolicy;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.common.MapFactory;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.ValueParser;
import nl.gallafen.util.priority.PoolFactory;
import nl.gallafen.util.priority.Priority;
import nl.gallafen.work.WorkQueue;

/**
 * Controller for BiDiB command stations: sends commands to the nodes and maps
 * BiDiB events onto model components.
 */
public final class BidibController extends AbstractAccessoryHandler implements AddressAccessRules {
    private static final Logger logger = Logger.getLogger(BidibController.class.getName());
    /**
     * Delay handed to the status poller; when no vehicle is reported at a position within this
     * time, clearPosition empties it. It is read from the system property bidib.position.delay,
     * and 1000 is passed to the parser as the default.
     */
    private static final int positionDelay = ValueParser.parseInt(System.getProperty("bidib.position.delay"), 1000);
    private static final Level finerLevel = Level.FINER;
    /**
     * The receive and transmit buffer sizes go to the superclass constructor. byteMask keeps the
     * low eight bits whenever an int is split into message bytes.
     */
    private static final int rxBufferSize = 16*1024, txBufferSize = 4*1024, timeoutSeconds = 24, byteMask = 0xFF;

    /**
     * Null when the settings give no positive receiver port, so every use of it is guarded by a
     * null check.
     */
    private final Receiver receiver;
    private final BidibBus bus;
    private final HostPairing pairing;
    /**
     * Holds one watchdog per drive node that reports a GEN_WATCHDOG feature; updateNodeList clears
     * and refills it, and handleNodeLost removes single entries.
     */
    private final Watchdog watchdogs;
    /**
     * A pool with one thread, so the tasks given to it (accessory aspects without a queue,
     * new-node setup and node table reloads) run one after another in submission order.
     */
    private final ExecutorService commandExecutor;
    /**
     * Null when the configured maximum queue count is 0 or less. A non-null queue also turns on
     * the aspect wait in waitForAspectDelay and the wake-ups in notifyWaiters.
     */
    private final WorkQueue accessoryQueue;
    /**
     * Used as the modulus that spreads accessory tasks over queue lanes by connection index, so it
     * must be positive whenever accessoryQueue exists.
     */
    private final int accessoryQueueSize;
    private final StatusPoller statusPoller;
    private final SpeedClock clock;
    /**
     * Registered on the clock in onStartupDone and removed in onDispose; those two calls must stay
     * paired.
     */
    private final ViewportListener clockListener;
    /**
     * Lower bound for the addresses that toAddress marks with the short-address bits.
     */
    private final int minAddress;
    /**
     * zeroBasedAddresses picks between the +3 and −1 accessory address shifts used in both
     * directions, and invertDirection swaps the red and green sense of accessory outputs.
     */
    private final boolean zeroBasedAddresses, invertDirection;
    /**
     * Both lists are swapped as whole objects in updateNodeList and read from the bus, executor
     * and caller threads. Readers copy the field to a local before calling isEmpty and getFirst,
     * so both calls see the same list. Nodes with the GEN_DRIVE_BUS feature are placed at the
     * front of driveNodes.
     */
    private volatile ImmutableList driveNodes = ImmutableList.empty(), secondaryNodes = ImmutableList.empty();

    /**
     * Builds all helpers but opens nothing: the bus is connected only in loadAccessories, and the
     * receiver starts only in onStartupDone.
     */
    public BidibController(Connection connection, BidibAccessoryNode controllerSettings) {
        super(controllerSettings, rxBufferSize, txBufferSize);
        final int receiverPort = controllerSettings.getReceiver();
        // The auto-pair setting is passed on under the name pairManually, and HostPairing receives the
        // negated value; the two must stay opposite to each other.
        final boolean pairManually = controllerSettings.isAutoPair();
        // Every bus message is routed to handleEvent, which first offers it to the pairing and
        // then dispatches it by type.
        bus = BidibBus.create(connection, NodeConfig.DEFAULT, msg -> handleEvent((BidibMessage)msg), pairManually);
        pairing = new HostPairing(bus, !pairManually);
        // A remote request arrives as a responder and a message and is passed on to
        // dispatchRemote, which looks up the addressed node.
        receiver = receiverPort > 0 ? Receiver.create(receiverPort, (in, out) -> dispatchRemote(in, out)) : null;
        // Each registered node is polled through Node::watchdogPoll; updateNodeList decides which
        // nodes are registered and at what interval.
        watchdogs = new Watchdog((Consumer<Node>)Node::watchdogPoll);
        // The poller takes the speed table and positionDelay, and calls clearPosition for each
        // column whose wait runs out.
        statusPoller = new StatusPoller(controllerSettings.getSpeedTable(), positionDelay, this::clearPosition);
        commandExecutor = PoolFactory.create(1, "BiDiB-commands", Priority.DEFAULT);
        clock = controllerSettings.getTrainContext().getTimeSettings().getCondition();
        clockListener = new ClockTimeListener(this);
        minAddress = controllerSettings.getLongAddressOffset();
        zeroBasedAddresses = controllerSettings.isAccessoryOffset();
        invertDirection = controllerSettings.isAccessoryOutputInverted();
        accessoryQueueSize = controllerSettings.getMaximumQueueCount();
        // The queue is created only for a positive maximum queue count; otherwise
        // setAccessoryAspect runs its tasks on commandExecutor.
        accessoryQueue = accessoryQueueSize > 0 ? new WorkQueue("BiDiB Accessory Queue", 4) : null;
    }

    /**
     * Forwards the whole message, from byte 0, to the remote receiver. Without a receiver this
     * does nothing.
     */
    private void dispatchToReceiver(BidibMessage msg) {
        if (receiver != null) {
            receiver.send(msg.getBytesFrom(0));
        }
    }

    /**
     * SneakyThrows lets the IOException leave a method that declares no checked exceptions. The
     * order matters: the bus must be connected before pairing starts, and pairing must yield a
     * station id before the station can be set up. A null pairing result ends start-up with "Could
     * not pair with command station".
     */
    @SneakyThrows
    @Override
    protected void loadAccessories() {
        bus.connect();
        pairing.begin();
        final NodeId stationId = pairing.result();
        if (stationId == null) {
            throw new IOException("Could not pair with command station");
        }
        setUpStation(stationId);
    }

    /**
     * Load configuration of command station node.
     */
    private void setUpStation(NodeId stationId) throws IOException {
        final NodeMap nodes = bus.nodes();
        final Node rootNode = new Node(stationId, NodeConfig.DEFAULT, bus);
        nodes.add(rootNode);
        // The two recognized magic values only produce a log line; any other value continues the
        // same way.
        final int magic = rootNode.getMagic(3);
        if (magic == 0xAFFE) {
            logger.config("Standard BiDiB node");
        }
        else if (magic == 0xB00D) {
            logger.config("Reduced bootloader only");
        }
        rootNode.disable();
        final Node commandStation = rootNode.getSubNode();
        // The station's info is loaded only when add reports the node as newly added, so a
        // repeated setup does not reload a node that is already in the map.
        if (nodes.add(commandStation)) {
            commandStation.loadInfo();
        }
        bootNode(commandStation);
        commandStation.enable();
        // Waits on this object's monitor, so the wait can end early when notifyWaiters runs while
        // an accessory queue is configured.
        waitMillis(500);
        updateNodeList();
    }

    private void bootNode(Node commandStation) throws IOException {
        TrackPowerBoot.boot(bus, commandStation);
    }

    /**
     * Node found via identifier, fall back to first found drive node.
     */
    private Node findNodeOrFirst(Identifier id) {
        final Node node = nodeOf(id);
        return node != null ? node : firstDriveNode();
    }

    /**
     * Reads the volatile list once so that the empty check and getFirst refer to the same list;
     * returns null before any drive node is known.
     */
    private Node firstDriveNode() {
        final ImmutableList nodes = driveNodes;
        return nodes.isEmpty() ? null : (Node)nodes.getFirst();
    }

    /**
     * Node found via identifier, fall back to last or first found drive node.
     */
    private Node findNodeOrLast(Identifier id) {
        final Node node = nodeOf(id);
        return node != null ? node : lastOrFirstDriveNode();
    }

    /**
     * With exactly two drive nodes the last one is taken unless it has programming,
     * otherwise the first one.
     */
    private Node lastOrFirstDriveNode() {
        final ImmutableList nodes = driveNodes;
        final int size = nodes.size();
        if (size == 2) {
            final Node last = (Node)nodes.getLast();
            if (!last.getUniqueId().hasProgramming())
                return last;
        }
        // With one drive node, more than two, or two where the last has programming, this returns
        // the first node. With none it returns null.
        return size == 0 ? null : (Node)nodes.getFirst();
    }

    /**
     * Used for vehicle programming on the service track: it returns a node whose unique id reports
     * programming support.
     */
    private Node findMatchingNode(Identifier id) {
        return findNodeMatching(id, (Predicate<Node>)node -> node.getUniqueId().hasProgramming());
    }

    /**
     * Same selection for accessory decoders programmed on the service track.
     */
    private Node findMatchingNodeAlt(Identifier id) {
        return findNodeMatching(id, (Predicate<Node>)node -> node.getUniqueId().hasProgramming());
    }

    /**
     * A valid identifier yields only that node, and only when it passes the predicate, with no
     * fallback to other nodes. An invalid identifier yields the first drive node, in driveNodes
     * order, that passes the predicate.
     */
    private Node findNodeMatching(Identifier id, Predicate predicate) {
        if (id.isValid()) {
            final NodeId nodeId = NodeId.of(id);
            final Node node = bus.nodes().find(nodeId);
            return node != null && predicate.test(node) ? node : null;
        }
        return (Node)driveNodes.findFirst(predicate);
    }

    /**
     * Returns null for an invalid identifier and for a valid one that no registered node matches.
     * Callers use that null to choose a fallback node.
     */
    final Node nodeOf(Identifier id) {
        if (id.isValid()) {
            final NodeId nodeId = NodeId.of(id);
            return bus.nodes().find(nodeId);
        }
        return null;
    }

    @Override
    public boolean allowsWrite(Identifier id) {
        // Tests the bit with value 8 of GEN_EXT_AVAILABLE on the identified node, or on the first
        // drive node when the identifier matches none. For example, a feature value of 0x0A sets
        // both this bit and the one allowsRead tests; a missing feature counts as 0, so the answer
        // is false.
        final Node node = findNodeOrFirst(id);
        return node != null && (node.getFeatures().getValueOr(Feature.GEN_EXT_AVAILABLE, 0) & 8) != 0;
    }

    @Override
    public boolean allowsRead(Identifier id) {
        // Unlike allowsWrite, this ignores the identifier and tests the bit with value 2 on the
        // first drive node only.
        final Node node = firstDriveNode();
        return node != null && (node.getFeatures().getValueOr(Feature.GEN_EXT_AVAILABLE, 0) & 2) != 0;
    }

    @Override
    protected void loadFunctions() {
        // Function loading is the same as a full state refresh: onUpdate queries feedback and
        // input ports on every known node.
        onUpdate();
    }

    @Override
    protected void onStartupDone() {
        // Order: superclass start-up, then booster status queries, then clock listener
        // registration, then one immediate clock push so the station gets the current time before
        // the first tick. A receiver that cannot start is logged, and start-up goes on without it.
        super.onStartupDone();
        queryBoosters();
        clock.addTimeListener(clockListener);
        sendClockState();
        if (receiver != null) {
            try {
                receiver.start();
            }
            catch (IOException exc) {
                logger.config("BiDiB receiver could not be started: " + exc.getMessage());
            }
        }
    }

    /**
     * Query status for all boosters.
     */
    private void queryBoosters() {
        // Takes the entries of getWagons as accessories and sends BOOST_QUERY to each one with a
        // known node. The answers come back as BOOST_STAT events and are handled in
        // handleBoosterFeedback. Entries with an invalid identifier are skipped silently, and
        // unknown ones are logged.
        for (Accessory decoder : (Iterable<Accessory>)getWagons()) {
            final Identifier id = decoder.getIdentifier();
            if (id.isValid()) {
                final Node node = nodeOf(id);
                if (node != null) {
                    try {
                        node.sendCommand(CommandCode.BOOST_QUERY);
                    }
                    catch (IOException exc) {
                        reportError(exc);
                    }
                }
                else if (logger.isLoggable(Level.WARNING))
                    logger.warning("Booster '" + decoder.getName() + "' has an unknown ID " + id);
            }
        }
    }

    @Override
    protected void onDispose() {
        // Shutdown order: pending position waits are cancelled, the clock listener is removed, the
        // queue and the watchdogs are stopped, and the command executor is given up to 2000 ms to
        // finish before the superclass disposes.
        statusPoller.cancelAll();
        clock.removeTimeListener(clockListener);
        if (accessoryQueue != null) {
            accessoryQueue.stop();
        }
        watchdogs.shutdown();
        PoolFactory.shutdownAndAwait(commandExecutor, 2000);
        super.onDispose();
    }

    @Override
    public void onStop() {
        // Disables the main node before the superclass stops. A send failure is reported and does
        // not stop the shutdown.
        final Node node = bus.nodes().main();
        if (node != null) {
            try {
                node.disable();
            }
            catch (IOException exc) {
                reportError(exc);
            }
        }
        super.onStop();
    }

    @Override
    protected void onInit() {
        // Stops the remote receiver before disconnecting the bus.
        if (receiver != null) {
            receiver.stop();
        }
        bus.disconnect();
    }

    /**
     * Send model clock state to the command station node.
     */
    void sendClockState() {
        // A stopped clock sends speed factor 0; a running clock sends the factor of its time
        // source, capped at 31 in sendSysClock.
        sendSysClock(clock.getTime(), clock.isRunning() ? clock.getSourceState().getFactor() : 0);
    }

    /**
     * Sends four bytes: the minute as is, the hour with 0x80, the weekday value with 0x40, and the
     * speed factor with 0xC0, capped at 31. For example, 14:05 on day value 2 with factor 40 sends
     * 5, 0x8E, 0x42, 0xDF. Without a main node nothing is sent.
     */
    private void sendSysClock(int time, int factor) {
        final Node node = bus.nodes().main();
        if (node != null) {
            final int minute = SpeedClock.minuteOf(time);
            final int hour = 0x80 | SpeedClock.hourOf(time);
            final int weekday = 0x40 | SpeedClock.dayOf(time).getValue();
            final int speedFactor = 0xC0 | Math.min(factor, 31);
            try {
                node.sendCommand(CommandCode.SYS_CLOCK, minute, hour, weekday, speedFactor);
            }
            catch (IOException exc) {
                reportError(exc);
            }
        }
    }

    /**
     * Sends the stop state to all drive nodes.
     */
    public void stop() {
        // Applied to the active and secondary drive nodes and then to the model power through
        // setState.
        setState(DriveState.STOP);
    }

    @Override
    public void onResume() {
        // While stopped, a resume sends DriveState.OFF to the nodes instead of running the
        // superclass handling.
        if (isStopped()) {
            setState(DriveState.OFF);
        }
        else {
            super.onResume();
        }
    }

    @Override
    public void onError() {
        // While stopped, an error sends DriveState.GO to the nodes instead of running the
        // superclass handling.
        if (isStopped()) {
            setState(DriveState.GO);
        }
        else {
            super.onError();
        }
    }

    /**
     * Send new command station state to all drive nodes.
     */
    public final void setState(DriveState state) {
        // Each node is asked synchronously and stores the state it reports back. A different
        // answer is only logged, and each answer is forwarded to the remote receiver. The model
        // power then follows the requested state, not the received one; a node that gives no
        // answer is skipped.
        final Consumer consumer = (Consumer<Node>)node -> {
            final BidibMessage resp = node.requestState(state);
            if (resp != null) {
                final DriveState rcvd = DriveState.fromCode(resp.getByteAt(0));
                node.storeState(rcvd);
                if (!state.equals(rcvd) && logger.isLoggable(Level.WARNING)) {
                    logger.warning("State received (" + rcvd + ") is not equal to send state " + state);
                }
                dispatchToReceiver(resp);
            }
        };
        driveNodes.forEach(consumer);
        secondaryNodes.forEach(consumer);
        applyCsState(state);
    }

    @Override
    public void handOverVehicle(Locomotive loc, Controller ctrl, Identifier prevId) {
        final Identifier locId = loc.getIdentifier();
        final Node prevNode = nodeOf(locId);
        if (prevNode != null) {
            initVehicle(loc);
            if (loc instanceof ControlledVehicle) {
                final ControlledVehicle vh = (ControlledVehicle)loc;
                final int feature = prevNode.getFeatures().getValueOr(Feature.GEN_REFERENCE, 0);
                if (feature > 0) {
                    if (ctrl == null) {
                        sendSwitchReference(vh, prevId, feature);
                    }
                    else if (ctrl.isActive()) {
                        ctrl.send(new Release(loc, prevId, feature));
                    }
                    return;
                }
            }
        }
        else if (!locId.isValid()) {
            initVehicle(loc);
        }
        if (ctrl == null) {
            final Node node = nodeOf(prevId);
            if (node != null) {
                if (locId.isValid()) {
                    sendLocoToNode(loc, node);
                }
                else if (!(loc instanceof ControlledVehicle) && node != firstDriveNode()) {
                    sendLocoToNode(loc, node);
                }
            }
            else if (!prevId.isValid() && prevNode != null) {
                if (loc instanceof ControlledVehicle) {
                    for (Node other : (Iterable<Node>)secondaryNodes) {
                        if (other != prevNode) {
                            sendLocoToNode(loc, other);
                        }
                    }
                }
                else {
                    final Node other = firstDriveNode();
                    if (other != null && other != prevNode) {
                        sendLocoToNode(loc, other);
                    }
                }
            }
        }
        else if (ctrl.isActive()) {
            ctrl.send(new Release(loc, prevId));
        }
    }

    /**
     * Sends the reference state of a vehicle and then releases it from the node.
     */
    private boolean sendSwitchReference(ControlledVehicle vh, Identifier id, int reference) {
        // Returns false for an address of 0 or less, and for a valid identifier without a known
        // node. With a known node, the binary-state message is sent first, and the drive command
        // follows only after it is acknowledged. With an invalid identifier, every secondary node
        // gets the binary state, and each acknowledging node other than the vehicle's own also
        // gets the drive command; this path returns true whatever the replies.
        final int vehicleAddress = vh.getAddressValue();
        if (vehicleAddress <= 0) return false;
        final Node node = nodeOf(id);
        if (node == null && id.isValid())
            return false;
        final int format = Conversions.getDriveFormat(vh);
        final int addr = toAddress(vehicleAddress);
        final int addrH = (addr >>> 8) & 0xFF, addrL = addr & 0xFF;
        // The state number is 511 + reference, split into a low byte and a 7-bit high byte. For
        // example, reference 3 gives 514, which is 0x202, so binL 0x02 and binH 0x02. The final
        // byte of 1 is the state value.
        final int bin = 511 + reference;
        final int binL = bin & 0xFF, binH = bin >> 8 & 0x7F;
        final int[] stpd = new int[5];
        // Only the address and format bytes are filled in; the six remaining bytes stay zero.
        final int[] ctrl = new int[9];
        stpd[0] = addrL;
        stpd[1] = addrH;
        stpd[2] = binL;
        stpd[3] = binH;
        stpd[4] = 1;
        ctrl[0] = addrL;
        ctrl[1] = addrH;
        ctrl[2] = format;
        if (node != null) {
            final boolean stpdAck = sendBinState(node, stpd);
            if (stpdAck) {
                sendDriveCommand(node, ctrl);
            }
            return stpdAck;
        }
        final Node otherNode = nodeOf(vh.getIdentifier());
        for (Node n : (Iterable<Node>)secondaryNodes) {
            if (sendBinState(n, stpd) && n != otherNode) {
                sendDriveCommand(n, ctrl);
            }
        }
        return true;
    }

    /**
     * Programs CVs or the address of a locomotive decoder.
     */
    @Override
    public void setVehicleConfiguration(Locomotive loco, Identifier id, Register action, CvAction cv) {
        // Three paths: a zero register switches programming mode on or off; a main-track register
        // writes or reads through POM at the first consist entry's address; any other register is
        // programmed on the service track through a node with programming support.
        if (action.isZero()) {
            applyProgMode(id, action.getTrack(), cv.getByteValue());
        }
        else if (action.isMain()) {
            final ConsistEntry chain = loco.getConsist();
            // cvNo holds the first consist entry's address; without a consist it is 0, and nothing
            // is programmed.
            final int cvNo = chain != null ? chain.getAddress() : 0;
            if (cvNo > 0) {
                final Node node = nodeOf(id.isValid() ? id : loco.getIdentifier());
                // Clearing bit 14 after toAddress keeps only bit 15 of the short-address pair. For
                // example, with minAddress 1, address 3 becomes 0xC003 and then 0x8003, while
                // address 1234 stays 0x04D2.
                final int addr = toAddress(cvNo) & 0xBFFF;
                if (node != null) {
                    programCv(node, addr, action.getNumber(), cv);
                }
                else if (loco instanceof ControlledVehicle) {
                    for (Node other : (Iterable<Node>)secondaryNodes) {
                        programCv(other, addr, action.getNumber(), cv);
                    }
                }
                else {
                    final ImmutableList nodes = driveNodes;
                    if (!nodes.isEmpty()) {
                        programCv((Node)nodes.getFirst(), addr, action.getNumber(), cv);
                    }
                }
            }
        }
        else {
            final Node node = findMatchingNode(id);
            if (node != null) {
                startProgramming(node, action.getNumber(), cv);
            }
        }
    }

    /**
     * Programs CVs or the address of an accessory decoder.
     */
    @Override
    public void setAccessoryConfiguration(TrackElement ta, Identifier id, Register action, CvAction cv) {
        // Mirrors setVehicleConfiguration, but main-track POM is addressed to the accessory
        // decoder, and the node falls back to lastOrFirstDriveNode.
        if (action.isZero()) {
            applyProgMode(id, action.getTrack(), cv.getByteValue());
        }
        else if (action.isMain()) {
            final int accId = ta.getAddressValue().getNumber();
            if (accId > 0) {
                final Node node = findNodeOrLast(id.isValid() ? id : ta.getIdentifier());
                if (node != null) {
                    // The same shift as setAccessoryRequest: address 10 is sent as 13 in a
                    // zero-based setup and as 9 otherwise.
                    final int addr = accId + (zeroBasedAddresses ? 3 : -1);
                    final int type;
                    // DEFAULT outputs set bit 14 and ASPECT outputs set bits 14 and 15, so
                    // one-based address 10 becomes 0x4009 or 0xC009. Any other output device sends
                    // address 0.
                    switch (ta.getOutputDevice()) {
                        case DEFAULT: type = addr | 0x4000; break;
                        case ASPECT: type = addr | 0xC000; break;
                        default: type = 0; break;
                    }
                    programCv(node, type, action.getNumber(), cv);
                }
            }
        }
        else {
            final Node node = findMatchingNodeAlt(id);
            if (node != null) {
                startProgramming(node, action.getNumber(), cv);
            }
        }
    }

    /**
     * A nonzero value turns programming mode on. On a service track, the programming node is asked
     * for STATE_PROG or GO and stores the state it reports; a mismatch is only logged. On other
     * tracks, turning programming on while the layout configuration is inactive calls onError.
     */
    private void applyProgMode(Identifier id, Track fs, int addrValue) {
        final boolean progMode = addrValue != 0;
        if (fs.isService()) {
            final Node node = findMatchingNode(id);
            if (node != null) {
                final DriveState target = progMode ? DriveState.STATE_PROG : DriveState.GO;
                final BidibMessage resp = node.requestState(target);
                if (resp != null) {
                    final DriveState result = DriveState.fromCode(resp.getByteAt(0));
                    node.storeState(result);
                    if (!target.equals(result)) {
                        logger.warning("Could not change control in service mode");
                    }
                }
            }
            else {
                logger.config("No node found with service programming");
            }
        }
        else if (progMode && !getLayout().getConfig().isActive()) {
            onError();
        }
    }

    /**
     * The CV number is made 0-based and sent as low and high byte. The first data byte is 4 for a
     * write, followed by the value, and 2 for a read. For example, reading CV 29 sends 2, 28, 0. A
     * synchronous reply is handled exactly like a CS_PROG_STATE event.
     */
    public void startProgramming(Node node, int programCvNumber, CvAction operation) {
        final int cvNumber = programCvNumber - 1;
        final BidibMessage resp;
        if (operation.isWrite()) {
            resp = node.request(CommandCode.CS_PROG, 4, cvNumber & byteMask, cvNumber >> 8, operation.getByteValue());
        }
        else {
            resp = node.request(CommandCode.CS_PROG, 2, cvNumber & byteMask, cvNumber >> 8);
        }
        if (resp != null) {
            handleProgState(resp);
        }
    }

    /**
     * Byte 0 is the progress code and byte 1 a time in units of 100 ms. On code 128, the CV number
     * is taken from offset 2 and the value from byte 4 when present. Only a reply carrying both
     * updates the model. For example, bytes 128, 5, 28, 0, 3 store value 3 at CV 29 under address
     * 0.
     */
    private void handleProgState(BidibMessage msg) {
        if (bus.nodeFor(msg) == null) {
            logger.info("Prog state event from unknown node " + msg);
            return;
        }
        final int stateId = msg.getByteAt(0);
        final int delay = msg.getByteAt(1) * 100;
        int cvValue = -1, number = -1;
        switch (stateId) {
            case 0:
                if (logger.isLoggable(Level.CONFIG)) logger.config("Programming started, wait " + delay + " ms");
                break;
            case 1:
                if (logger.isLoggable(Level.CONFIG)) logger.config("Programming busy for " + delay + " ms");
                break;
            case 128:
                logger.config("Programming succeeded");
                number = msg.getIntAt(2);
                if (msg.size() > 4) {
                    cvValue = msg.getByteAt(4);
                }
                break;
            case 192:
                logger.config("Programming aborted, invalid result"); break;
            case 193:
                logger.config("Programming aborted, no load recognized"); break;
            case 194:
                logger.config("Programming aborted, no ack or respone"); break;
            case 195:
                logger.config("Programming aborted, short circuit detected"); break;
            case 196:
                logger.config("Programming aborted, verify failed"); break;
            default:
                if (logger.isLoggable(Level.WARNING)) logger.warning("Programming aborted with code " + stateId);
                break;
        }
        if (number >= 0 && cvValue >= 0) {
            // The number is turned back to the 1-based CV numbering that startProgramming removed.
            number++;
            setDecoderValue(0, number, cvValue);
            sendAccessoryValue(0, number, cvValue);
        }
    }

    /**
     * Read operations only send a request here; their result comes back later as a BM_CV event.
     * Operation types not listed are ignored.
     */
    public static void programCv(Node rootNode, int address, int cvNumber, CvAction operation) {
        switch (operation.getType()) {
            case WRITE_BYTE:
                writeCvByte(rootNode, address, cvNumber, operation.getByteValue());
                break;
            case WRITE_BIT:
                writeCvBit(rootNode, address, cvNumber, operation.getBitValue(), operation.isBitSet());
                break;
            case READ_BYTE:
                readCvByte(rootNode, address, cvNumber);
                break;
            case READ_BLOCK:
                readCvBlock(rootNode, address, cvNumber);
                break;
            default:
                break;
        }
    }

    public static void readCvByte(Node rootNode, int address, int number) {
        pomCommand(rootNode, DccMode.NONE, address, CvOperation.READ_BYTE, number, 0);
    }

    public static void readCvBlock(Node rootNode, int address, int number) {
         pomCommand(rootNode, DccMode.NONE, address, CvOperation.READ_BLOCK, number, 0);
    }

    public static void writeCvByte(Node rootNode, int address, int number, int value) {
        pomCommand(rootNode, DccMode.NONE, address, CvOperation.WRITE_BYTE, number, value);
    }

    /**
     * The data byte has 0xF0 in the high nibble, the bit position in bits 0 to 2, and bit 3 set
     * for a value of 1. For example, setting bit 5 gives 0xFD and clearing it gives 0xF5.
     */
    public static void writeCvBit(Node rootNode, int address, int number, int bit, boolean value) {
        int data = 0xF0 | bit & 7;
        if (value) {
            data |= 8;
        }
        pomCommand(rootNode, DccMode.NONE, address, CvOperation.WRITE_BIT, number, data);
    }

    /**
     * Builds 13 bytes: four address bytes, lowest first, then mode and operation code, three bytes
     * of the 0-based CV number and four value bytes. For example, CV 29 is sent as 28, 0, 0. It
     * returns byte 5 of a reply longer than five bytes, otherwise 0.
     */
    public static int pomCommand(Node rootNode, DccMode mode, int address, CvOperation operation, int number, int value) {
        number--;
        int[] data = new int[13];
        data[0] = address >> 0 & byteMask;
        data[1] = address >> 8 & byteMask;
        data[2] = address >> 16 & byteMask;
        data[3] = address >> 24 & byteMask;
        data[4] = mode.getValue();
        data[5] = operation.getCode();
        data[6] = number >> 0 & byteMask;
        data[7] = number >> 8 & byteMask;
        data[8] = number >> 16 & byteMask;
        data[9] = value >> 0 & byteMask;
        data[10] = value >> 8 & byteMask;
        data[11] = value >> 16 & byteMask;
        data[12] = value >> 24 & byteMask;
        final BidibMessage resp = rootNode.request(CommandCode.CS_POM, data);
        return resp != null && resp.size() > 5 ? resp.getByteAt(5) : 0;
    }

    /**
     * Repeats the command station setup when a pairing result exists; without one nothing happens.
     */
    @Override
    public void onWarning() {
        final NodeId stationId = pairing.result();
        if (stationId != null) {
            try {
                setUpStation(stationId);
            }
            catch (IOException exc) {
                reportError(exc);
            }
        }
    }

    @Override
    public void notifyIdentifierChange(Identifier id, boolean on) {
        final Node node = nodeOf(id);
        if (node != null) {
            try {
                node.sendCommand(CommandCode.SYS_IDENTIFY, on ? 1 : 0);
            }
            catch (IOException exc) {
                reportError(exc);
            }
        }
        else if (logger.isLoggable(Level.WARNING))
            logger.warning(id + " is unknown.");
    }

    @Override
    public void setBooster(Accessory acc, ControlAction state) {
        final Identifier id = acc.getIdentifier();
        if (!id.isValid()) {
            setAccessoryDirection(acc, state);
        }
        else {
            final Node node = nodeOf(id);
            if (node != null) {
                try {
                    node.sendCommand(state.isOn() ? CommandCode.BOOST_ON : CommandCode.BOOST_OFF, 1);
                }
                catch (IOException exc) {
                    reportError(exc);
                }
            }
            else if (logger.isLoggable(Level.WARNING)) {
                logger.warning("Booster '" + acc.getName() + "' has an unknown ID " + id);
            }
        }
    }

    /**
     * Addresses from minAddress up to 127 get bits 14 and 15 set; others pass unchanged. For
     * example, with minAddress 1, address 3 becomes 0xC003, while 0 and 200 stay as they are.
     */
    public int toAddress(int addr) {
        return addr < minAddress || addr >= 128 ? addr : (addr | 0xC000);
    }

    @Override
    public void onLocChanged(Locomotive loc) {
    }

    @Override
    public void getAccessory(TrackElement ta) {
        if (ta.getOutputDevice() == FeedbackMode.BIDIB_ACCESSORY) {
            final Identifier deviceId = ta.getIdentifier();
            final Node node = nodeOf(deviceId);
            if (node != null) {
                final int accId = deviceId.getSubIndex();
                final BidibMessage resp = node.request(CommandCode.ACCESSORY_GET, accId);
                if (resp != null)
                    applyAccessoryState(node, resp);
            }
        }
    }

    @Override
    protected final boolean isStepAllowed(LocSpeedInfo info, int function) {
        final Locomotive loc = info.getLoc();
        final ProtocolType protocol = loc.getProfileData();
        final int addrValue = info.getAddress();
        final int addr = protocol.supportsShortAddresses() ? toAddress(addrValue) : addrValue;
        final int addrH = addr >>> 8 & byteMask, addrL = addr & byteMask;
        final int format = Conversions.getDriveFormat(loc);
        final int fTyp = 0x01;
        final int fData = info.isForward() ? function | 0x80 : function;
        final int[] ctrl = new int[9];
        ctrl[0] = addrL;
        ctrl[1] = addrH;
        ctrl[2] = format;
        ctrl[3] = fTyp;
        ctrl[4] = fData;
        return sendToNode(loc, info.getDecoderAddress(), ctrl);
    }

    @Override
    protected final boolean isStepSettable(LocSpeedInfo info, int slots) {
        return isStepAllowed(info, slots);
    }

    @Override
    protected final int speedStepsFor(Locomotive loc, int value) {
        return Conversions.getNextIndex(loc.getMaxSpeed(), value);
    }

    @Override
    public final int halfSpeedStepsFor(Locomotive loc, int value) {
        return Conversions.getPreviousIndex(loc.getMaxSpeed(), value);
    }

    @Override
    protected boolean canWriteFunction(SpeedStepInfo info, int addrValue, int fMin) {
        final BitMask fNew = info.getBaseSteps();
        final Locomotive loc = info.getLoc();
        final DecoderConfig config = loc.getDecoderConfig();
        final SkipPolicy addrMode = config.getAddressMode();
        final int[] ctrl = new int[9];
        int mask = 0, index;
        // With skip-first addressing and fMin above 0, the first group is 4 bits wide; otherwise
        // it is 5 bits, so index ends 4 or 5 past fMin.
        if (fMin > 0 && addrMode.isSkipFirst()) {
            int low = info.getSpeedStep(fMin, 4);
            if (low != (int)fNew.getBits(fMin, 4)) {
                ctrl[5] = low;
                mask |= 0x02;
            }
            index = fMin + 4;
        }
        else {
            int low = info.getSpeedStep(fMin, 5);
            if (low != (int)fNew.getBits(fMin, 5)) {
                if (fMin == 0 || !addrMode.isFirstLast()) {
                    // Moves bit 0 up to bit 4 and shifts the other bits down by one. For example,
                    // 0b00011 becomes 0b10001.
                    low = (low >>> 1) | ((low & 0x01) << 4);
                }
                ctrl[5] = low;
                mask |= 0x02;
            }
            index = fMin + 5;
        }
        int data = info.getSpeedStep(index, 8);
        int newData = (int)fNew.getBits(index, 8);
        if (data != newData) {
            ctrl[6] = data;
            if ((data & 0x0F) != (newData & 0x0F)) {
                mask |= 0x04;
            }
            if ((data & 0xF0) != (newData & 0xF0)) {
                mask |= 0x08;
            }
        }

        index += 8;
        data = info.getSpeedStep(index, 8);
        if (data != (int)fNew.getBits(index, 8)) {
            ctrl[7] = data;
            mask |= 0x10;
        }
        index += 8;
        data = info.getSpeedStep(index, 8);
        if (data != (int)fNew.getBits(index, 8)) {
            ctrl[8] = data;
            mask |= 0x20;
        }
        index += 8;

        // A drive message goes out only when some group changed; the address uses the
        // short-address bits only when the locomotive's protocol supports short addresses.
        boolean result = false;
        if (mask != 0) {
            final int addr = loc.getProfileData().supportsShortAddresses() ? toAddress(addrValue) : addrValue;
            final int addrH = addr >>> 8 & byteMask, addrL = addr & byteMask;
            final int format = Conversions.getDriveFormat(loc);
            ctrl[0] = addrL;
            ctrl[1] = addrH;
            ctrl[2] = format;
            ctrl[3] = mask;
            result = sendToNode(loc, info.getAddress(), ctrl);
        }
        final int len = info.getStepCount();
        // Starting at index 29 when fMin is 0, special decoders with write support get whole bytes
        // for function groups 6 to 10 with 0x80 in the fourth byte. Every remaining single bit up
        // to the step count is then sent with its index as low byte and 7-bit high byte.
        if (fMin == 0 && index <= len) {
            int[] ctrlBin = null;
            Node node = null;
            if (config.isSpecial() && allowsWrite(info.getAddress())) {
                int func = 6;
                while (index <= len && func <= 10) {
                    final int fVal = info.getSpeedStep(index, 8);
                    if (fVal != (int)fNew.getBits(index, 8)) {
                        // The node lookup and the array are set up only at the first difference,
                        // so nothing is looked up when nothing changed.
                        if (ctrlBin == null) {
                            final int addr = toAddress(addrValue);
                            node = findNodeOrFirst(loc.getIdentifier());
                            ctrlBin = new int[5];
                            ctrlBin[0] = addr & byteMask;
                            ctrlBin[1] = (addr >>> 8) & byteMask;
                        }
                        ctrlBin[2] = func;
                        ctrlBin[3] = 0x80;
                        ctrlBin[4] = fVal;
                        result |= sendBinState(node, ctrlBin);
                    }
                    func++;
                    index += 8;
                }
            }
            while (index <= len) {
                final boolean fVal = info.hasStep(index);
                if (fNew.get(index) != fVal) {
                    if (ctrlBin == null) {
                        final int addr = toAddress(addrValue);
                        node = findNodeOrFirst(loc.getIdentifier());
                        ctrlBin = new int[5];
                        ctrlBin[0] = addr & byteMask;
                        ctrlBin[1] = (addr >>> 8) & byteMask;
                    }
                    ctrlBin[2] = index & byteMask;
                    ctrlBin[3] = (index >> 8) & 0x7F;
                    ctrlBin[4] = fVal ? 1 : 0;
                    result |= sendBinState(node, ctrlBin);
                }
                index++;
            }
        }
        return result;
    }

    @Override
    public void releaseVehicle(Locomotive loc, Identifier id, Object reference) {
        if (loc instanceof ControlledVehicle && reference instanceof Number) {
            final int ref = ((Number)reference).intValue();
            if (ref > 0) {
                sendSwitchReference((ControlledVehicle)loc, id, ref);
                return;
            }
        }
        final ProtocolType protocol = loc.getProfileData();
        for (ConsistEntry entry = loc.getConsist(); entry != null; entry = entry.next()) {
            final int addrValue = entry.getAddress();
            final int addr = protocol.supportsShortAddresses() ? toAddress(addrValue) : addrValue;
            final int addrH = (addr >>> 8) & byteMask, addrL = addr & byteMask;
            final int format = Conversions.getDriveFormat(loc);
            int[] ctrl = new int[]{addrL, addrH, format, 0, 0, 0, 0, 0, 0};
            sendToNode(loc, id, ctrl);
        }
    }

    /**
     * Sends an all-zero drive message for every consist address directly to the given node, and
     * ignores acknowledgements.
     */
    private void sendLocoToNode(Locomotive loc, Node node) {
        final ProtocolType protocol = loc.getProfileData();
        for (ConsistEntry entry = loc.getConsist(); entry != null; entry = entry.next()) {
            final int addrValue = entry.getAddress();
            final int addr = protocol.supportsShortAddresses() ? toAddress(addrValue) : addrValue;
            final int addrH = addr >>> 8 & byteMask, addrL = addr & byteMask;
            final int format = Conversions.getDriveFormat(loc);
            final int[] ctrl = new int[]{addrL, addrH, format, 0, 0, 0, 0, 0, 0};
            sendDriveCommand(node, ctrl);
        }
    }

    /**
     * Routing: a known node gets the message. A valid identifier without a node fails. A
     * controlled vehicle goes to every secondary node and succeeds if any acknowledges. Anything
     * else goes to the first drive node, and with no drive nodes the result is false.
     */
    private boolean sendToNode(Locomotive loc, Identifier id, int[] ctrl) {
        Node node = nodeOf(id);
        if (node != null) {
            return sendDriveCommand(node, ctrl);
        }
        if (id.isValid()) {
            return false;
        }
        if (loc instanceof ControlledVehicle) {
            boolean ack = false;
            for (Object drive : secondaryNodes) {
                ack |= sendDriveCommand((Node)drive, ctrl);
            }
            return ack;
        }
        final ImmutableList nodes = driveNodes;
        if (!nodes.isEmpty()) {
            return sendDriveCommand((Node)nodes.getFirst(), ctrl);
        }
        return false;
    }

    /**
     * True only for a CS_DRIVE_ACK reply longer than two bytes whose byte 2 is positive; a missing
     * reply counts as failure.
     */
    private static boolean sendDriveCommand(Node node, int[] ctrl) {
        final BidibMessage resp = node.request(CommandCode.CS_DRIVE, ctrl);
        return resp != null && resp.getType() == CommandCode.CS_DRIVE_ACK && resp.size() > 2 && resp.getByteAt(2) > 0;
    }

    /**
     * Acknowledged the same way as a drive command, with a CS_DRIVE_ACK reply.
     */
    private static boolean sendBinState(Node node, int[] ctrlBin) {
        final BidibMessage resp = node.request(CommandCode.CS_BIN_STATE, ctrlBin);
        return resp != null && resp.getType() == CommandCode.CS_DRIVE_ACK && resp.size() > 2 && resp.getByteAt(2) > 0;
    }

    @Override
    public void setSwitch(TrackElement element, State state, int mask) {
        final FeedbackMode boundary = element.getOutputDevice();
        switch (boundary) {
            case BIDIB_ACCESSORY: setAccessoryAspect(element, state); break;
            case BIDIB_LC_OUTPUT: setOutput(element, state); break;
            default: super.setSwitch(element, state, mask); break;
        }
    }

    /**
     * Sets the state of a BiDiB output; only lights are supported.
     */
    private void setOutput(TrackElement element, State state) {
        switch (element.getMeasurementType()) {
            case LIGHT: setLight((LightAccessory)element, (LightColor)state); break;
            default: logger.config("Cannot set output of accessory " + element.getName()); break;
        }
    }

    /**
     * Handles lights including traffic signal lights
     *
     * @param sig   the light component
     * @param color the new color
     */
    private void setLight(LightAccessory sig, LightColor color) {
        final Identifier id = sig.getIdentifier();
        final Node node = nodeOf(id);
        if (node == null) {
            if (logger.isLoggable(Level.WARNING)) {
                logger.warning("Light '" + sig.getName() + "' has an unknown ID " + id);
            }
            return;
        }
        final int subIdx = id.getSubIndex();
        if (subIdx < 0) {
            if (logger.isLoggable(Level.WARNING)) {
                logger.warning("Light '" + sig.getName() + "' has no port");
            }
            return;
        }
        final LightType lamp = sig.getLamp();
        final FeatureSet features = node.getFeatures();
        // The flat port count combines the base feature as low byte with the extended feature as
        // high byte. For example, 0x40 and 1 give 320 ports; 0 means the typed port model.
        final int flatBits = features.getValueOr(Feature.CTRL_PORT_FLAT_MODEL, 0) + (features.getValueOr(Feature.CTRL_PORT_FLAT_MODEL_EXTENDED, 0) << 8);
        // port type and port number; in the flat port model low and high byte of the port number
        final int portType, port;
        // In the typed model, on/off lamps use port type 1, limited by CTRL_LIGHT_COUNT, and other
        // lamps use port type 6, limited to 64. The port and all its channels must fit: port 62
        // with three channels gives 65, which exceeds 64 and is rejected.
        if (flatBits == 0) {
            final int maxPorts;
            if (lamp.isOnOff()) {
                maxPorts = features.getValueOr(Feature.CTRL_LIGHT_COUNT, 0);
                portType = 1;
            }
            else {
                portType = 6;
                maxPorts = 64;
            }
            if (subIdx + lamp.getChannelCount() > maxPorts) {
                if (logger.isLoggable(Level.WARNING)) {
                    logger.warning("Light '" + sig.getName() + "' port out of range " + subIdx);
                }
                return;
            }
            port = subIdx;
        }
        else {
            if (subIdx + lamp.getChannelCount() > flatBits) {
                if (logger.isLoggable(Level.WARNING)) {
                    logger.warning("Light '" + sig.getName() + "' flat port out of range " + subIdx);
                }
                return;
            }
            portType = subIdx & 0xFF;
            port = (subIdx >> 8) & 0xF;
        }

        // The model state is cleared before sending and set again only after every output command
        // is answered, so an early return leaves the light in its cleared state.
        clearState(sig, color);
        BidibMessage output;
        if (lamp.isOnOff()) {
            // An on/off lamp gets output value 3 for on and 2 for off.
            final int value = color.isOn() ? 3 : 2;
            output = node.request(CommandCode.LC_OUTPUT, portType, port, value);
            if (isUnanswered(output)) {
                return;
            }
        }
        else {
            final int count = lamp.getChannelCount();
            int offset = -1;
            int outputValue = 0;
            // With several channels, the levels are compared with the top light. If exactly one
            // channel differs, only that channel is sent. If none differ, or more than one does,
            // offset is -1 and every channel is sent.
            if (count == 1) {
                offset = 0;
                outputValue = lamp.getLevel(color, 8);
            }
            else {
                final LightColor on = sig.getTopLight();
                for (int i = 0; i < count; i++) {
                    final int value = lamp.getChannelLevel(i, color, 8);
                    if (value != lamp.getChannelLevel(i, on, 8)) {
                        if (offset < 0) {
                            offset = i;
                            outputValue = value;
                            continue;
                        }
                        offset = -1;
                        break;
                    }
                }
            }
            if (offset >= 0) {
                if (flatBits == 0) {
                    output = node.request(CommandCode.LC_OUTPUT, portType, port + offset, outputValue);
                }
                else {
                    final int address = subIdx + offset;
                    // The flat address is the port plus the channel offset, split into low and
                    // high byte.
                    output = node.request(CommandCode.LC_OUTPUT, address & 0xFF, (address >> 8) & 0xFF, outputValue);
                }
                if (isUnanswered(output)) {
                    return;
                }
            }
            else {
                if (flatBits == 0) {
                    for (int i = 0; i < count; i++) {
                        outputValue = lamp.getChannelLevel(i, color, 8);
                        output = node.request(CommandCode.LC_OUTPUT, portType, port + i, outputValue);
                        if (isUnanswered(output)) {
                            return;
                        }
                    }
                }
                else {
                    for (int i = 0; i < count; i++) {
                        final int address = subIdx + i;
                        final int addrL2 = address & 0xFF;
                        final int addrH2 = (address >> 8) & 0xFF;
                        outputValue = lamp.getChannelLevel(i, color, 8);
                        output = node.request(CommandCode.LC_OUTPUT, addrL2, addrH2, outputValue);
                        if (isUnanswered(output)) {
                            return;
                        }
                    }
                }
            }
        }
        applyState(sig, color);
    }

    /**
     * True if the output command got no answer or was not accepted.
     */
    private static boolean isUnanswered(BidibMessage output) {
        return output == null || output.getType() == CommandCode.LC_NA;
    }

    /**
     * Sets the aspects of a BiDiB accessory, queued per node when an accessory queue is configured.
     */
    private void setAccessoryAspect(TrackElement element, State state) {
        // An invalid identifier only updates the model. For a known node, the task maps the state
        // to up to seven aspects, clears the model state, sends each aspect with ACCESSORY_SET,
        // and with a queue then waits for the state to be confirmed.
        final Identifier id = element.getIdentifier();
        if (!id.isValid()) {
            applyState(element, state);
        }
        else {
            final Node node = nodeOf(id);
            if (node == null) {
                if (logger.isLoggable(Level.WARNING)) {
                    logger.warning("Accessory '" + element.getName() + "' has an unknown ID " + id);
                }
                return;
            }
            final int accId = id.getSubIndex();
            final Runnable runnable = () -> {
                final ImmutableList aspects = AccessoryUtils.getAccessories(element, state, 7);
                if (aspects.isEmpty()) {
                    // An empty aspect list is accepted only for the none state, which is applied
                    // to the model directly.
                    if (state.isNone()) {
                        applyState(element, state);
                    }
                    else if (logger.isLoggable(Level.WARNING)) {
                        logger.warning("No aspect available for state " + state + " of accessory " + element.getName());
                    }
                    return;
                }
                clearState(element, state);
                for (MessageType aspect : (Iterable<MessageType>)aspects) {
                    final int value = aspect.getOutput();
                    try {
                        sendAccessorySet(node, accId, value);
                    }
                    catch (IOException exc) {
                        reportError(exc);
                    }
                }
                waitForAspectDelay(element, state);
            };
            if (accessoryQueue == null) {
                commandExecutor.execute(runnable);
            }
            else {
                // Tasks from the same connection index always land in the same lane and stay in
                // order there. For example, index 5 with queue size 4 uses lane 1.
                final int queueId = node.getConnection().getIndex() % accessoryQueueSize;
                accessoryQueue.submit(queueId, runnable);
            }
        }
    }

    /**
     * Waits for the longer of the element's and the layout's switch times. Each wake-up checks
     * whether the reported state now equals the requested one, and otherwise waits out the rest.
     * For example, a 300 ms delay woken at 100 ms with another state waits about 200 ms more.
     */
    void waitForAspectDelay(TrackElement element, State state) {
        if (accessoryQueue != null) {
            long delay = Math.max(element.getSwitchTime(), getLayout().getSwitchTime());
            if (delay > 0) {
                final long exp = System.currentTimeMillis() + delay;
                while (delay > 0) {
                    waitMillis(delay);
                    if (element.getCurrentState().equals(state)) return;
                    delay = exp - System.currentTimeMillis();
                }
            }
        }
    }

    /**
     * wait needs this object's monitor, hence the synchronized method. An interrupt ends the wait
     * and sets the thread's interrupt flag again.
     */
    private synchronized void waitMillis(long delay) {
        try {
            wait(delay);
        }
        catch (InterruptedException exc) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Wakes every waiting aspect task so it can check its element's state again. Without a queue
     * no task waits, so nothing is done.
     */
    private void notifyWaiters() {
        if (accessoryQueue != null) {
            synchronized (this) {
                notifyAll();
            }
        }
    }

    /**
     * A reply is applied at once as an accessory state, the same way as an ACCESSORY_STATE event.
     */
    private void sendAccessorySet(Node rootNode, int accId, int aspect) throws IOException {
        final BidibMessage resp = rootNode.request(CommandCode.ACCESSORY_SET, accId, aspect);
        if (resp != null) {
            applyAccessoryState(rootNode, resp);
        }
    }

    /**
     * Creates a BiDiB accessory request; the switch time is sent in units of 100 ms,
     * or in units of 1 s with bit 7 set.
     */
    protected NodeRequest writeAccessory(Address addr, int aspect, TrackElement acc) {
        // The aspect argument is treated as a switch time in milliseconds. Below 12700 it is
        // rounded to tenths of a second, for example 1500 gives 15; from 12700 up it is rounded to
        // whole seconds with bit 7, for example 20000 gives 0x94. The direction is flipped for
        // red, or for green when outputs are inverted.
        final AccessoryColor addr2 = addr.getDirection();
        final boolean flipped = invertDirection ? addr2.isGreen() : addr2.isRed();
        final int aspectData = aspect < 12700 ?
            Math.round(aspect / 100f) : (Math.round(aspect / 1000f) | 0x80);
        final Node node = findNodeOrLast(acc.getIdentifier());
        final nl.gallafen.train.model.decoder.Accessory model = findAccessoryOf(acc);
        return new NodeRequest(node, model, addr.getNumber(), flipped ? 1 : 0, aspectData);
    }

    /**
     * Sends the accessory request.
     *
     * @param request the accessory command.
     * @param repeat  sets or clears bit 5 of the control byte.
     */
    protected CommandResult setAccessoryRequest(NodeRequest request, boolean repeat) {
        // Without a node the request fails. Bit 5 of the flags is set for a repeat and cleared
        // otherwise; for example, flags 1 become 0x21 or stay 0x01.
        final Node node = request.getNode();
        if (node == null) {
            return CommandResult.FAILED;
        }
        final int addrValue = request.getAddressValue();
        // A zero-based setup adds 3 to the address; a one-based setup uses address − 1.
        final int address = zeroBasedAddresses ? addrValue + 3 : addrValue - 1;
        final int addrH = address >>> 8 & byteMask, addrL = address & byteMask;
        int flags = request.getFlags();
        if (repeat) {
            flags |= 0x20;
        }
        else {
            flags = flags & 0xDF;
        }
        return sendAccessoryCommand(node, addrL, addrH, flags, request.getSpeed())
            ? CommandResult.SUCCEEDED : CommandResult.FAILED;
    }

    @Override
    protected boolean sendRequest(TurnoutCommand req, boolean repeat) {
        final Node node = lastOrFirstDriveNode();
        if (node == null) {
            return false;
        }
        final int addrValue = req.getAddress().getNumber();
        final int address = zeroBasedAddresses && req.hasOffset() ? addrValue + 3 : addrValue - 1;
        final int addrH = address >>> 8 & byteMask, addrL = address & byteMask;
        final boolean flipped = invertDirection ? req.isThrownLong() : req.isThrown();
        int flags = flipped ? 1 : 0;
        if (repeat) {
            flags |= 0x20;
        }
        else {
            flags = flags & 0xDF;
        }
        return sendAccessoryCommand(node, addrL, addrH, flags, 0);
    }

    @Override
    protected boolean isSettable(int address, int state) {
        final Node node = lastOrFirstDriveNode();
        return node != null && sendDriveTarget(node, address, state);
    }

    @Override
    protected boolean checkAspect(TrackElement acc, int address, int aspect) {
        final Node node = findNodeOrLast(acc.getIdentifier());
        return node != null && sendDriveTarget(node, address, aspect);
    }

    /**
     * Sends an extended accessory command.
     * An aspect below 32 is sent in the first data byte, otherwise in the second.
     */
    private boolean sendDriveTarget(Node node, int addrValue, int aspect) {
        final int address = zeroBasedAddresses ? addrValue + 3 : addrValue - 1;
        final int addrH = address >>> 8 & byteMask, addrL = address & byteMask;
        final int aspectL, aspectU;
        // For example, aspect 5 is sent as 0x85 followed by 0, and aspect 40 as 0xC0 followed by
        // 40.
        if (aspect < 32) {
            aspectL = 0x80 | aspect & 0x1F;
            aspectU = 0;
        }
        else {
            aspectL = 0xC0;
            aspectU = aspect;
        }
        return sendAccessoryCommand(node, addrL, addrH, aspectL, aspectU);
    }

    /**
     * Success needs a CS_ACCESSORY_ACK reply of exactly three bytes whose byte 2 is positive.
     */
    private static boolean sendAccessoryCommand(Node node, int... ctrl) {
        final BidibMessage resp = node.request(CommandCode.CS_ACCESSORY, ctrl);
        return resp != null && resp.getType() == CommandCode.CS_ACCESSORY_ACK && resp.size() == 3 && resp.getByteAt(2) > 0;
    }

    /**
     * Queries feedback and input states of a node.
     */
    private void queryNode(Node node) throws IOException {
        final FeatureTable nodeTable = node.getFeatureTable();
        // A node without a feature table is not queried at all. The feedback range runs from
        // section 0 over the table count, and its reply is handled like a BM_MULTIPLE event.
        // Address detection is queried only when it is both available and on.
        if (nodeTable.isEmpty()) return;
        final int numFeatures = nodeTable.getCount();
        if (numFeatures > 0) {
            final BidibMessage resp = node.request(CommandCode.BM_GET_RANGE, 0, numFeatures);
            if (resp != null) handleMultipleFeedbacks(resp);
            final FeatureSet features = node.getFeatures();
            if (features.hasFeature(Feature.BM_ADDR_DETECT_AVAILABLE) && features.hasFeature(Feature.BM_ADDR_DETECT_ON)) {
                node.sendCommand(CommandCode.BM_ADDR_GET_RANGE, new int[]{0, numFeatures});
            }
        }
        final int numKeys = nodeTable.getDirectCount();
        if (numKeys > 0) {
            // Nodes with protocol version 0.7 or later get one query for all ports; older nodes
            // get a key query with the direct count.
            if (node.getPVersion().isAtLeast(0, 7)) {
                node.sendCommand(CommandCode.LC_PORT_QUERY_ALL, new int[]{0, 0x80, 0, 0, BidibController.byteMask, BidibController.byteMask});
            }
            else {
                node.sendCommand(CommandCode.LC_KEY_QUERY, numKeys, 0);
            }
        }
    }

    @Override
    public void onUpdate() {
        for (Node node : (Iterable<Node>)bus.nodes()) {
            try {
                queryNode(node);
            }
            catch (IOException exc) {
                reportError(exc);
            }
        }
    }

    @Override
    protected final boolean usesHalfSteps(Locomotive loc) {
        return false;
    }

    /**
     * Messages that the pairing consumes end here and are not forwarded. Every other message,
     * whether handled or only logged, is passed to the remote receiver after dispatch.
     */
    private void handleEvent(BidibMessage in) {
        if (pairing.handle(in)) {
            return;
        }
        switch (in.getType()) {
            case BM_OCC:
                handleOccupiedEvent(in);
                break;
            case BM_FREE:
                handleFreeEvent(in);
                break;
            case BM_ADDRESS:
                handleAddressEvent(in);
                break;
            case BM_CURRENT:
                handleCurrentEvent(in);
                break;
            case BM_MULTIPLE:
                handleMultipleFeedbacks(in);
                break;
            case BM_DYN_STATE:
                handleDynamicState(in);
                break;
            case BM_POSITION:
                handlePositionEvent(in);
                break;
            case BM_CV:
                handleCvEvent(in);
                break;
            case BOOST_STAT:
                handleBoosterFeedback(in);
                break;
            case BOOST_DIAGNOSTIC:
                handleBoosterDiagnostics(in);
                break;
            case CS_STATE:
                handleCsState(in);
                break;
            case CS_PROG_STATE:
                handleProgState(in);
                break;
            case CS_DRIVE:
            case CS_DRIVE_STATE:
                handleDrive(in, false);
                break;
            case CS_DRIVE_MANUAL:
                handleDrive(in, true);
                break;
            case CS_ACCESSORY:
                handleAccessoryDrive(in, false);
                break;
            case CS_ACCESSORY_MANUAL:
                handleAccessoryDrive(in, true);
                break;
            case ACCESSORY_STATE:
            case ACCESSORY_NOTIFY:
                handleAccessoryState(in);
                break;
            case LC_KEY:
                handleKeyEvent(in);
                break;
            case LC_STAT:
                handleLcStat(in);
                break;
            case NODE_LOST:
                handleNodeLost(in);
                break;
            case NODE_NEW:
                handleNodeNew(in);
                break;
            case FEATURE:
                handleFeatureSet(in);
                break;
            case STRING:
                handleStringSet(in);
                break;
            case SYS_IDENTIFY_STATE:
                handleIdentify(in);
                break;
            case CS_DRIVE_ACK:
                if (logger.isLoggable(Level.CONFIG)) {
                    logger.config("Ack as event: " + in);
                }
                break;
            default:
                if (logger.isLoggable(Level.FINE)) {
                    logger.fine("Event: " + in);
                }
                break;
        }
        dispatchToReceiver(in);
    }

    /**
     * swapState stores the new state and its result is compared with the new one, so unchanged
     * states are ignored. The model power follows only when there are no drive nodes or the
     * message comes from the first drive node.
     */
    private void handleCsState(BidibMessage in) {
        final Node node = bus.nodeFor(in);
        if (node == null) {
            logger.info("CsState event from unknown node " + in);
            return;
        }
        final DriveState state = DriveState.fromCode(in.getByteAt(0));
        if (!state.equals(node.swapState(state))) {
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("State changed to " + state);
            }
            final ImmutableList drives = driveNodes;
            if (drives.isEmpty() || drives.getFirst() == node) {
                applyCsState(state);
            }
        }
    }

    /**
     * States that are neither stopped, go nor programming leave the power unchanged but are still
     * logged.
     */
    private void applyCsState(DriveState state) {
        if (state.isStopped()) {
            setPower(ControlAction.STOP);
        }
        else if (state.isGo()) {
            setPower(ControlAction.GO);
        }
        else if (state.isProgramming()) {
            setPower(ControlAction.PROGRAM);
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.config(getLayout().getName() + " -> " + state);
        }
    }

    /**
     * A valid booster identifier on the node gets the decoded alarm state first. Code 4 then calls
     * sendGo and code 131 calls sendStop; the other listed codes are only logged.
     */
    private void handleBoosterFeedback(BidibMessage in) {
        final Node node = bus.nodeFor(in);
        if (node == null) {
            logger.info("Feedback event from unknown node " + in);
            return;
        }
        final int boosterState = in.getByteAt(0);
        final Identifier boosterId = node.getProperty(HardwareType.BOOSTER);
        if (boosterId.isValid()) {
            setBoosterState(boosterId, Conversions.decodeAlarmState(boosterState));
        }
        switch (boosterState) {
            case 0: logger.config("Booster off manually"); break;
            case 1: logger.config("Booster off short circuit"); break;
            case 2: logger.config("Booster off overheat"); break;
            case 3: logger.config("Booster off no power"); break;
            case 4:
                logger.config("Booster off, on requested");
                sendGo();
                break;
            case 5: logger.config("Booster off, local press"); break;
            case 6: logger.config("Booster off, no input"); break;
            case 128: logger.config("Booster on"); break;
            case 129: logger.config("Booster on, current limit reached"); break;
            case 130: logger.config("Booster on, temp limit reached"); break;
            case 131:
                logger.config("Booster on, off requested");
                sendStop();
                break;
            case 132: logger.config("Booster on, local press"); break;
            default: break;
        }
    }

    /**
     * Reports the identify state of the node's address to the session; any nonzero byte counts as
     * active.
     */
    private void handleIdentify(BidibMessage in) {
        final Node node = bus.nodeFor(in);
        if (node == null) {
            logger.info("Identify event from unknown node " + in);
            return;
        }
        final NodeId nodeId = node.getUniqueId();
        final boolean active = in.getByteAt(0) != 0;
        getSession().notifyIdentifierChange(nodeId.getAddress(), active);
        if (logger.isLoggable(Level.INFO)) {
            logger.info("Identify (" + active + "): " + nodeId);
        }
    }

    /**
     * The payload is read as type and value byte pairs, and an odd trailing byte is ignored. Types
     * 0, 1 and 2 are decoded into samples and other types are skipped. Values missing from the
     * message stay NaN in the listener, which is attached to the booster's accessories only while
     * running.
     */
    private void handleBoosterDiagnostics(BidibMessage in) {
        final Node node = bus.nodeFor(in);
        if (node == null) {
            logger.info("Booster diagnostics event from unknown node " + in);
            return;
        }
        final int size = in.size() >> 1;
        float measuredVoltage = Float.NaN, measuredAmps = Float.NaN, measuredTemp = Float.NaN;
        final ObjectList diagnostics = ObjectList.withCapacity(size);
        for (int i = 0; i < size; i++) {
            final int off = i << 1;
            final int type = in.getByteAt(off), value = in.getByteAt(off + 1);
            switch (type) {
                case 0: measuredAmps = Conversions.decodeVoltage(value); diagnostics.add(new Sample(type, measuredAmps)); break;
                case 1: measuredVoltage = Conversions.decodeTenths(value); diagnostics.add(new Sample(type, measuredVoltage)); break;
                case 2: measuredTemp = Conversions.decodeSignedByte(value); diagnostics.add(new Sample(type, measuredTemp)); break;
                default: break;
            }
        }
        final Identifier boosterId = node.getProperty(HardwareType.BOOSTER);
        notifyAspects(ImmutableList.of(DeviceInfo2.of(boosterId, diagnostics.toList())));
        if (isRunning()) {
            final Listener listener = Listener.of(measuredAmps, measuredVoltage, measuredTemp);
            for (Accessory accessory : (Iterable<Accessory>)getLocManager().filterBy(boosterId)) {
                getLocManager().attachType(accessory, listener);
            }
        }
    }

    /**
     * Applies speed, direction and function states reported for a locomotive address.
     */
    private void handleDrive(BidibMessage in, boolean watch) {
        final int addrValue = in.getIntAt(0);
        final int infoFlag = in.getByteAt(3);
        if ((infoFlag & 0x01) != 0) {
            final int format = in.getByteAt(2);
            final int source = in.getByteAt(4);
            final int speedValue = Conversions.getPreviousIndex(Conversions.getSpeedStepCount(format & 0x0F), source & 0x7F);
            final Direction2 dir2 = (source & 0x80) != 0 ? Direction2.FORWARD : Direction2.BACKWARD;
            forEachVehicle(addrValue, (Consumer<Locomotive>)loc -> {
                final ConsistEntry chain = loc.getConsist();
                if (chain != null && chain.getAddress() == addrValue) {
                    if (watch) {
                        updateValue(loc, speedValue, dir2);
                    }
                    else {
                        setValue(loc, speedValue, dir2);
                    }
                }
            });
        }
        final int functions = infoFlag & 0x3E;
        if (functions != 0) {
            // When all five groups are present, bytes 5 and 6 are applied as one function map,
            // with the light bit moved from bit 4 to bit 0, followed by bytes 7 and 8.
            if (functions == 0x3E) {
                final int value = in.getShortAt(5);
                setFunctionBitsAt(addrValue, (value & ~0xFF) >>> 3 | (value & 0x0F) << 1 | (value & 0x10) >>> 4);
                setBitRangeAt(addrValue, in.getByteAt(7), 8, 13);
                setBitRangeAt(addrValue, in.getByteAt(8), 8, 21);
            }
            else {
                if ((functions & 0x02) != 0) {
                    final int value = in.getByteAt(5);
                    // Moves the light bit from bit 4 to bit 0 and shifts bits 0 to 3 up by one.
                    // For example, 0x13 becomes 0x07.
                    setBitRangeAt(addrValue, ((value & 0x0F) << 1) | ((value & 0x10) >>> 4), 5, 0);
                }
                // Flag 0x04 means the low nibble of byte 6 (4 functions from index 5), flag 0x08
                // the high nibble (4 from index 9), and both together the whole byte (8 from index
                // 5).
                final int groups = functions & 0x0C;
                if (groups != 0) {
                    final int value = in.getByteAt(6);
                    if (groups == 0x0C) {
                        setBitRangeAt(addrValue, value, 8, 5);
                    }
                    else if (groups == 0x04) {
                        setBitRangeAt(addrValue, value & 0x0F, 4, 5);
                    }
                    else if (groups == 0x08) {
                        setBitRangeAt(addrValue, (value >>> 4) & 0x0F, 4, 9);
                    }
                }
                if ((functions & 0x10) != 0) {
                    setBitRangeAt(addrValue, in.getByteAt(7), 8, 13);
                }
                if ((functions & 0x20) != 0) {
                    setBitRangeAt(addrValue, in.getByteAt(8), 8, 21);
                }
            }
        }
    }

    /**
     * Applies an accessory command reported by the command station.
     */
    private void handleAccessoryDrive(BidibMessage in, boolean watch) {
        final int addrValue = in.getIntAt(0);
        final int aspect = in.getByteAt(2);
        final int offset = zeroBasedAddresses ? addrValue - 3 : addrValue + 1;
        final boolean extended = (aspect & 0x80) != 0;
        if (extended) {
            final Block raw = Block.fromValue(aspect & 0x1F);
            applyBlock(offset, raw);
        }
        else {
            final boolean left = (aspect & 0x01) != 0;
            final boolean active = (aspect & 0x20) != 0;
            final AccessoryColor state = AccessoryColor.ofRedFlag(left ^ invertDirection);
            final int speed = applyAccessories(offset, state, nl.gallafen.train.model.decoder.Accessory.DEFAULT, active, null);
            if (watch && speed == 0 && active) {
                writeAccessoryAt(offset, state);
            }
        }
    }

    /**
     * Byte 0 is the section, the int at offset 1 the address, byte 3 the value type and byte 4 the
     * value. Only type 3 changes the model, and only when bit 14 of the address is clear. The
     * lower 14 bits select the address.
     */
    private void handleDynamicState(BidibMessage in) {
        final Node node = bus.nodeFor(in);
        if (node == null) {
            logger.info("Feedback dynamic state event from unknown node " + in);
            return;
        }
        final int feedbackSec = in.getByteAt(0);
        final int addrValue = in.getIntAt(1);
        final int index = in.getByteAt(3);
        final int value = in.getByteAt(4);
        final int mask = addrValue & 0x3FFF;
        switch (index) {
            case 3:
                if ((addrValue & 0x4000) == 0) {
                    applyFunctionState(node.getUniqueId(), mask, value);
                }
                if (logger.isLoggable(Level.FINE)) {
                    logger.fine("Battery level " + value + "% for " + mask);
                }
                break;

            default:
                if (logger.isLoggable(Level.FINE)) {
                    logger.fine("Type(" + index + ") = " + value + " on port " + feedbackSec);
                }
                break;
        }
    }

    /**
     * Only controlled vehicles at that address are updated, and only when they have no valid
     * identifier or one that matches the reporting node.
     */
    private void applyFunctionState(NodeId nodeId, int addrValue, int fuelLevel) {
        forEachVehicle(addrValue, (Consumer<Locomotive>)loc -> {
            if (loc instanceof ControlledVehicle) {
                final ControlledVehicle vh = (ControlledVehicle)loc;
                final Identifier id = vh.getIdentifier();
                if (!id.isValid() || nodeId.matches(id)) {
                    FuelSetting.apply(vh, fuelLevel);
                }
            }
        });
    }

    /**
     * Handles the addresses of vehicles detected in a feedback section.
     */
    private void handleAddressEvent(BidibMessage in) {
        final Node node = bus.nodeFor(in);
        if (node == null) {
            logger.info("Feedback address event from unknown node " + in);
            return;
        }
        final int size = in.size();
        if (size < 3) {
            logger.info("Not enough data in feedback address message " + in);
            return;
        }
        final int section = in.getByteAt(0);
        if (section == 0xFF) {
            return;
        }
        final boolean direction = node.getFeatures().hasFeature(Feature.BM_ADDR_AND_DIR);
        VehicleChain chain = null;
        for (int i = size - 2; i > 0; i -= 2) {
            chain = Conversions.appendAddress(in.getIntAt(i), chain, direction);
        }
        final Identifier id = node.getProperty(HardwareType.FEEDBACK);
        if (chain != null) {
            setFeedbacks(id, section, chain);
        }
        else {
            clearTags(id, section);
        }
    }

    /**
     * The current byte is turned into a factor of 250: 125 gives 0.5, and any value above 250
     * gives NaN. The flag passed last is true only for 0xFE.
     */
    private void handleCurrentEvent(BidibMessage in) {
        final Node node = bus.nodeFor(in);
        if (node == null) {
            logger.info("Feedback current event from unknown node " + in);
            return;
        }
        final int section = in.getByteAt(0);
        final int current = in.getByteAt(1);
        setRangeFactor(
            node.getProperty(HardwareType.FEEDBACK), section,
            current > 250 ? Float.NaN : current / 250f, current == 0xFE
        );
    }

    /**
     * Marks the section occupied and, when secure acknowledgement is on, mirrors the section
     * number back so the node stops repeating the event.
     */
    private void handleOccupiedEvent(BidibMessage in) {
        final Node node = bus.nodeFor(in);
        if (node == null) {
            logger.info("Feedback occupied event from unknown node " + in);
            return;
        }
        final int num = in.getByteAt(0);
        setLevel(node.getProperty(HardwareType.FEEDBACK), num, 1);
        if (node.isSecureAckOn()) {
            try {
                node.sendCommand(CommandCode.BM_MIRROR_OCC, num);
            }
            catch (IOException exc) {
                reportError(exc);
            }
        }
    }

    /**
     * Nodes with address detection reset the section, which also drops detected addresses; other
     * nodes only get level 0.
     */
    private void handleFreeEvent(BidibMessage in) {
        final Node node = bus.nodeFor(in);
        if (node == null) {
            logger.info("Feedback free event from unknown node " + in);
            return;
        }
        final int num = in.getByteAt(0);
        final Identifier id = node.getProperty(HardwareType.FEEDBACK);
        final boolean extended = node.getFeatures().hasFeature(Feature.BM_ADDR_DETECT_AVAILABLE);
        if (extended) {
            reset(id, num);
        }
        else {
            setLevel(id, num, 0);
        }
        if (node.isSecureAckOn()) {
            try {
                node.sendCommand(CommandCode.BM_MIRROR_FREE, num);
            }
            catch (IOException exc) {
                reportError(exc);
            }
        }
    }

    /**
     * Handles the states of a range of feedback sections: first byte is the start section,
     * second byte the count, followed by one bit per section, lowest bit first.
     */
    private void handleMultipleFeedbacks(BidibMessage in) {
        final Node node = bus.nodeFor(in);
        if (node == null) {
            logger.info("Feedbacks event from unknown node " + in);
            return;
        }
        final int size = in.size();
        if (size < 2) {
            logger.info("Feedbacks event has not enough data " + in);
            return;
        }
        final int start = in.getByteAt(0);
        final int count = in.getByteAt(1);
        if (count > 0) {
            final Identifier id = node.getProperty(HardwareType.FEEDBACK);
            final int end = start + count;
            final boolean extended = node.getFeatures().hasFeature(Feature.BM_ADDR_DETECT_AVAILABLE);
            int num = start;
            for (int i = 2; i < size; i++) {
                final int value = in.getByteAt(i);
                for (int j = 0; j < 8 && num < end; j++) {
                    final int section = num++;
                    final int feedback = (value >> j) & 0x01;
                    if (extended && feedback == 0) {
                        reset(id, section);
                    }
                    else {
                        setLevel(id, section, feedback);
                    }
                }
            }
        }
        if (node.isSecureAckOn()) {
            try {
                node.sendCommand(CommandCode.BM_MIRROR_MULTIPLE, in.toIntArray());
            }
            catch (IOException exc) {
                reportError(exc);
            }
        }
    }

    /**
     * Waits for a vehicle to be reported at the position again; without a report within the
     * position delay the position is cleared.
     */
    private void waitForPosition(int col) {
        statusPoller.schedule(col);
    }

    /**
     * Clears a position that no vehicle was reported at within the position delay.
     */
    private void clearPosition(int col) {
        setFeedbacks2(col, 0, FeedbackList.EMPTY);
    }

    /**
     * Applies a booster state that a node reports to the boosters of the identifier.
     */
    private void setBoosterState(Identifier boosterId, BoosterState state) {
        final ControlAction action;
        switch (state) {
            case ON: action = ControlAction.ON; break;
            case ALARM: action = ControlAction.ALARM; break;
            default: action = ControlAction.OFF; break;
        }
        applyDirection(boosterId, action);
    }

    /**
     * Handles a position report of a vehicle address at a section.
     */
    private void handlePositionEvent(BidibMessage in) {
        final Node node = bus.nodeFor(in);
        if (node == null) {
            logger.info("Feedback position event from unknown node " + in);
            return;
        }
        final int addrValue = in.getIntAt(0);
        final int del = in.getByteAt(2);
        final int section = in.getIntAt(3);
        final int mask = addrValue & 0x3FFF;
        // Handled only when the delete byte is 0 and bit 14 is clear. Address 0 starts the wait
        // after which the column is cleared; any other address places the matching active vehicle
        // there and ends the wait.
        if (del == 0 && (addrValue >>> 14 & 0x03 & 0x01) == 0) {
            final int col = section - 1;
            if (mask == 0) {
                statusPoller.cancel(col);
                waitForPosition(col);
            }
            else {
                setFeedbacks2(col, 1, CarRef.of((ControlledVehicle)findLocoAt(mask, (Predicate<Locomotive>)target -> target.isEnabled() && target instanceof ControlledVehicle), CarOrigin.FEEDBACK));
                statusPoller.cancel(col);
            }
        }
        if (node.isPositionSecAckOn()) {
            try {
                node.sendCommand(CommandCode.BM_MIRROR_POSITION, in.toIntArray());
            }
            catch (IOException exc) {
                reportError(exc);
            }
        }
    }

    /**
     * The CV number is made 1-based again. Bits 14 and 15 of the address choose the target: values
     * 0 and 2 go to a locomotive decoder at the lower 14 bits, and 1 and 3 to an accessory after
     * reversing the address shift. For example, a zero-based 13 or a one-based 9 both become 10.
     */
    private void handleCvEvent(BidibMessage in) {
        final Node node = bus.nodeFor(in);
        if (node == null) {
            logger.info("CV event from unknown node " + in);
            return;
        }
        final int addrValue = in.getIntAt(0);
        final int number = in.getIntAt(2) + 1;
        final int value = in.getByteAt(4);
        final int mask = addrValue & 0x3FFF;
        final int flags = addrValue >>> 14 & 0x03;
        switch (flags) {
            case 0x00:
            case 0x02:
                setDecoderValue(mask, number, value);
                break;
            case 0x01:
            case 0x03:
                sendAccessoryValue(mask - (zeroBasedAddresses ? 3 : -1), number, value);
                break;
            default: break;
        }
    }

    /**
     * Byte 0 is the input address and byte 1 the pressed state, set as the level of the node's
     * input element.
     */
    private void handleKeyEvent(BidibMessage in) {
        final Node node = bus.nodeFor(in);
        if (node == null) {
            logger.info("Key event from unknown node " + in);
            return;
        }
        keyInput(node, in.getByteAt(0), in.getByteAt(1));
    }

    /**
     * Handles input port states; without the flat port model only input ports (type 15) are taken.
     */
    private void handleLcStat(BidibMessage in) {
        final Node node = bus.nodeFor(in);
        if (node == null) {
            logger.info("Key event from unknown node " + in);
            return;
        }
        final FeatureSet features = node.getFeatures();
        final int flatBits = features.getValueOr(Feature.CTRL_PORT_FLAT_MODEL, 0) + (features.getValueOr(Feature.CTRL_PORT_FLAT_MODEL_EXTENDED, 0) << 8);
        final int portData = in.getByteAt(2);
        if (flatBits > 0) {
            keyInput(node, in.getIntAt(0), portData);
        }
        else if (in.getByteAt(0) == 15) {
            keyInput(node, in.getByteAt(1), portData);
        }
    }

    private void keyInput(Node node, int address, int pressData) {
        setLevel(node.getProperty(HardwareType.INPUT), address, pressData);
    }

    private void handleAccessoryState(BidibMessage in) {
        final Node node = bus.nodeFor(in);
        if (node == null) {
            logger.info("Accessory state event from unknown node " + in);
            return;
        }
        applyAccessoryState(node, in);
    }

    /**
     * Byte 0 is the accessory number, byte 1 the aspect, byte 3 the execution flags and byte 4 the
     * wait time or error. Bit 7 of byte 3 marks an error, whose code is in the low 7 bits of byte
     * 4. For ACCESSORY_NOTIFY, the accessory is queried again after any branch.
     */
    private void applyAccessoryState(Node node, BidibMessage in) {
        final int accId = in.getByteAt(0);
        final int aspect = in.getByteAt(1);
        final int port = in.getByteAt(3);
        final int state = in.getByteAt(4);
        if ((port & 0x80) != 0) {
            final int error = state & 0x7F;
            if (logger.isLoggable(Level.WARNING)) logger.warning("Error " + error + " in accessory on port " + accId);
        }
        else {
            final int size = in.size(), start = 5;
            final Identifier deviceId = node.getProperty(HardwareType.ACCESSORY, accId);
            if (deviceId.isValid()) {
                final AccessoryFactory2 factory = getAccessoryFactory2();
                final ImmutableList accessories = factory.filterBy(deviceId);
                // With bit 0 of byte 3 clear, each element of the device takes the state that the
                // aspect maps to, and waiting aspect tasks are woken after each change.
                if ((port & 0x01) == 0) {
                    for (TrackElement element : (Iterable<TrackElement>)accessories) {
                        final State newState = AccessoryUtils.getStateFor(element, aspect, 7, false);
                        if (newState.isSet()) {
                            factory.onStateChanged(element, newState);
                            notifyWaiters();
                        }
                    }
                }
                else if (size > start) {
                    int offset = start;
                    int value = -1, extra = -1;
                    // Extra data is a list of typed values: types below 64 take one byte, below
                    // 128 two, and below 192 three; type 192 or above ends the list. Type 1 gives
                    // the current value and type 2 the target, and both must be present for
                    // dimming.
                    while (offset < size) {
                        final int valueType = in.getByteAt(offset++);
                        final int extraValue;
                        if (valueType < 64) {
                            extraValue = in.getByteAt(offset++);
                        }
                        else if (valueType < 128) {
                            extraValue = in.getIntAt(offset);
                            offset += 2;
                        }
                        else {
                            if (valueType >= 192) {
                                break;
                            }
                            extraValue = in.getIntAt(offset) | (in.getByteAt(offset + 2) << 16);
                            offset += 3;
                        }
                        switch (valueType) {
                            case 1: value = extraValue; break;
                            case 2: extra = extraValue; break;
                            default: break;
                        }
                        if (logger.isLoggable(Level.FINE)) {
                            logger.fine("Extra state info: type=" + valueType + ", value=" + extraValue);
                        }
                    }
                    if (value >= 0 && extra >= 0) {
                        applyDimmingStep(accessories, value, extra);
                        if (logger.isLoggable(finerLevel)) {
                            logger.log(finerLevel, "State value actual=" + value + ", dest=" + extra);
                        }
                    }
                }
                else if (logger.isLoggable(finerLevel)) {
                    final int timeout = Conversions.decodeDuration(state);
                    logger.log(finerLevel, node.getUniqueId().getProductName() + ", Port=" + accId + ", Wait=" + timeout + " ms for Aspect=" + aspect);
                }
            }
            else if (logger.isLoggable(finerLevel)) {
                logger.log(finerLevel, "Unknown accessory with aspect " + aspect);
            }
        }

        if (in.getType() == CommandCode.ACCESSORY_NOTIFY) {
            try {
                node.sendCommand(CommandCode.ACCESSORY_GET, accId);
            }
            catch (IOException exc) {
                reportError(exc);
            }
        }
    }

    /**
     * The lamp's new value is its upper bound times value divided by 240, in integer arithmetic.
     * For example, an upper bound of 100 and value 120 give 50. Only lamps whose lower bound
     * differs are updated.
     */
    private boolean applyDimmingStep(ImmutableList args, int value, int extra) {
        boolean changed = false;
        for (TrackElement tileAccessory : (Iterable<TrackElement>)args) {
            if (tileAccessory instanceof StationSettings) {
                final StationSettings lamp = (StationSettings)tileAccessory;
                final int actual = lamp.getUpperBounds().getValue() * value / 240;
                final Limits limits = lamp.getLowerBounds();
                if (actual != limits.getValue()) {
                    applyState(tileAccessory, limits.withUpper(actual));
                    changed = true;
                }
            }
        }
        return changed;
    }

    /**
     * Removes an unplugged node from the node list.
     */
    private void handleNodeLost(BidibMessage in) {
        final Node node = bus.nodeFor(in);
        if (node == null) {
            logger.info("Node lost event from unknown node " + in);
            return;
        }
        final int sourceId = in.getByteAt(0);
        final int domainId = in.getByteAt(1);
        final NodeId lostId = NodeId.fromMessage(in, 2);
        node.updateNode(lostId);
        bus.nodes().remove(lostId);
        if (lostId.hasDrive()) {
            watchdogs.removeWatchdog(lostId);
        }
        sendNodeChanged(node, sourceId, domainId, lostId);
        updateNodeList();
    }

    /**
     * The change is acknowledged first. An unknown node is created with the connection settings
     * for the domain byte, registered with its parent and added, and is then set up on the command
     * executor. A node that is already known only triggers a table check through queueQuery.
     */
    private void handleNodeNew(BidibMessage in) {
        final Node node = bus.nodeFor(in);
        if (node == null) {
            logger.info("New node event from unknown node " + in);
            return;
        }
        final int sourceId = in.getByteAt(0);
        final int domainId = in.getByteAt(1);
        final NodeId subId = NodeId.fromMessage(in, 2);
        sendNodeChanged(node, sourceId, domainId, subId);
        final NodeMap nodes = bus.nodes();
        if (nodes.find(subId) == null) {
            final NodeConfig config = node.getConnection().forAddress(domainId);
            final Node newNode = new Node(subId, config, bus);
            node.updateNode(newNode);
            if (nodes.add(newNode)) {
                commandExecutor.execute(() -> handleNodeReady(newNode));
            }
        }
        else {
            queueQuery(node, sourceId);
        }
    }

    /**
     * Feature codes that do not map to a known feature are dropped.
     */
    private void handleFeatureSet(BidibMessage in) {
        final Node node = bus.nodeFor(in);
        if (node == null) {
            logger.info("Feature set from unknown node " + in);
            return;
        }
        final Feature id = Feature.fromCode(in.getByteAt(0));
        if (!id.isNone()) {
            node.setFeature(id, in.getByteAt(1));
        }
    }

    /**
     * Takes over product name and user name of a node.
     */
    private void handleStringSet(BidibMessage in) {
        final Node node = bus.nodeFor(in);
        if (node == null) {
            logger.info("Feature set from unknown node " + in);
            return;
        }
        final int set = in.getByteAt(1);
        final String name = in.getStringAt(2);
        switch (set) {
            case 0: node.setProduct(name); break;
            case 1: node.setName(name); break;
            default: break;
        }
    }

    /**
     * Acknowledges a change of the node table.
     */
    private void sendNodeChanged(Node node, int sourceId, int domainId, NodeId subId) {
        try {
            final int[] data = new int[9];
            data[0] = sourceId;
            data[1] = domainId;
            subId.writeTo(data, 2);
            node.sendCommand(CommandCode.NODE_CHANGED_ACK, data);
        }
        catch (IOException exc) {
            reportError(exc);
        }
    }

    /**
     * Initializes a new node and queries its states.
     */
    private void handleNodeReady(Node node) {
        try {
            if (node.isKnownMagic()) {
                node.disable();
                node.loadInfo();
                if (node.getUniqueId().hasHub()) {
                    bootNode(node);
                }
                node.enable();
            }
        }
        catch (IOException exc) {
            reportError(exc);
        }
        finally {
            updateNodeList();
        }
        if (!node.getFeatureTable().isEmpty()) {
          try {
              queryNode(node);
          }
          catch (IOException exc) {
            reportError(exc);
          }
        }
    }

    /**
     * Reloads the node table of a node whose table count is behind.
     */
    private void queueQuery(Node node, int sourceId) {
        if (node.getNodeTable().size() < sourceId) {
            commandExecutor.execute(() -> handleNodeInit(node));
        }
    }

    /**
     * Reloads the node table and boots the node. The lists are rebuilt even after a failure, so
     * the published view matches the bus map.
     */
    final void handleNodeInit(Node node) {
        try {
            node.loadNodeTable();
            bootNode(node);
        }
        catch (IOException exc) {
            reportError(exc);
        }
        updateNodeList();
    }

    /**
     * Rebuilds the drive node lists, the watchdogs and the element and node descriptions
     * from all known nodes.
     */
    private void updateNodeList() {
        final ElementList elements = getLayout().getNodes();
        // Nodes are bound to element list entries only when the layout already had elements before
        // this rebuild.
        final boolean clear = !elements.isEmpty();
        final ImmutableList nodes0 = bus.nodes().all();
        final ObjectList trains = ObjectList.create();
        final ObjectList nodes = ObjectList.withCapacity(nodes0.size());
        final StringBuilder versions = new StringBuilder();
        ImmutableList activeDrives = ImmutableList.empty(), passiveDrives = ImmutableList.empty();
        watchdogs.clearAll();
        for (Object obj : nodes0) {
            final Node node = (Node)obj;
            final NodeId nodeId = node.getUniqueId();
            final String product = node.getProduct();
            final String username = node.getName();
            final FeatureSet features = node.getFeatures();
            final int pidBits = features.getValueOr(Feature.RELEVANT_PID_BITS, 0x10);  //Bits that are relevant to create a UID from the PID
            final ProductInfo info = ProductInfo.of(nodeId, pidBits);
            final String manufacturer = DccManufacturer.getVendorName(nodeId.getVendorId());
            final Version version = node.getSwVersion();
            final Version protocol = node.getPVersion();
            final Identifier id = nodeId.getAddress();
            final String serial = nodeId.getSerial();
            final String moduleName = !product.isEmpty() ? product :
                (info.hasLabel() ? info.getLabel() : nodeId.describeId(pidBits, "PID="));
            // For example, a product with a user name reads as product → user name; without a user
            // name the serial is used.
            final String description = moduleName + " \u2192 " + (username.isEmpty() ? serial : username);
            final String owner = nodeId.getProductName();
            final Map dataMap = MapFactory.create(6);
            dataMap.put("name", moduleName);
            dataMap.put("vendor", manufacturer);
            dataMap.put("serial", serial);
            dataMap.put("address", node.getConnection());
            dataMap.put("protocol", protocol);
            dataMap.put("version", version);
            dataMap.put("description", node.getName());
            ImmutableList measurement = ImmutableList.empty();
            // Adds "name=v" followed by the version for each available node, separated by commas,
            // for the node group summary.
            if (node.isAvailable() && version != null) {
                if (versions.length() > 0) {
                    versions.append(", ");
                }
                versions.append(moduleName).append('=').append('v');
                version.appendTo(versions, "");
            }
            if (nodeId.hasDrive()) {
                final int timeout = features.getValueOr(Feature.GEN_WATCHDOG, 0);
                if (timeout > 0) {
                    // The watchdog feature is multiplied by 100 for the interval.
                    watchdogs.addWatchdog(node, timeout * 100);
                }
                // Secondary nodes keep their order in passiveDrives. Nodes with the drive bus
                // feature are prepended, so the last one found ends up first in driveNodes.
                if (info.isSecondary()) {
                    passiveDrives = passiveDrives.append(node);
                }
                else if (features.hasFeature(Feature.GEN_DRIVE_BUS)) {
                    activeDrives = activeDrives.prepend(node);
                }
                else {
                    activeDrives = activeDrives.append(node);
                }
                if (nodeId.hasProgramming() && info.getMode() != DccManufacturer.PD_DIY) {
                    trains.add(new TrainDescriptor(HardwareType.TRACK_PROGRAM, id, description, owner));
                }
                else {
                    trains.add(new TrainDescriptor(HardwareType.TRACK, id, description, owner));
                }
            }
            else if (nodeId.hasProgramming()) {
                trains.add(new TrainDescriptor(HardwareType.PROGRAM, id, description, owner));
            }
            if (nodeId.hasBooster()) {
                trains.add(new TrainDescriptor(HardwareType.BOOSTER, id, description, owner));
                // When the booster's current feature is missing, the default byte 0x93 is decoded
                // instead, so the measurement scales always get a value.
                final float maxAmps = Conversions.decodeVoltage(features.getValueOr(Feature.BST_AMPERE, 0x93));
                measurement = Conversions.createMeasurementScales(maxAmps);
                if (logger.isLoggable(Level.CONFIG)) {
                    // The measurement interval feature is multiplied by 10 for milliseconds and
                    // only logged.
                    final int interval = features.getValueOr(Feature.BST_CURMEAS_INTERVAL, 0) * 10;
                    logger.config("Diagnostics '" + moduleName + "' every " + interval + " ms");
                    logger.config("MaxCurrent=" + maxAmps + " A");
                }
            }
            if (nodeId.hasFeedback()) {
                final int numSections = features.getValueOr(Feature.BM_SIZE, 0);
                if (numSections > 0) {
                    trains.add(new TrainDescriptor(HardwareType.FEEDBACK, id, numSections, description, owner));
                }
            }
            if (nodeId.hasAccessories()) {
                final int numPorts = features.getValueOr(Feature.ACCESSORY_COUNT, 0);
                if (numPorts > 0) {
                    trains.add(new TrainDescriptor(HardwareType.ACCESSORY, id, numPorts, description, owner));
                }
            }
            if (nodeId.hasInputs()) {
                final int flatBits = features.getValueOr(Feature.CTRL_PORT_FLAT_MODEL, 0) + (features.getValueOr(Feature.CTRL_PORT_FLAT_MODEL_EXTENDED, 0) << 8);
                final int numPorts = features.maxValue(new Feature[]{Feature.CTRL_LIGHT_COUNT, Feature.CTRL_BACKLIGHT_COUNT});
                if (numPorts > 0) {
                    // With the flat port model, the flat port count sets the number of switch
                    // ports; otherwise the larger of the light and backlight counts does.
                    final int numKeys = flatBits > 0 ? flatBits : numPorts;
                    trains.add(new TrainDescriptor(HardwareType.SWITCH, id, numKeys, description, owner));
                }
                if (features.hasFeature(Feature.CTRL_INPUT_NOTIFY)) {
                    final int numKeys = features.getValueOr(Feature.CTRL_INPUT_COUNT, 0);
                    if (numKeys > 0) {
                        final int inputs = flatBits > 0 ? flatBits : numKeys;
                        trains.add(new TrainDescriptor(HardwareType.INPUT, id, inputs, description, owner));
                    }
                }
            }
            if (nodeId.hasHub()) {
                trains.add(new TrainDescriptor(HardwareType.HUB, id, description, owner));
            }
            nodes.add(nl.gallafen.train.node.Node.of(id, dataMap, measurement));
            if (clear) {
                bindTrackElement(elements, id, node);
            }
        }
        driveNodes = activeDrives;
        secondaryNodes = passiveDrives;
        trains.sort();
        publish(ElementList.of(trains.toList()));
        publish(NodeGroup.of(versions.toString(), nodes.toList()));
    }

    /**
     * Links the components of a known element to a node that is not yet known,
     * found by the upper identifier bits or by the node name.
     */
    private void bindTrackElement(ElementList elements, Identifier id, Node node) {
        if (!elements.isEmpty() && elements.findByAddress(id) == null) {
            final long nodeId = id.getValue() >>> 24;
            final TrainDescriptor element = elements.findFirst((Predicate<TrainDescriptor>)x -> x.getAddress().getValue() >> 24 == nodeId);
            if (element != null) {
                linkNodeToTrack(element.getAddress(), id, node);
            }
            else {
                final String description = node.getName();
                if (description.isEmpty()) return;
                final TrainDescriptor found = elements.findFirst((Predicate<TrainDescriptor>)x -> x.getName().endsWith(description));
                if (found != null) {
                    linkNodeToTrack(found.getAddress(), id, node);
                }
            }
        }
    }

    /**
     * Holders with a valid identifier belong to this layout when their bits above 8 match the
     * found element's address. Their identifier is then rewritten with withLowByteFrom(id). The
     * holder groups visited depend on the node's capabilities: drive, booster, accessories or lamp
     * outputs, and feedback, inputs or position.
     */
    private void linkNodeToTrack(Identifier maxId, Identifier id, Node node) {
        final Controller ctrl = getLayout();
        final long nodeId = maxId.getValue() >>> 8;
        final Consumer consumer = (Consumer<TrainHolder>)x -> {
             final Identifier ident = x.getIdentifier();
             if (ident.isValid() && ident.getValue() >>> 8 == nodeId && x.getTrain() == ctrl) {
                 x.setIdentifier(ident.withLowByteFrom(id));
             }
        };
        final NodeId uid = node.getUniqueId();
        final FeatureSet features = node.getFeatures();
        final boolean drive = uid.hasDrive();
        final boolean accessories = uid.hasAccessories();
        final boolean booster = uid.hasBooster();
        final boolean lampOutputs = uid.hasInputs() && features.maxValue(new Feature[]{Feature.CTRL_LIGHT_COUNT, Feature.CTRL_BACKLIGHT_COUNT}) > 0;
        final boolean feedback = uid.hasFeedback() && node.getFeatures().getValueOr(Feature.BM_SIZE, 0) > 0;
        final boolean input = uid.hasInputs() && features.hasFeature(Feature.CTRL_INPUT_NOTIFY) && features.getValueOr(Feature.CTRL_INPUT_COUNT, 0) > 0;
        final boolean position = features.hasFeature(Feature.BM_POSITION_ON);
        if (drive) {
            getLocs().forEach(consumer);
            getWagons().forEach(consumer);
            getCarList().forEach(consumer);
            getWagonList().forEach(consumer);
            getAccessoryItems().forEach(consumer);
        }
        if (booster) {
             getWagons().forEach(consumer);
        }
        if (drive || accessories || lampOutputs) {
             getAccessoriesOf().forEach(consumer);
        }
        if (feedback || input || position) {
            getRailItems().forEach(consumer);
        }
    }

    /**
     * A remote request is handled by the node that the message addresses; a message for an unknown
     * node is only logged.
     */
    private void dispatchRemote(RemoteResponder in, BidibMessage out) {
        final Node node = bus.nodeFor(out);
        if (node == null) {
            logger.info("Receiver message from unknown node " + out);
            return;
        }
        node.handleRequest(in, out);
    }

    @Override
    protected CommandResult sendCommand(Marker command, boolean b) {
        return setAccessoryRequest((NodeRequest)command, b);
    }

    @Override
    protected Marker buildCommand(Address ad, int i, TrackElement trackElement) {
        return writeAccessory(ad, i, trackElement);
    }
}
