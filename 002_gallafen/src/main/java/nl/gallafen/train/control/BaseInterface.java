/*
 * Keeps a command station interface: settings as attribute values on the base element, running
 * status in atomic references, and accessory, feedback, track, booster and block state in per-kind
 * stores indexed by address minus the store offset. initialize builds the protocol driver by
 * reflection. send, enqueue and onStart2 then build the station from that driver on first use, and
 * initialize, disconnect, onStop and onPause stop and drop it, all under the instance lock. Model
 * items come in through attachTrain, detachTrain and the move methods and go by kind to the
 * matching store. With a TrackEventListener container set, many setters pass changes to it instead
 * of applying them.
 */
package nl.gallafen.train.control;

import nl.gallafen.train.accessory.Specifics;
import nl.gallafen.train.accessory.ControlAction;
import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.communication.iface.Service;
import nl.gallafen.train.control4.AbstractElement;
import nl.gallafen.train.control4.AccessoryStore;
import nl.gallafen.train.control4.BoosterList;
import nl.gallafen.train.control4.FeedbackRegistry;
import nl.gallafen.train.control4.TrackEventListener;
import nl.gallafen.train.control4.VehicleList;
import nl.gallafen.train.control4.VehicleMonitor;
import nl.gallafen.train.control4.FeedbackGrid;
import nl.gallafen.train.event.InterfaceListener;
import nl.gallafen.train.events.WagonListener;
import nl.gallafen.train.data.Packet;
import nl.gallafen.train.bytes.TimedFrame;
import nl.gallafen.train.model.StatusChange;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.Block;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.HardwareType;
import nl.gallafen.train.model.DelayTimes;
import nl.gallafen.train.model.DeviceList;
import nl.gallafen.train.model.FeedbackState;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.ImageResource;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.ObjectType;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.RouteHolder;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.TimedState;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrainDescriptor;
import nl.gallafen.train.model.TrainHolder;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.FeedbackMode;
import nl.gallafen.train.model.PortEntry;
import nl.gallafen.train.model.RoutableItem;
import nl.gallafen.train.node.ElementList;
import nl.gallafen.train.node.NodeGroup;
import nl.gallafen.train.packet.PacketStatistics;
import nl.gallafen.train.util.Grouping;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.Codec;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.LinkStatus;
import nl.gallafen.util.Progress;

/**
 * Base of the command station interfaces. It holds the interface attributes and keeps the
 * accessory, feedback, track, booster and block state of the elements that use this interface.
 * Changes are passed to the attached {@link TrackEventListener} when there is one.
 */
public abstract class BaseInterface extends AbstractElement implements CommandStationContext {

    /**
     * Message logging goes to this logger at CONFIG level, I/O errors at WARNING and reportSevere
     * at SEVERE.
     */
    private static final Logger LOG = Logger.getLogger(BaseInterface.class.getName());

    /**
     * Each store below is tagged with one of these descriptors by hardware kind. They are static,
     * so every interface shares the same five objects.
     */
    private static final TrainDescriptor accessoryAddress = new TrainDescriptor(HardwareType.ACCESSORY, Identifier.NONE, "", "");
    private static final TrainDescriptor feedbackAddress = new TrainDescriptor(HardwareType.FEEDBACK, Identifier.NONE, "", "");
    private static final TrainDescriptor boosterAddress = new TrainDescriptor(HardwareType.BOOSTER, Identifier.NONE, "", "");
    private static final TrainDescriptor blockAddress = new TrainDescriptor(HardwareType.BLOCK, Identifier.NONE, "", "");
    private static final TrainDescriptor trackAddress = new TrainDescriptor(HardwareType.TRACK, Identifier.NONE, "", "");

    /**
     * The references are raw, so each getter casts its value back; only the setters below write
     * them, each with its own type. getAndSet stores the new value and returns the old one in one
     * step, and that old value decides whether listeners are told.
     */
    private final AtomicReference state = new AtomicReference<ControlAction>(ControlAction.OFFLINE);
    private final AtomicReference mode = new AtomicReference<Progress>(Progress.NONE);
    private final AtomicReference label = new AtomicReference<String>("");
    /**
     * Starts as the empty list. setUnit compares by reference, so only a different list object
     * counts as a change.
     */
    private final AtomicReference unit = new AtomicReference<ImmutableList>(ImmutableList.empty());
    private final AtomicReference link = new AtomicReference<LinkStatus>(LinkStatus.EMPTY);

    /**
     * Accessory state by index; every caller turns an address into an index as number minus
     * getOffset of this store and skips negative results.
     */
    private final AccessoryStore accessoryValues = new AccessoryStore(this, accessoryAddress, Grouping.INVALID, 1);
    /**
     * Feedback grid for rail items whose identifier is not a node; node items go to nodeStates
     * instead.
     */
    private final FeedbackGrid feedbacks = new FeedbackGrid(this, feedbackAddress, Grouping.INVALID, 1);
    /**
     * One feedback grid per node, looked up by identifier; refreshNodes rebuilds it from the NODES
     * attribute.
     */
    private final FeedbackRegistry nodeStates = new FeedbackRegistry(this);

    /**
     * Routes of attached Locomotive holders.
     */
    private final VehicleMonitor blocks = new VehicleMonitor(this, trackAddress, Grouping.INVALID, 0);

    /**
     * Routes of attached Accessory holders.
     */
    private final BoosterList boosters = new BoosterList(this, boosterAddress, Grouping.INVALID, 1);

    /**
     * Routes of attached Block2 holders.
     */
    private final VehicleList blockValues = new VehicleList(this, blockAddress, Grouping.INVALID, 1);

    /**
     * Volatile so getProtocol and getContext see the protocol that the last initialize call built
     * on another thread.
     */
    private volatile AbstractInterface protocol;

    /**
     * The station that carries out sent commands. Built by the protocol on the first send, and
     * built again after the protocol changes.
     */
    private ControllerListener station;

    /**
     * Last sequence number handed out by nextSequence.
     */
    private final AtomicInteger sequence = new AtomicInteger();

    /**
     * The packet monitors; they hear of the logged messages while listening is on, and of every
     * change of state and progress.
     */
    private final List<WagonListener> trainListeners = new CopyOnWriteArrayList<>();
    /**
     * Volatile so a setListening call on one thread is seen by firePacketLogged on the thread that
     * logs packets.
     */
    private volatile boolean listening;
    /**
     * Counts every logged packet, sent or received, whether or not listening is on.
     */
    private final PacketStatistics statistics = new PacketStatistics();

    /**
     * Connection settings that a new interface takes over from its template: code, address,
     * channel and flag.
     */
    private String code = "";
    /**
     * These four settings live in plain fields, not attributes, so changing them never reaches
     * onValueChanged or handleEvent.
     */
    private int address;
    private int channel;
    private boolean flag;


    /**
     * Fills every attribute with a default, mostly taken from the given type. The protocol is not
     * built here, so initialize must run before send, enqueue or onStart2, which call createHelper
     * on it.
     */
    protected BaseInterface(String name, String description, ControllerType type, boolean active) {
        super(name, description, ControlAttribute.ATTRIBUTE_SET);
        setValue(ControlAttribute.OPTIONS, defaultOptions);
        setValue(ControlAttribute.ACTIVE, Boolean.valueOf(active));
        setValue(ControlAttribute.TYPE, type);
        setValue(ControlAttribute.CONTROL_TYPES, type.getDefaultControlTypes());
        setValue(ControlAttribute.CONNECTION, type.getDefaultConnection());
        // Reads the type back through getType, so it must come after TYPE is set above.
        setValue(ControlAttribute.ACCESSORY_PROTOCOL, getType().getDefaultAccessoryProtocol());
        // Switch time starts at 250 whatever the type.
        assignInt(ControlAttribute.SWITCH_TIME, 250);
        setValue(ControlAttribute.FEEDBACK_DELAY, DelayTimes.DEFAULT);
        assignInt(ControlAttribute.TIMEOUT, type.getDefaultTimeout());
        setValue(ControlAttribute.IMAGE, ImageResource.NONE);
        setValue(ControlAttribute.NODES, ElementList.EMPTY);
        setValue(ControlAttribute.DEVICE_DATA, NodeGroup.EMPTY);
        setValue(ControlAttribute.SPECIFICS, Specifics.EMPTY);
        setValue(ControlAttribute.MEASUREMENT_DEVICES, DeviceList.EMPTY);
        // Message logging starts off, so logSent and logReceived write nothing until it is
        // switched on.
        setValue(ControlAttribute.LOG_MESSAGES, Boolean.FALSE);
    }

    /**
     * Null until initialize has run.
     */
    public final AbstractInterface getProtocol() {
        return protocol;
    }

    protected void initialize(ControllerType type) {
        // The driver is built before the old station is stopped. If createProtocol throws, the old
        // protocol and station stay in place.
        protocol = createProtocol(type);
        // The accessories of the interface use the protocol of its type, also after a type change.
        setValue(ControlAttribute.ACCESSORY_PROTOCOL, type.getDefaultAccessoryProtocol());
        // Only station is guarded by this lock; protocol is volatile and was written outside it.
        synchronized (this) {
            // The station of the old protocol is stopped; the next send builds a new one.
            if (station != null) {
                station.onStop();
                station = null;
            }
        }
    }

    /**
     * Builds the driver of the given type for this interface. The driver class is looked up by
     * name, as the drivers are only loaded for the types in use.
     *
     * @throws IllegalStateException when the driver class can't be loaded or built
     */
    private AbstractInterface createProtocol(ControllerType type) {
        try {
            // The class name comes from the type, so a type whose driver is not on the class path
            // fails here with ClassNotFoundException.
            Class<?> driver = Class.forName(type.getProtocolClass());
            // The driver argument picks the constructor. TRUE and FALSE take (context, boolean),
            // GROUPING takes (context, Grouping) with BY_64, and any other argument takes only the
            // context. A type with argument FALSE thus gets new Driver(this, false).
            switch (type.getProtocolArgument()) {
                case TRUE:
                case FALSE:
                    return (AbstractInterface) driver.getConstructor(CommandStationContext.class, boolean.class)
                            .newInstance(this, Boolean.valueOf(type.getProtocolArgument() == ControllerType.DriverArgument.TRUE));
                case GROUPING:
                    return (AbstractInterface) driver.getConstructor(CommandStationContext.class, Grouping.class)
                            .newInstance(this, Grouping.BY_64);
                default:
                    return (AbstractInterface) driver.getConstructor(CommandStationContext.class).newInstance(this);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No driver for " + type.name(), e);
        }
    }

    /**
     * Synchronized like send, so no command can be dispatched while the station is being stopped.
     */
    @Override
    public synchronized void disconnect() throws IOException {
        // Stops the station as initialize does; the next send builds a new one.
        if (station != null) {
            station.onStop();
            station = null;
        }
    }

    /**
     * Starts the station that carries out sent commands, building it first when there is none.
     */
    @Override
    public synchronized void onStart2() {
        // Unlike send, a second call while a station exists starts nothing.
        if (station == null) {
            station = protocol.createHelper();
            station.onStart();
        }
    }

    /**
     * Stops the station in order; the next send builds a new one.
     */
    @Override
    public synchronized void onStop() {
        // Same steps as disconnect, without the checked exception in its signature.
        if (station != null) {
            station.onStop();
            station = null;
        }
    }

    /**
     * Stops the station at once, as when its connection is lost; the next send builds a new one.
     */
    public synchronized void onPause() {
        // Calls onPause on the station instead of onStop, then drops it just as onStop does.
        if (station != null) {
            station.onPause();
            station = null;
        }
    }

    @Override
    public synchronized void send(ControllerCommand command) {
        // The station is built lazily from the current protocol; protocol must already be set by
        // initialize.
        if (station == null) {
            station = protocol.createHelper();
            station.onStart();
        }
        // Dispatch happens under the instance lock, so commands from different threads reach the
        // station one at a time.
        command.dispatch(station);
    }

    @Override
    public final int nextSequence() {
        // The first call returns 1. After Integer.MAX_VALUE the counter wraps to
        // Integer.MIN_VALUE.
        return sequence.incrementAndGet();
    }

    /**
     * Runs from handleEvent when a TYPE value arrives that differs from the current type.
     * Subclasses may extend it, but initialize must still run so the driver matches the type.
     */
    protected void configure(ControllerType type) {
        initialize(type);
    }

    /**
     * Called when the interface is started. Subclasses override it to start their own work.
     */
    public void onStart() {
    }

    /**
     * Called when the control types of this interface have changed. Subclasses override it to
     * hand over the items of the control types they lost.
     */
    public void notifyControlTypes() {
    }

    /**
     * @return true when control types may be chosen for the type of this interface
     */
    protected boolean supportsControlTypes() {
        // True when the type offers at least one control type option.
        return !getType().getControlTypeOptions().isEmpty();
    }

    /**
     * Applies the message at once against the station, building it first when there is none.
     * Subclasses with an input queue override it to queue the message.
     */
    public synchronized void enqueue(QueuedMessage message) {
        if (station == null) {
            station = protocol.createHelper();
            station.onStart();
        }
        try {
            // An IOException goes to onIoError, which by default only logs a warning. The station
            // stays in place for the next message.
            message.apply(station);
        } catch (IOException ex) {
            onIoError(ex);
        }
    }

    protected final void refreshNodes(ElementList elements) {
        // Called from handleEvent when NODES is stored with a value that is not equal to the
        // current list.
        nodeStates.refresh(elements);
    }

    @Override
    public final ObjectType getKind() {
        return ObjectType.INTERFACE;
    }

    @Override
    public final FlagSet getOptions() {
        // Options are stored as a FlagSet attribute, which is the value getChecks returns as well.
        return (FlagSet) getValue(ControlAttribute.OPTIONS, FlagSet.class);
    }

    @Override
    public final void setOptions(FlagSet options) {
        updateValue(ControlAttribute.OPTIONS, options);
    }

    /**
     * The checked items of an interface are its start-up options.
     */
    @Override
    public final FlagSet getChecks() {
        return getOptions();
    }

    @Override
    public final void setChecks(FlagSet checks) {
        setOptions(checks);
    }

    @Override
    public final boolean isActive() {
        return getBoolean(ControlAttribute.ACTIVE);
    }

    @Override
    public final void setActive(boolean active) {
        assignBoolean(ControlAttribute.ACTIVE, active);
    }

    /**
     * An interface that is switched off is shown greyed out.
     */
    @Override
    public final boolean isEnabled() {
        return isActive();
    }

    @Override
    public final ControllerType getType() {
        return (ControllerType) getValue(ControlAttribute.TYPE, ControllerType.class);
    }

    @Override
    public final void setType(ControllerType type) {
        updateValue(ControlAttribute.TYPE, type);
    }

    @Override
    public final FlagSet getControlTypes() {
        return (FlagSet) getValue(ControlAttribute.CONTROL_TYPES, FlagSet.class);
    }

    @Override
    public final void setControlTypes(Set set) {
        // The set is mapped to flags with the options of the type stored now, so after a type
        // change the control types must be set again to use the new options.
        FlagSet flags = getType().getControlTypeOptions().toFlags(set);
        updateValue(ControlAttribute.CONTROL_TYPES, flags);
    }

    @Override
    public final nl.gallafen.train.model.decoder.Accessory getAccessoryProtocol() {
        return (nl.gallafen.train.model.decoder.Accessory) getValue(ControlAttribute.ACCESSORY_PROTOCOL, nl.gallafen.train.model.decoder.Accessory.class);
    }

    @Override
    public final void setAccessoryProtocol(nl.gallafen.train.model.decoder.Accessory accessoryProtocol) {
        updateValue(ControlAttribute.ACCESSORY_PROTOCOL, accessoryProtocol);
    }

    /**
     * @return the number of the interface, from its identifier; 0 when it has none
     */
    @Override
    public final int getNumber() {
        Identifier id = (Identifier) getValue(ControlAttribute.ID, Identifier.class);
        // The identifier value is cast to int; a missing identifier gives 0.
        return id != null ? (int) id.getValue() : 0;
    }

    @Override
    public final int getSwitchTime() {
        return getInt(ControlAttribute.SWITCH_TIME);
    }

    @Override
    public final void setSwitchTime(int switchTime) {
        assignInt(ControlAttribute.SWITCH_TIME, switchTime);
    }

    @Override
    public final DelayTimes getFeedbackDelay() {
        return (DelayTimes) getValue(ControlAttribute.FEEDBACK_DELAY, DelayTimes.class);
    }

    @Override
    public final void setFeedbackDelay(DelayTimes delay) {
        updateValue(ControlAttribute.FEEDBACK_DELAY, delay);
    }

    @Override
    public final int getTimeout() {
        return getInt(ControlAttribute.TIMEOUT);
    }

    @Override
    public final void setTimeout(int timeout) {
        assignInt(ControlAttribute.TIMEOUT, timeout);
    }

    @Override
    public final Service getConnection() {
        return (Service) getValue(ControlAttribute.CONNECTION, Service.class);
    }

    @Override
    public final void setConnection(Service connection) {
        updateValue(ControlAttribute.CONNECTION, connection);
    }

    public final String getCode() {
        return code;
    }

    public final void setCode(String code) {
        this.code = code;
    }

    public final int getAddress() {
        return address;
    }

    public final void setAddress(int address) {
        this.address = address;
    }

    public final int getChannel() {
        return channel;
    }

    public final void setChannel(int channel) {
        this.channel = channel;
    }

    public final boolean getFlag() {
        return flag;
    }

    public final void setFlag(boolean flag) {
        this.flag = flag;
    }

    @Override
    public final ImageResource getImage() {
        return (ImageResource) getValue(ControlAttribute.IMAGE, ImageResource.class);
    }

    @Override
    public final void setImage(ImageResource image) {
        updateValue(ControlAttribute.IMAGE, image);
    }

    @Override
    public final ElementList getNodes() {
        return (ElementList) getValue(ControlAttribute.NODES, ElementList.class);
    }

    @Override
    public final void setNodes(ElementList nodes) {
        updateValue(ControlAttribute.NODES, nodes);
    }

    @Override
    public final NodeGroup getDeviceData() {
        return (NodeGroup) getValue(ControlAttribute.DEVICE_DATA, NodeGroup.class);
    }

    @Override
    public final Specifics getSpecifics() {
        return (Specifics) getValue(ControlAttribute.SPECIFICS, Specifics.class);
    }

    @Override
    public final void setSpecifics(Specifics specifics) {
        updateValue(ControlAttribute.SPECIFICS, specifics);
    }

    @Override
    public final DeviceList getMeasurementDevices() {
        return (DeviceList) getValue(ControlAttribute.MEASUREMENT_DEVICES, DeviceList.class);
    }

    @Override
    public final boolean isLogMessages() {
        return getBoolean(ControlAttribute.LOG_MESSAGES);
    }

    @Override
    public final void setLogMessages(boolean logMessages) {
        assignBoolean(ControlAttribute.LOG_MESSAGES, logMessages);
    }

    /**
     * Starts the interface once it has been added and announced.
     */
    @Override
    public void attach() {
        // Subclass start-up work runs from onStart, which is empty here.
        onStart();
    }

    @Override
    public final void detach() {
        // The container is cast to TrackEventListener, so a container of any other type throws
        // ClassCastException here and in every method below that reads it.
        TrackEventListener listener = (TrackEventListener) getContainer();
        if (listener != null) listener.interfaceDetached(this);
    }

    @Override
    public final void setIdentifier(Identifier identifier, boolean enabled) {
        TrackEventListener listener = (TrackEventListener) getContainer();
        if (listener != null) listener.notifyPositionChanged(this, identifier, enabled);
    }

    @Override
    public final ControlAction getConfig() {
        return (ControlAction) state.get();
    }

    @Override
    public final void setConfig(ControlAction newState) {
        // With no listener the state is applied here at once. Otherwise only the listener is told,
        // and nothing changes here.
        TrackEventListener listener = (TrackEventListener) getContainer();
        if (listener == null) {
            updateState(newState);
        } else {
            listener.notifyStateChanged(this, newState);
        }
    }

    /**
     * Listeners are notified only when the stored value really changes. They receive the previous
     * value, and the new one can be read through getConfig.
     */
    @Override
    public final boolean updateState(ControlAction newState) {
        // The old and new values are compared by reference. Setting OFFLINE while it is already
        // OFFLINE returns false and tells no one.
        ControlAction previous = (ControlAction) state.getAndSet(newState);
        boolean changed = previous != newState;
        if (changed) {
            // Interface listeners hear first, with the previous value, and the packet monitors
            // hear after, with the new one.
            fireStateChanged(previous);
            trainListeners.forEach(t -> t.stateChanged(newState));
        }
        return changed;
    }

    @Override
    public final Progress getMode() {
        return (Progress) mode.get();
    }

    @Override
    public final boolean setMode(Progress newMode) {
        // Any change of progress fires onWagonOpen on the interface listeners and progressChanged
        // on the packet monitors.
        boolean changed = mode.getAndSet(newMode) != newMode;
        if (changed) {
            fireOpened();
            trainListeners.forEach(t -> t.progressChanged(newMode));
        }
        return changed;
    }

    @Override
    public final String getLabel() {
        return (String) label.get();
    }

    @Override
    public final boolean setLabel(String newLabel) {
        // Compared with equals, unlike mode and unit, so an equal but distinct string fires
        // nothing. The stored label is dereferenced, so null must never be stored.
        boolean changed = !((String) label.getAndSet(newLabel)).equals(newLabel);
        if (changed) fireClosed();
        return changed;
    }

    @Override
    public final ImmutableList getUnit() {
        return (ImmutableList) unit.get();
    }

    @Override
    public final boolean setUnit(ImmutableList newUnit) {
        // A new list with the same contents still counts as a change and fires onWagonRoute.
        boolean changed = unit.getAndSet(newUnit) != newUnit;
        if (changed) fireRouteChanged(newUnit);
        return changed;
    }

    @Override
    public final LinkStatus getLinkStatus() {
        return (LinkStatus) link.get();
    }

    /**
     * Compared by reference, as mode and unit are; the registry tells its listeners and clients.
     */
    @Override
    public final boolean setLinkStatus(LinkStatus status) {
        // Nothing is fired here; the caller acts on the returned flag.
        return link.getAndSet(status) != status;
    }

    @Override
    public final boolean supports(ControlType type) {
        // Reads the control type flags stored now, as set through setControlTypes.
        return getControlTypes().contains(type);
    }

    protected void reportSevere(String message) {
        LOG.severe(message);
    }

    @Override
    public void onIoError(IOException ioe) {
        // Only the exception message is logged, without its stack trace.
        LOG.warning(ioe.getMessage());
    }

    @Override
    public void logSent(byte[] data, int offset, int count) {
        // The attribute and the logger level must both allow CONFIG; the hex text is built only
        // when both pass.
        if (isLogMessages() && LOG.isLoggable(Level.CONFIG)) {
            LOG.config(Codec.toHexRange(data, offset, count, "Sent: "));
        }
    }

    @Override
    public void logReceived(byte[] data, int offset, int count) {
        if (isLogMessages() && LOG.isLoggable(Level.CONFIG)) {
            LOG.config(Codec.toHexRange(data, offset, count, "Received: "));
        }
    }

    @Override
    public void logSentPacket(Packet packet) {
        if (isLogMessages() && LOG.isLoggable(Level.CONFIG)) {
            LOG.config("Sent: " + packet);
        }
        // Counting and monitoring run even while message logging is off.
        firePacketLogged(packet, true);
    }

    @Override
    public void logReceivedPacket(Packet packet) {
        if (isLogMessages() && LOG.isLoggable(Level.CONFIG)) {
            LOG.config("Received: " + packet);
        }
        firePacketLogged(packet, false);
    }

    /**
     * Counts the message, and hands it to the packet monitors while listening is on.
     */
    private void firePacketLogged(Packet packet, boolean sent) {
        // Counted before the listening check, so statistics cover packets nobody listens to.
        statistics.count(sent);
        // The list is copy-on-write, so monitors may be added or removed while this loop runs
        // without breaking it. The wrapper is built only when someone will hear of it.
        if (listening && !trainListeners.isEmpty()) {
            // One wrapper is built per packet and shared by all monitors.
            nl.gallafen.train.packet.Packet logged = new nl.gallafen.train.packet.Packet(this, packet, sent);
            trainListeners.forEach(t -> t.packetLogged(logged));
        }
    }

    @Override
    public void addTrainListener(WagonListener listener) {
        // Duplicates are kept, so a monitor added twice hears each event twice;
        // removeTrainListener takes out only one copy.
        trainListeners.add(listener);
    }

    @Override
    public void removeTrainListener(WagonListener listener) {
        trainListeners.remove(listener);
    }

    @Override
    public boolean isListening() {
        return listening;
    }

    @Override
    public void setListening(boolean listening) {
        this.listening = listening;
    }

    @Override
    public PacketStatistics getStatistics() {
        return statistics;
    }

    /**
     * Writes the message to the log at CONFIG level while message logging is switched on.
     */
    @Override
    public void enqueue(TimedFrame message) {
        // Only logs the frame; nothing is passed to the station.
        if (isLogMessages() && LOG.isLoggable(Level.CONFIG)) {
            LOG.config(message.toString());
        }
    }

    @Override
    public final void handleEvent(StatusChange change) {
        // Every status change goes to the interface listeners unfiltered.
        firePartChanged(change);
    }

    @Override
    public void updateIdentifier(Identifier identifier, boolean enabled) {
        fireFlagChanged(identifier, enabled);
    }

    private void fireStateChanged(ControlAction previous) {
        // The fire methods forward to the base element's listeners: state changes to onWagonSlot
        // with the previous value, mode to onWagonOpen, label to onWagonClose, unit to
        // onWagonRoute, identifiers to onWagonFlag and status changes to onWagonPart.
        forEachListener((Consumer<InterfaceListener>) t -> t.onWagonSlot(this, previous));
    }

    private void fireOpened() {
        forEachListener((Consumer<InterfaceListener>) t -> t.onWagonOpen(this));
    }

    private void fireClosed() {
        forEachListener((Consumer<InterfaceListener>) t -> t.onWagonClose(this));
    }

    private void fireRouteChanged(ImmutableList newUnit) {
        forEachListener((Consumer<InterfaceListener>) t -> t.onWagonRoute(this, newUnit));
    }

    private void fireFlagChanged(Identifier identifier, boolean enabled) {
        forEachListener((Consumer<InterfaceListener>) t -> t.onWagonFlag(this, identifier, enabled));
    }

    private void firePartChanged(StatusChange change) {
        forEachListener((Consumer<InterfaceListener>) t -> t.onWagonPart(this, change));
    }

    /**
     * TYPE and NODES get extra work before the base element handles the change. configure runs
     * only when value is not the same object as the type read back, and refreshNodes only when
     * value is not equal to the node list read back.
     */
    protected void handleEvent(ControlAttribute attribute, Object value) {
        if (attribute == ControlAttribute.TYPE) {
            ControllerType type = getType();
            if (type != value) configure(type);
        } else if (attribute == ControlAttribute.NODES) {
            ElementList elements = getNodes();
            if (!elements.equals(value)) refreshNodes(elements);
        }

        super.onValueChanged(attribute, value);
    }

    @Override
    public String toString() {
        ControllerType type = getType();
        String description = getDescription();
        // Gives "name : description", or the type's display name in place of an empty description.
        return getName() + " : " + ((description.length() > 0) ? description : type.getDisplayName());
    }

    @Override
    public void attachTrain(TrainHolder holder) {
        // The instanceof checks run in order and only the first match acts, so a holder that is
        // both a Locomotive and a RailItem goes only to blocks.
        if (holder instanceof Locomotive) {
            Locomotive locomotive = (Locomotive) holder;
            blocks.addRoute(locomotive, locomotive.getRoute());
        } else if (holder instanceof Block2) {
            Block2 block = (Block2) holder;
            blockValues.addRoute((RouteHolder) holder, block.getRoute());
        } else if (holder instanceof Accessory) {
            Accessory accessory = (Accessory) holder;
            boosters.addRoute(accessory, accessory.getRoute());
        } else if (holder instanceof RailItem) {
            addRailItem((RailItem) holder);
        } else if (holder instanceof TrackElement) {
            TrackElement element = (TrackElement) holder;
            // A track element is registered by address only while the feedback mode of its output
            // device is active.
            if (tracksAddresses(element.getOutputDevice())) registerAddresses(element, element.getAddresses());
        }
    }

    @Override
    public void detachTrain(TrainHolder holder) {
        // Mirrors attachTrain with the same order of checks, so a holder is removed from the store
        // it was added to.
        if (holder instanceof Locomotive) {
            Locomotive locomotive = (Locomotive) holder;
            blocks.removeRoute(locomotive, locomotive.getRoute());
        } else if (holder instanceof Block2) {
            Block2 block = (Block2) holder;
            blockValues.removeRoute((RouteHolder) holder, block.getRoute());
        } else if (holder instanceof Accessory) {
            Accessory accessory = (Accessory) holder;
            boosters.removeRoute(accessory, accessory.getRoute());
        } else if (holder instanceof RailItem) {
            detachRailItem((RailItem) holder);
        } else if (holder instanceof TrackElement) {
            TrackElement element = (TrackElement) holder;
            if (tracksAddresses(element.getOutputDevice())) unregisterAddresses(element, element.getAddresses());
        }
    }

    @Override
    public final void attachTrainTo(TrainHolder holder, Identifier previousIdentifier) {
        // Only rail items can move. The item is removed under its previous identifier, which may
        // point to a node grid, and added again under its current one. Other holders are ignored.
        if (holder instanceof RailItem) {
            RailItem item = (RailItem) holder;
            removeRailItem(previousIdentifier, item);
            addRailItem(item);
        }
    }

    @Override
    public final void updateItem(RouteHolder holder, AddressList link) {
        // RailItem is checked first here, while attachTrain checks Locomotive first; a holder of
        // several kinds can therefore land in different stores.
        if (holder instanceof RailItem) {
            feedbacks.moveRoute((RailItem) holder, link);
        } else if (holder instanceof Locomotive) {
            blocks.moveRoute((Locomotive) holder, link);
        } else if (holder instanceof Block2) {
            blockValues.moveRoute(holder, link);
        } else if (holder instanceof Accessory) {
            boosters.moveRoute((Accessory) holder, link);
        }
    }

    @Override
    public final AccessoryStore getLayout() {
        return accessoryValues;
    }

    @Override
    public final AccessoryStore findLayout(Identifier identifier) {
        // Node identifiers have no accessory store of their own, so they get null.
        return identifier.isNode() ? null : accessoryValues;
    }

    @Override
    public final void setDirection(AccessoryStore store, int index, AccessoryColor value, boolean enabled) {
        TrackEventListener listener = (TrackEventListener) getContainer();
        if (listener == null) {
            store.setColor(index, value, enabled);
        } else {
            listener.notifyConnected(store, index, value, enabled);
        }
    }

    @Override
    public final void setAccessory(AccessoryStore store, int index, Block aspect) {
        TrackEventListener listener = (TrackEventListener) getContainer();
        if (listener == null) {
            store.setAspect(index, aspect);
        } else {
            listener.notifyAttached(store, index, aspect);
        }
    }

    @Override
    public final void setSimpleDirection(AccessoryStore store, int index, AccessoryColor value) {
        TrackEventListener listener = (TrackEventListener) getContainer();
        if (listener != null) listener.notifyDetached(store, index, value);
    }

    @Override
    public final void clearAccessory(AccessoryStore store, int index, Block aspect) {
        TrackEventListener listener = (TrackEventListener) getContainer();
        if (listener != null) listener.notifyReleased(store, index, aspect);
    }

    @Override
    public final void applyEnds(TrackElement element) {
        // Sub-indexed identifiers are skipped.
        if (element.getIdentifier().hasSubIndex()) return;

        // Walks the occupancy chain of the current state. With offset 1, address 17 becomes index
        // 16, and addresses below the offset give negative indexes and are skipped.
        for (Address3 entry = element.findOccupancy(element.getCurrentState()); entry != null; entry = entry.next()) {
            Address address = entry.getAddress();
            int index = address.getNumber() - accessoryValues.getOffset();
            if (index >= 0) {
                AccessoryColor value = address.getDirection();
                // Only addresses with a set direction raise their color flag; the others are left
                // as they are.
                if (value.isSet()) {
                    accessoryValues.setColorFlag(index, value, true);
                }
            }
        }
    }

    @Override
    public final void applyStarts(TrackElement element) {
        // Sub-indexed identifiers are skipped here as well.
        if (element.getIdentifier().hasSubIndex()) return;

        State startState = element.getLastState();
        for (Address3 entry = element.findOccupancy(startState); entry != null; entry = entry.next()) {
            Address address = entry.getAddress();
            int number = address.getNumber();
            int index = number - accessoryValues.getOffset();
            if (index >= 0) {
                AccessoryColor value = address.getDirection();
                if (value.isSet()) {
                    // The flag goes up only when the start state is not running and the element is
                    // in that state; otherwise it is cleared.
                    boolean enabled = !startState.isRunning() && element.isInState(startState);
                    accessoryValues.setColorFlag(index, value, enabled);
                } else {
                    // An address with no set direction takes its aspect from the port mapping
                    // instead.
                    applyOccupancy(index, element, startState, number);
                }
            }
        }
    }

    /**
     * Only routable items whose mapping has an entry for the state with at least one message
     * change anything. Each port entry whose position for the output device's index equals the
     * address's position in the element's address chain writes its value as the aspect; later
     * matches overwrite earlier ones.
     */
    private void applyOccupancy(int index, TrackElement element, State startState, int number) {
        if (element instanceof RoutableItem) {
            RoutableItem routable = (RoutableItem) element;
            PortEntry ports = routable.getStateMapping().findEntry(startState);
            if (ports != null && ports.getMessageCount() > 0) {
                Address3 current = element.getAddresses();
                // With no address chain the position is taken as 0.
                int position = (current != null) ? current.positionOf(number) : 0;
                int modeIndex = element.getOutputDevice().getIndex();
                ports.entries().forEach(entry -> {
                    if (entry.getPosition(modeIndex) == position) {
                        Block aspect = Block.of(entry.getValue(modeIndex));
                        accessoryValues.updateAspect(index, aspect);
                    }
                });
            }
        }
    }

    @Override
    public final void setElementDetail(TrackElement element, Address3 previous) {
        // The old addresses are removed before the new ones are added, so an address in both
        // chains is taken out and then put back.
        if (tracksAddresses(element.getOutputDevice())) {
            unregisterAddresses(element, previous);
            registerAddresses(element, element.getAddresses());
        }
    }

    @Override
    public void setElementPart(TrackElement element, FeedbackMode previousMode) {
        // The previous mode decides removal and the current one decides adding. Going from
        // inactive to active only registers, and going from active to inactive only unregisters.
        if (tracksAddresses(previousMode)) unregisterAddresses(element, element.getAddresses());
        if (tracksAddresses(element.getOutputDevice())) registerAddresses(element, element.getAddresses());
    }

    private static boolean tracksAddresses(FeedbackMode feedbackMode) {
        return feedbackMode.isActive();
    }

    /**
     * Adds the element as occupant of each of its addresses with that address's direction. It then
     * walks the occupancy of the last state, clearing set colors that are active and reapplying
     * aspects that are marked changed.
     */
    private void registerAddresses(TrackElement element, Address3 addresses) {
        for (Address3 entry = addresses; entry != null; entry = entry.next()) {
            Address address = entry.getAddress();
            int index = address.getNumber() - accessoryValues.getOffset();
            if (index >= 0) {
                accessoryValues.addOccupant(index, element, address.getDirection());
            }
        }

        State startState = element.getLastState();
        for (Address3 entry = element.findOccupancy(startState); entry != null; entry = entry.next()) {
            Address address = entry.getAddress();
            int number = address.getNumber();
            int index = number - accessoryValues.getOffset();
            if (index >= 0) {
                AccessoryColor value = address.getDirection();
                if (value.isSet()) {
                    if (accessoryValues.getColor(index).isActive()) {
                        // only reset if previously activated
                        accessoryValues.setColorFlag(index, value, false);
                    }
                } else if (accessoryValues.getAspect(index).isChanged()) {
                    applyOccupancy(index, element, startState, number);
                }
            }
        }
    }

    private void unregisterAddresses(TrackElement element, Address3 addresses) {
        // Removes exactly the occupants that registerAddresses added for the same chain.
        for (Address3 entry = addresses; entry != null; entry = entry.next()) {
            Address address = entry.getAddress();
            int index = address.getNumber() - accessoryValues.getOffset();
            if (index >= 0) {
                accessoryValues.removeOccupant(index, element, address.getDirection());
            }
        }
    }

    @Override
    public final FeedbackGrid getFeedbacks() {
        return feedbacks;
    }

    @Override
    public final FeedbackRegistry getNodeStates() {
        return nodeStates;
    }

    @Override
    public final FeedbackGrid getFeedbacksFor(Identifier identifier) {
        // Node identifiers get their own grid from nodeStates; all others share the one feedback
        // grid.
        return identifier.isNode() ? nodeStates.find(identifier) : feedbacks;
    }

    @Override
    public final void setFeedbackState(FeedbackGrid grid, int index, TimedState value) {
        TrackEventListener listener = (TrackEventListener) getContainer();
        // Without a listener the grid is updated at once; with one, only the listener is told.
        if (listener == null) {
            grid.setState(index, value);
        } else {
            listener.notifyTerminal(grid, index, value);
        }
    }

    @Override
    public final void setFeedbackValue(FeedbackGrid grid, int index) {
        TrackEventListener listener = (TrackEventListener) getContainer();
        // Without a listener this does nothing.
        if (listener != null) listener.notifyTerminalIndex(grid, index);
    }

    @Override
    public final void applyRailItem(RailItem item) {
        Identifier identifier = item.getIdentifier();
        // A node item with a sub-index sets just that one cell. A node item without one fills its
        // whole route in the node's grid. Any other item fills its route in the shared grid. A
        // node with no grid is left alone.
        if (identifier.isNode()) {
            FeedbackGrid grid = nodeStates.find(identifier);
            if (grid != null) {
                if (identifier.hasSubIndex()) {
                    int base = grid.getOffset();
                    int index = identifier.getSubIndex() - base;
                    if (index >= 0) grid.setStateOnly(index, item.getTimedState());
                } else {
                    fillGrid(grid, item);
                }
            }
        } else {
            fillGrid(feedbacks, item);
        }
    }

    private static void fillGrid(FeedbackGrid grid, RailItem item) {
        int base = grid.getOffset();
        // Every route address at or above the offset gets the item's state. Route 5 then 6 with
        // offset 1 sets indexes 4 and 5.
        for (AddressList link = item.getRoute(); link != null; link = link.getNext()) {
            int index = link.getAddress() - base;
            if (index >= 0) grid.setStateOnly(index, item.getTimedState());
        }
    }

    @Override
    public final FeedbackState stateOf(RailItem item) {
        Identifier identifier = item.getIdentifier();
        if (identifier.isNode()) {
            FeedbackGrid grid = nodeStates.find(identifier);
            if (grid != null) {
                // A node without a sub-index is looked up by route in its own grid, just as other
                // items are looked up in the shared grid.
                if (!identifier.hasSubIndex()) return findState(grid, item);

                int base = grid.getOffset();
                int index = identifier.getSubIndex() - base;
                if (index >= 0) return grid.getState(index);
            }

            // there is no specific state for this node
            return FeedbackState.DEFAULT;
        } else {
            return findState(feedbacks, item);
        }
    }

    private static FeedbackState findState(FeedbackGrid grid, RailItem item) {
        int base = grid.getOffset();
        // Only the first route address at or above the offset counts; later addresses are never
        // read.
        for (AddressList link = item.getRoute(); link != null; link = link.getNext()) {
            int index = link.getAddress() - base;
            if (index >= 0) return grid.getState(index);
        }

        return FeedbackState.DEFAULT;
    }

    /**
     * Node items are filed by identifier in nodeStates; all others by route in the shared grid.
     */
    private void addRailItem(RailItem item) {
        Identifier identifier = item.getIdentifier();
        if (identifier.isNode()) {
            nodeStates.addFeedback(item, identifier);
        } else {
            feedbacks.addRoute(item, item.getRoute());
        }
    }

    private void detachRailItem(RailItem item) {
        removeRailItem(item.getIdentifier(), item);
    }

    /**
     * The identifier is passed in, so attachTrainTo can remove the item under the identifier it
     * had before the move.
     */
    private void removeRailItem(Identifier identifier, RailItem item) {
        if (identifier.isNode()) {
            nodeStates.removeFeedback(item, identifier);
        } else {
            feedbacks.removeRoute(item, item.getRoute());
        }
    }

    @Override
    public final VehicleMonitor getBlocks() {
        return blocks;
    }

    @Override
    public final BoosterList getBoosters() {
        return boosters;
    }

    @Override
    public final VehicleList getBlockValues() {
        return blockValues;
    }

    @Override
    protected void onValueChanged(StateFlags property, Object newValue) {
        // Every property stored on this element must be a ControlAttribute, or this cast throws
        // ClassCastException.
        handleEvent((ControlAttribute) property, newValue);
    }

    @Override
    public TrackEventListener getListener() {
        // The same object that getContainer returns, cast to TrackEventListener.
        return (TrackEventListener) super.getContainer();
    }

    @Override
    public ControllerContext getSettings2() {
        // Null until initialize has built the driver.
        return getProtocol();
    }

    @Override
    public void setListener(TrackEventListener listener) {
        // The listener is stored as the container, so every method that reads getContainer uses it
        // from then on.
        super.setContainer(listener);
    }

}
