package nl.gallafen.train.control;

import nl.gallafen.train.accessory.ControlAction;
import java.io.EOFException;
import java.io.IOException;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.util.LinkStatus;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Progress;
import nl.gallafen.util.Status;
import nl.gallafen.util.Validation;
import nl.gallafen.train.remote.TrackRouting;
import nl.gallafen.train.node.NodeGroup;
import nl.gallafen.train.node.Node;
import nl.gallafen.train.node.ElementList;
import nl.gallafen.train.model.StateMapping;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.control4.AccessoryStore;
import nl.gallafen.train.control4.BoosterList;
import nl.gallafen.train.control4.VehicleList;
import nl.gallafen.train.control4.VehicleMonitor;
import nl.gallafen.train.control4.FeedbackGrid;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.AccessoryFactory;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.Address2;
import nl.gallafen.train.model.Block;
import nl.gallafen.train.model.BlockEditor;
import nl.gallafen.train.model.VehicleFactory;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.DecoderSettings;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.ObjectType;
import nl.gallafen.train.model.Listener;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.RoutableItem;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.FeedbackManager2;
import nl.gallafen.train.model.FeedbackList;
import nl.gallafen.train.model.TrainHolder;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.InterfaceStartup;
import nl.gallafen.train.model.LaneVisitor;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.LocomotiveFactory;
import nl.gallafen.train.model.LightAccessory;
import nl.gallafen.train.model.LightColor;
import nl.gallafen.train.model.LightType;
import nl.gallafen.train.model.AccessoryFactory2;
import nl.gallafen.train.model.Reservation;
import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.DeviceList;
import nl.gallafen.train.model.SpeedDevice;
import nl.gallafen.train.model.TrainRoster;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.WagonFactory;
import nl.gallafen.train.model.FeedbackMode;
import nl.gallafen.train.model.BitMask;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.PortEntry;

/**
 * Base class for the controller of an interface, giving access to the layout model
 * with its vehicles, accessories and feedbacks.
 */
@SuppressWarnings("unchecked")
public abstract class BaseLayoutController implements ControllerListener {

    private static final Logger log = Logger.getLogger(BaseLayoutController.class.getName());

    private final TrainContext manager;

    private final AbstractInterface session;

    /** Cached lookup result for locomotive features. */
    private final FlagSet features;

    public BaseLayoutController(AbstractInterface session) {
        this.manager = session.getTrainContext();
        this.session = session;
        this.features = session.getController().getControlTypes();
    }

    /** Run the action on the scheduler, or directly when there is no scheduler */
    public final void runOnScheduler(Runnable action) {
        Scheduler scheduler = getManager().getDecoderSettings().getLayout();
        if (scheduler != null)
            scheduler.execute(action);
        else
            action.run();
    }

    static protected final void validate(int posVersionNo) {
        Validation.validate(posVersionNo);
    }

    public final AbstractInterface getSession() {
        return session;
    }

    /** Report the communications channel to have dropped */
    public final void reportDropped() {
        String displayName = getLayout().getName();
        reportError(new EOFException("Communication with '" + displayName + "' dropped."));
    }

    /** Report the given error to the exception handler */
    public final void reportError(IOException ex) {
        session.getOwner().onIoError(ex);
    }

    /** Report the controller status */
    public final void postStatus(Status status) {
        manager.setStatus(status);
    }

    /** Return the train manager */
    final protected TrainContext getManager() {
        return manager;
    }

    final protected DecoderSettings getDecoderSettings() {
        return manager.getDecoderSettings();
    }

    /** Returns true is the layout is active */
    public final boolean isRunning() {
        return getLayout().isActive();
    }

    /** Return the owning track layout */
    public final Controller getLayout() {
        return session.getController();
    }

    public final boolean supportsStartup(InterfaceStartup startup) {
        return getLayout().getOptions().hasFlag(startup);
    }

    /** Report the track power status */
    public void onStateChange(ControlAction power) {
        session.notifyCommand(power);
    }

    /** Notify the controller of a name change */
    public final void notifyName(String name) {
        session.notifyName(name);
    }

    /** Pass the given aspects to the session */
    public final void notifyAspects(ImmutableList aspects) {
        session.notifyAspects(aspects);
    }

    /** Notify the interface to have received the given value */
    public final void notifyReceived(int value) {
        notifyValue(LinkStatus.of(value));
    }

    /** Notify the interface to have received the given value */
    public final void notifyValue(LinkStatus currentValue) {
        session.notifyValue(currentValue);
    }

    /** Report the start-up progress of the interface, in percent */
    protected final void setProgress(int percent) {
        getLayout().setMode(Progress.ofPercent(percent));
    }

    /** Report an information text of the interface, such as its status */
    protected final void notifyInfo(String info) {
        getLayout().setLabel(info);
    }

    /** Notify the controller of device data made from the given name */
    public final void notifyNodeName(String name) {
        notifyDeviceData(NodeGroup.of(name));
    }

    /** Notify the controller of new device data */
    public final void notifyDeviceData(NodeGroup br) {
        session.notifyChange(ControlAttribute.DEVICE_DATA, br);
    }

    /** Notify the controller of new measurement devices */
    public final void notifyMeasurementDevices(DeviceList encoders) {
        session.notifyChange(ControlAttribute.MEASUREMENT_DEVICES, encoders);
    }

    /** Notify the controller of new nodes */
    public final void notifyNodes(ElementList nodes) {
        session.notifyChange(ControlAttribute.NODES, nodes);
    }

    /** Return the node with the given node identifier */
    final protected Node findNode(Identifier id) {
        NodeGroup br = getLayout().getDeviceData();
        return br != null ? br.getNode(id) : null;
    }

    //----------------------------------------------------------------------------------
    // Remote control methods
    //----------------------------------------------------------------------------------

    /** Accessory factory */
    final protected AccessoryFactory getLocManager() {
        return manager.getAccessoryFactory();
    }

    /** Apply the direction to the accessories of the identifier, or to all accessories of this layout when it is not valid */
    final protected ImmutableList applyDirection(Identifier id, ControlAction brakeDirection) {
        AccessoryFactory factory = getLocManager();
        ImmutableList<Accessory> boosters;
        if (id.isValid())
            boosters = factory.filterBy(id);
        else
            boosters = getWagons();
        boosters.forEach(car -> factory.attachBoosterState(car, brakeDirection));
        return boosters;
    }

    /** Apply the direction to the given accessory */
    final protected void setAccessoryDirection(Accessory car, ControlAction brakeDirection) {
        getLocManager().attachBoosterState(car, brakeDirection);

    }

    protected final LocomotiveFactory getLocomotiveFactory() {
        return manager.getLocomotiveFactory();
    }

    protected final WagonFactory getWagonFactory() {
        return manager.getWagonFactory();
    }

    protected final TrainRoster getTrainRegistry() {
        return manager.getTrainRegistry();
    }

    protected final VehicleFactory getCarFactory() {
        return manager.getCarFactory();
    }

    /** Apply consumer to all matching elements */
    final protected int forEachLocoAt(int node, Consumer consumer) {
        return getLayout().getBlocks().getItems(node).forEachMatching((Predicate<Locomotive>) Locomotive::isEnabled, consumer);
    }

    /** Apply predicate to all matching elements */
    final protected Locomotive findLocoAt(int node, Predicate predicate) {
        return (Locomotive) getLayout().getBlocks().getItems(node).findFirst(predicate);
    }

    protected final LaneVisitor getLaneVisitor() {
        return manager.getLaneVisitor();
    }

    /** Block editor */
    final protected BlockEditor getBlockEditor() {
        return manager.getBlockEditor();
    }

    final protected boolean hasAnyVehicleOrAccessory() {
        return hasVehicles() || hasAccessories();
    }

    final protected boolean hasBoosters() {
        return features.contains(ControlType.BOOSTERS);
    }

    final protected boolean hasVehicles() {
        return features.contains(ControlType.VEHICLES);
    }

    final protected boolean hasAccessories() {
        return features.contains(ControlType.ACCESSORIES);
    }

    final protected boolean hasFeedbacks() {
        return features.contains(ControlType.FEEDBACKS);
    }

    /** Same as hasVehicles */
    final protected boolean isVehicleControl() {
        return hasVehicles();
    }

    /** Return true when the session supports the given control type */
    final protected boolean supportsControl(ControlType feature) {
        return getLayout().supports(feature);
    }

    final protected int getLimit(DecoderConfig mode) {
        return session.getLimit(mode);
    }

    final protected int clampValue(DecoderConfig mode, int value) {
        return session.clampValue(mode, value);
    }

    final protected int computeSpeed(Locomotive loc) {
        return session.computeSpeed(loc);
    }

    //--------------------------------------------------
    // Locomotive and wagon management
    //--------------------------------------------------

    public final boolean isMine(TrainHolder item) {
        return item.getTrain() == getLayout();
    }

    protected final void claimHolder(TrainHolder item) {
        item.setTrain(session.getController());
    }

    /** Return the locomotive with the given name */
    final protected DecoderLocomotive getLocomotive(String name) {
        return (DecoderLocomotive) getLocomotiveFactory().get(name);
    }

    /** Return the wagon with the given name */
    final protected TrainVehicle getWagon(String name) {
        return (TrainVehicle) getWagonFactory().get(name);
    }

    /** Return the car with the given name */
    final protected ControlledVehicle getCar(String name) {
        return (ControlledVehicle) getCarFactory().get(name);
    }

    /** Return all locomotives of this layout */
    final protected ImmutableList getLocs() {
        return getLocomotiveFactory().toList().filter((Predicate<DecoderLocomotive>) this::isMine);
    }

    /** Return all wagons of this layout */
    @SuppressWarnings("unchecked")
    final protected ImmutableList getWagonList() {
        return getWagonFactory().toList().filter((Predicate<TrainVehicle>) this::isMine);
    }

    /** Return all cars of this layout */
    @SuppressWarnings("unchecked")
    final protected ImmutableList getCarList() {
        return getCarFactory().toList().filter((Predicate<ControlledVehicle>) this::isMine);
    }

    /** Set the operational attributes of an locomotive */
    final public void setValue(Locomotive loc, int speed, Direction2 direction) {
        if (hasVehicles() && isMine((TrainHolder) loc)) {
            if (loc instanceof DecoderLocomotive)
                getLocomotiveFactory().setAspect((DecoderLocomotive) loc, speed, direction);
            else if (loc instanceof ControlledVehicle)
                getCarFactory().setAspect((ControlledVehicle) loc, speed, direction);
            else if (loc instanceof TrainVehicle)
                getWagonFactory().setAspect((TrainVehicle) loc, speed, direction);
        }
    }

    /** Set the operational attributes of an locomotive */
    final public void setValue(Locomotive loc, int speed) {
        if (hasVehicles() && isMine((TrainHolder) loc)) {
            if (loc instanceof DecoderLocomotive)
                getLocomotiveFactory().setSpeed((DecoderLocomotive) loc, speed);
            else if (loc instanceof ControlledVehicle)
                getCarFactory().setSpeed((ControlledVehicle) loc, speed);
            else if (loc instanceof TrainVehicle)
                getWagonFactory().setSpeed((TrainVehicle) loc, speed);
        }
    }

    /** Set the operational attributes of an locomotive */
    final public void setValue(Locomotive loc, Direction2 direction) {
        if (hasVehicles() && isMine((TrainHolder) loc)) {
            if (loc instanceof DecoderLocomotive)
                getLocomotiveFactory().setDirection((DecoderLocomotive) loc, direction);
            else if (loc instanceof ControlledVehicle)
                getCarFactory().setDirection((ControlledVehicle) loc, direction);
            else if (loc instanceof TrainVehicle)
                getWagonFactory().setDirection((TrainVehicle) loc, direction);
        }
    }

    /** Set the operational attributes of an locomotive */
    public final void updateValue(Locomotive loc, int speed, Direction2 direction) {
        if (hasVehicles() && isMine((TrainHolder) loc)) {
            if (loc instanceof DecoderLocomotive)
                getLocomotiveFactory().setAspectOverride((DecoderLocomotive) loc, speed, direction);
            else if (loc instanceof ControlledVehicle)
                getCarFactory().setAspectOverride((ControlledVehicle) loc, speed, direction);
            else if (loc instanceof TrainVehicle)
                getWagonFactory().setAspectOverride((TrainVehicle) loc, speed, direction);
        }
    }

    /** Set the operational attributes of an locomotive */
    public final void updateValue(Locomotive loc, int speed) {
        if (hasVehicles() && isMine((TrainHolder) loc)) {
            if (loc instanceof DecoderLocomotive)
                getLocomotiveFactory().resetSpeed((DecoderLocomotive) loc, speed);
            else if (loc instanceof ControlledVehicle)
                getCarFactory().resetSpeed((ControlledVehicle) loc, speed);
            else if (loc instanceof TrainVehicle)
                getWagonFactory().resetSpeed((TrainVehicle) loc, speed);
        }
    }

    /** Set the speed of an locomotive */
    final public void setSpeed(SpeedDevice loc, float speed) {
        if (hasVehicles() && isMine((TrainHolder) loc)) {
            if (loc instanceof DecoderLocomotive)
                getLocomotiveFactory().onVolume((DecoderLocomotive) loc, speed);
            else if (loc instanceof ControlledVehicle)
                getCarFactory().onVolume((ControlledVehicle) loc, speed);
        }
    }

    /** Set the operational attributes of an locomotive */
    public final void updateValue(Locomotive loc, Direction2 direction) {
        if (hasVehicles() && isMine((TrainHolder) loc)) {
            if (loc instanceof DecoderLocomotive)
                getLocomotiveFactory().resetDirection((DecoderLocomotive) loc, direction);
            else if (loc instanceof ControlledVehicle)
                getCarFactory().resetDirection((ControlledVehicle) loc, direction);
            else if (loc instanceof TrainVehicle)
                getWagonFactory().resetDirection((TrainVehicle) loc, direction);
        }
    }

    /** Apply the speed and direction of the given command; a negative speed only sets the direction */
    public final void setValue(SpeedCommand command) {
        Locomotive loc = command.getVehicle();
        int speed = command.getSpeed();
        if (speed < 0)
            setValue(loc, command.getDirection());
        else
            setValue(loc, speed, command.getDirectionFor(speed));
    }

    /** Set a flag of a vehicle */
    final public void setFlag(Locomotive loc, int property, boolean value) {
        if (hasVehicles() && isMine((TrainHolder) loc)) {
            if (loc instanceof DecoderLocomotive)
                getLocomotiveFactory().setFlag((DecoderLocomotive) loc, property, value);
            else if (loc instanceof ControlledVehicle)
                getCarFactory().setFlag((ControlledVehicle) loc, property, value);
            else if (loc instanceof TrainVehicle)
                getWagonFactory().setFlag((TrainVehicle) loc, property, value);
        }
    }

    /** Set a property of a vehicle */
    final public void setProperty(Locomotive loc, BitMask acceleration) {
        if (hasVehicles() && isMine((TrainHolder) loc)) {
            if (loc instanceof DecoderLocomotive)
                getLocomotiveFactory().setTarget((DecoderLocomotive) loc, acceleration);
            else if (loc instanceof ControlledVehicle)
                getCarFactory().setTarget((ControlledVehicle) loc, acceleration);
            else if (loc instanceof TrainVehicle)
                getWagonFactory().setTarget((TrainVehicle) loc, acceleration);
        }
    }

    /** Remove the item */
    final protected void removeItem(Locomotive loc) {
        if (hasVehicles()) {
            if (loc instanceof DecoderLocomotive)
                getLocomotiveFactory().remove((DecoderLocomotive) loc);
            else if (loc instanceof ControlledVehicle)
                getCarFactory().remove((ControlledVehicle) loc);
            else if (loc instanceof TrainVehicle)
                getWagonFactory().remove((TrainVehicle) loc);
        }
    }

    /** Return the locomotive with the given name, address and type */
    final protected DecoderLocomotive findOrCreateLoc(Address2 address, String locName, int addressValue, ProtocolType type) {
        // An unset address means a lookup by name and number only, so nothing is created or given
        // the full address on this path.
        if (!address.isSet())
            return findLoc(locName, addressValue, type);
        // Name first: a name match wins when its stored address equals the given one, or when it
        // has no full address and its number is 0 or the same as addressValue.
        DecoderLocomotive loc = getLocomotive(locName);
        if (loc != null) {
            Address2 currentAddress = loc.getAddress();
            if (currentAddress.isSet()) {
                if (currentAddress.sameAs(address)) {
                    // Both addresses are the same, so only the numeric value is refreshed here.
                    loc.setAddress(Address2.of(addressValue));
                    return loc;
                }
            } else {
                int oldAddressValue = loc.getAddressValue();
                if (oldAddressValue == 0) {
                    // Found by name, no address
                    if (log.isLoggable(Level.FINE))
                        log.fine("Loc found by name '" + locName + "', but without address, so give it address " + addressValue);
                    // The numeric value is set first and then overwritten by the full address, so
                    // the full address is what the locomotive keeps.
                    loc.setAddress(Address2.of(addressValue));
                    loc.setAddress(address);
                    return loc;
                } else if (oldAddressValue == addressValue) {
                    if (log.isLoggable(Level.FINE))
                        log.fine("Loc found by name '" + locName + "' and address " + addressValue);
                    loc.setAddress(address);
                    return loc;
                } else {
                    // A name match with a different number falls through to the lookup by number
                    // below; the name is not reused for the new address.
                    if (log.isLoggable(Level.FINE))
                        log.fine("Loc found by name '" + locName + "', but address is different " + oldAddressValue + " instead of " + addressValue);
                }
            }
        }
        // Second step, by number: only the first matching locomotive at the node for addressValue
        // is tried, and a null type means any file type matches.
        if (type == null)
            loc = (DecoderLocomotive) findLocoAt(addressValue, (Predicate<Locomotive>) item -> item instanceof DecoderLocomotive);
        else
            loc = (DecoderLocomotive) findLocoAt(addressValue, (Predicate<Locomotive>) item -> item.getProfileData() == type && item instanceof DecoderLocomotive);
        if (loc != null) {
            Address2 currentAddress = loc.getAddress();
            // A locomotive with no full address adopts the given one, even though its name
            // differs.
            if (!currentAddress.isSet()) {
                if (log.isLoggable(Level.FINE))
                    log.fine("Loc found by address " + addressValue + ", but name is different '" + loc.getName() + "' instead of '" + locName + "'");
                loc.setAddress(address);
                return loc;
            } else if (currentAddress.sameAs(address))
                return loc;
        }
        // Last step: search every locomotive by full address, whatever its name or node; this may
        // return null, and then the caller gets null.
        loc = (DecoderLocomotive) getLocomotiveFactory().findBy((Function<DecoderLocomotive, Address2>) l -> l.getAddress(), address);
        if (loc != null)
            loc.setAddress(Address2.of(addressValue));
        return loc;
    }

    /** Return the locomotive with the given name, address and type */
    final protected DecoderLocomotive findLoc(String locName, int addressValue, ProtocolType type) {
        // Same name-then-number order as findOrCreateLoc, but without a full address to compare,
        // so a number match never changes the address.
        DecoderLocomotive loc = getLocomotive(locName);
        if (loc != null) {
            int oldAddressValue = loc.getAddressValue();
            if (oldAddressValue == 0) {
                // Found by name, no address
                if (log.isLoggable(Level.FINE))
                    log.fine("Loc found by name '" + locName + "', but without address, so give it address " + addressValue);
                // Only a locomotive without a number gets addressValue; a differing number is kept
                // as it is.
                loc.setAddress(Address2.of(addressValue));
                return loc;
            } else if (oldAddressValue == addressValue) {
                if (log.isLoggable(Level.FINE))
                    log.fine("Loc found by name '" + locName + "' and address " + addressValue);
                return loc;
            } else {
                if (log.isLoggable(Level.FINE))
                    log.fine("Loc found by name '" + locName + "', but address is different " + oldAddressValue + " instead of " + addressValue);
            }
        }
        // The number lookup result is returned as found, even when its name differs from locName.
        if (type == null)
            loc = (DecoderLocomotive) findLocoAt(addressValue, (Predicate<Locomotive>) item -> item instanceof DecoderLocomotive);
        else
            loc = (DecoderLocomotive) findLocoAt(addressValue, (Predicate<Locomotive>) item -> item.getProfileData() == type && item instanceof DecoderLocomotive);
        if (loc != null) {
            if (log.isLoggable(Level.FINE))
                log.fine("Loc found by address " + addressValue + ", but name is different '" + loc.getName() + "' instead of '" + locName + "'");
        }
        return loc;
    }

    /** Return the wagon with the given name, address and type */
    final protected TrainVehicle findOrCreateWagon(Address2 address, String wagonName, int addressValue, ProtocolType type) {
        // Mirrors findOrCreateLoc for wagons; an unset address means a lookup by name and number
        // only.
        if (!address.isSet())
            return findWagon(wagonName, addressValue, type);
        TrainVehicle wagon = getWagon(wagonName);
        if (wagon != null) {
            Address2 currentAddress = wagon.getAddress();
            if (currentAddress.isSet()) {
                if (currentAddress.sameAs(address)) {
                    wagon.setAddress(Address2.of(addressValue));
                    return wagon;
                }
            } else {
                int oldAddressValue = wagon.getAddressValue();
                if (oldAddressValue == 0) {
                    // Found by name, no address
                    if (log.isLoggable(Level.FINE))
                        log.fine("Wagon found by name '" + wagonName + "', but without address, so give it address " + addressValue);
                    // As for locomotives, the full address replaces the numeric value set just
                    // before.
                    wagon.setAddress(Address2.of(addressValue));
                    wagon.setAddress(address);
                    return wagon;
                } else if (oldAddressValue == addressValue) {
                    if (log.isLoggable(Level.FINE))
                        log.fine("Loc found by name '" + wagonName + "' and address " + addressValue);
                    wagon.setAddress(address);
                    return wagon;
                } else {
                    // A name match with another number falls through to the lookup by number.
                    if (log.isLoggable(Level.FINE))
                        log.fine("Loc found by name '" + wagonName + "', but address is different " + oldAddressValue + " instead of " + addressValue);
                }
            }
        }
        if (type == null)
            wagon = (TrainVehicle) findLocoAt(addressValue, (Predicate<Locomotive>) item -> item instanceof TrainVehicle);
        else
            wagon = (TrainVehicle) findLocoAt(addressValue, (Predicate<Locomotive>) item -> item.getProfileData() == type && item instanceof TrainVehicle);
        // A wagon found by number adopts the full address only when it has none, or is returned
        // when its address is the same.
        if (wagon != null) {
            Address2 currentAddress = wagon.getAddress();
            if (!currentAddress.isSet()) {
                if (log.isLoggable(Level.FINE))
                    log.fine("Wagon found by address " + addressValue + ", but name is different '" + wagon.getName() + "' instead of '" + wagonName + "'");
                wagon.setAddress(address);
                return wagon;
            } else if (currentAddress.sameAs(address))
                return wagon;
        }
        // Last step: search all wagons by full address; null when none has it.
        wagon = (TrainVehicle) getWagonFactory().findBy((Function<TrainVehicle, Address2>) loc -> loc.getAddress(), address);
        if (wagon != null)
            wagon.setAddress(Address2.of(addressValue));
        return wagon;
    }

    /** Return the wagon with the given name, address and type */
    final protected TrainVehicle findWagon(String wagonName, int addressValue, ProtocolType type) {
        // Wagon lookup without a full address: by name first, then by number, and nothing is
        // changed on the number match.
        TrainVehicle wagon = getWagon(wagonName);
        if (wagon != null) {
            int oldAddressValue = wagon.getAddressValue();
            if (oldAddressValue == 0) {
                // Found by name, no address
                if (log.isLoggable(Level.FINE))
                    log.fine("Wagon found by name '" + wagonName + "', but without address, so give it address " + addressValue);
                wagon.setAddress(Address2.of(addressValue));
                return wagon;
            } else if (oldAddressValue == addressValue) {
                if (log.isLoggable(Level.FINE))
                    log.fine("Wagon found by name '" + wagonName + "' and address " + addressValue);
                return wagon;
            } else {
                if (log.isLoggable(Level.FINE))
                    log.fine("Wagon found by name '" + wagonName + "', but address is different " + oldAddressValue + " instead of " + addressValue);
            }
        }
        if (type == null)
            wagon = (TrainVehicle) findLocoAt(addressValue, (Predicate<Locomotive>) item -> item instanceof TrainVehicle);
        else
            wagon = (TrainVehicle) findLocoAt(addressValue, (Predicate<Locomotive>) item -> item.getProfileData() == type && item instanceof TrainVehicle);
        if (wagon != null) {
            if (log.isLoggable(Level.FINE))
                log.fine("Wagon found by address " + addressValue + ", but name is different '" + wagon.getName() + "' instead of '" + wagonName + "'");
        }
        return wagon;
    }

    /** Find a car by name, or else by address and the type of the configuration */
    protected final ControlledVehicle findOrCreateCar(String locName, int addressValue, DecoderConfig config) {
        // Cars have only numeric addresses: by name first, then by number at the node, filtered on
        // the configuration's file type when one is given.
        ControlledVehicle car = getCar(locName);
        if (car != null) {
            int oldAddressValue = car.getAddressValue();
            if (oldAddressValue == 0) {
                if (log.isLoggable(Level.FINE))
                    log.fine("Car found by name '" + locName + "', but without address, so give it address " + addressValue);
                car.setAddress(Address2.of(addressValue));
                return car;
            } else if (oldAddressValue == addressValue) {
                if (log.isLoggable(Level.FINE))
                    log.fine("Car found by name '" + locName + "' and address " + addressValue);
                return car;
            } else {
                if (log.isLoggable(Level.FINE))
                    log.fine("Car found by name '" + locName + "', but address is different " + oldAddressValue + " instead of " + addressValue);
            }
        }
        // A null config means any vehicle at that number matches.
        if (config == null)
            car = (ControlledVehicle) findLocoAt(addressValue, (Predicate<Locomotive>) item -> item instanceof ControlledVehicle);
        else {
            ProtocolType type = config.getProtocol();
            car = (ControlledVehicle) findLocoAt(addressValue, (Predicate<Locomotive>) item -> item.getProfileData() == type && item instanceof ControlledVehicle);
        }
        if (car != null) {
            if (log.isLoggable(Level.FINE))
                log.fine("Car found by address " + addressValue + ", but name is different '" + car.getName() + "' instead of '" + locName + "'");
        }
        return car;
    }

    /** Return a unique locomotive name */
    final protected String uniqueLocName(String name) {
        // Numbering starts at 2, so "Loco" becomes "Loco-2", then "Loco-3"; the first free name is
        // returned, and the name itself when it is free.
        int number = 1;
        String orgName = name;
        // The suffix is always added to the original name, not to the last try, so "Loco-2-3" is
        // never made.
        while (getLocomotive(name) != null)
            name = orgName + "-" + ++number;
        return name;
    }

    /** Return a unique wagon name */
    final protected String uniqueWagonName(String name) {
        // Same scheme as uniqueLocName, checked against wagon names: "Wagon" becomes "Wagon-2" and
        // so on.
        int number = 1;
        String orgName = name;
        while (getWagon(name) != null)
            name = orgName + "-" + ++number;
        return name;
    }

    //---------------------------------------------------------------------------------------------------------
    // Accessory functions
    //---------------------------------------------------------------------------------------------------------

    protected final AccessoryFactory2 getAccessoryFactory2() {
        return manager.getAccessoryFactory2();
    }

    /** Apply the state of an accessory */
    final public void applyState(TrackElement car, State state) {
        getAccessoryFactory2().onStateChanged(car, state);
    }

    /** Clear the state of an accessory */
    final public void clearState(TrackElement car, State state) {
        getAccessoryFactory2().onIntermediateStateChange(car, state);
    }

    /** Clear the state of an accessory, using the timer of the accessory */
    final public void setStateIndex(TrackElement car, State state) {
        // The timer of the element itself is passed, so the cleared state follows that element's
        // timing.
        getAccessoryFactory2().scheduleStateChange(car, state, car.getStateDelay());
    }

    /** Apply a reservation for a car */
    public final void applyReservation(TrackElement car, Reservation reservation) {
        // The return value of the permission check is ignored; a null is passed as the third
        // argument.
        getAccessoryFactory2().isAllowed(car, reservation, null);
    }

    /** Return the accessory with the given name */
    final public TrackElement findElement(String name) {
        return (TrackElement) getAccessoryFactory2().get(name);
    }

    /** Return all accessories at the given address */
    final protected ImmutableList getAccessoriesAt(Address address) {
        return getAccessories(address.getNumber(), address.getDirection());
    }

    /** Return all accessories at the given address */
    protected final ImmutableList getAccessories(int address,  AccessoryColor color) {
        AccessoryStore store = getAccessoryStore();
        // The store is indexed from its own offset, so the outside address is shifted: address 5
        // with offset 1 reads slot 4.
        return store.getSetFor(address - store.getOffset(), color);
    }

    /** Apply consumer to all matching elements at given address */
    final protected void forEachAccessory(int address,  AccessoryColor color, Consumer consumer) {
        AccessoryStore store = getAccessoryStore();
        store.getSetFor(address - store.getOffset(), color).forEach(consumer);
    }

    /** Pass the state to the other accessories of this layout with the same kind and connection */
    protected final void forEachVehicleOf(TrackElement element, State state) {
        Address3 connection = element.getAddresses();
        // An element without a connection has nothing to share a state with.
        if (connection == null)
            return;
        Controller ctrl = getLayout();
        ObjectType kind = element.getKind();
        Address address = connection.getAddress();
        ImmutableList accessories;
        // Only routable elements carry accessories for the state; all others use an empty list,
        // which selects the direct-state branch below.
        if (element instanceof RoutableItem)
            accessories = ((RoutableItem) element).getStateMapping().findEntry(state).getMessages();
        else
            accessories = ImmutableList.empty();
        for (TrackElement car : (Iterable<TrackElement>) getAccessoryFactory2()) {
            // Only other elements of this layout with the same kind and the same connector as this
            // element's address are changed; the element itself is skipped.
            if (car != element && car.getTrain() == ctrl && car.getKind() == kind && car.getAddressValue().equals(address)) {
                if (car instanceof RoutableItem) {
                    StateMapping states = ((RoutableItem) car).getStateMapping();
                    if (accessories.isEmpty()) {
                        // Only when the accessory knows the given state
                        if (states.findOutputEntry(state) != null)
                            setStateIndex(car, state);
                    } else {
                        // Use the first output that matches the accessories
                        for (PortEntry port : (Iterable<PortEntry>) states.getOutputStates()) {
                            if (port.getMessages().equals(accessories)) {
                                setStateIndex(car, port.getState());
                                break;
                            }
                        }
                    }
                } else if (car.getStateClass().isAssignableFrom(state.getClass()))
                    setStateIndex(car, state);
            }
        }
    }

    /** Update the other accessories of the same type at the given address */
    protected void applyAddress(TrackElement car, Address address, boolean lock) {
        // The type of car is worked out lazily, at the first other element, and then reused for
        // every comparison.
        nl.gallafen.train.model.decoder.Accessory filterType = null;
        for (TrackElement other : (Iterable<TrackElement>) getAccessoriesAt(address)) {
            if (other != car) {
                if (filterType == null)
                    filterType = findAccessoryOf(car);
                if (findAccessoryOf(other) == filterType) {
                    // The third argument asks for the state that includes the lock.
                    State state = other.createPart(address.getNumber(), address.getDirection(), true);
                    if (state.isSet()) {
                        // With lock, an element already in the state gets applyState; every other
                        // case goes through setStateIndex, which clears with its timer.
                        if (lock && other.isInState(state))
                            applyState(other, state);
                        else
                            setStateIndex(other, state);
                    }
                }
            }
        }
    }

    final protected ImmutableList getAccessoriesOf() {
        return getAccessoryFactory2().toList().filter((Predicate<TrackElement>) this::isMine);
    }

    /** Return all rail items of this layout */
    final protected ImmutableList getRailItems() {
        return getFeedbackManager().toList().filter((Predicate<RailItem>) this::isMine);
    }

    /** Return the rail item with the given name */
    final protected RailItem findRailItem(String name) {
        RailItem res = (RailItem) getFeedbackManager().get(name);
        // Rail items of another layout are reported as null, as if not found.
        return res != null && isMine(res) ? res : null;
    }

    /** Return the accessory store of the owning layout */
    final protected AccessoryStore getAccessoryStore() {
        return getLayout().getLayout();
    }

    final protected FeedbackManager2 getFeedbackManager() {
        return manager.getFeedbackManager();
    }

    /** Return the feedback grid of the owning layout */
    final protected FeedbackGrid getFeedbackGrid() {
        return getLayout().getFeedbacks();
    }

    /** Return the feedback grid with the given identifier */
    final protected FeedbackGrid getFeedbackGridFor(Identifier id) {
        return getLayout().getFeedbacksFor(id);
    }

    /** Return true when any of the rows is occupied */
    protected final boolean isRangeOccupied(int start, int rows) {
        FeedbackGrid grid = getFeedbackGrid();
        // With no grid, no row counts as occupied.
        return grid != null ? grid.hasOccupiedRange(start, rows) : false;
    }

    /** Apply consumer to all matching elements */
    final protected void forEachRow(int origin, Consumer consumer) {
        FeedbackGrid grid = getFeedbackGrid();
        if (grid != null)
            grid.getItems(origin).forEach(consumer);
    }

    final protected int getRowCount() {
        FeedbackGrid grid = getFeedbackGrid();
        return grid != null ? grid.getSize() : 0;
    }

    /** Return the page count for the given items per page */
    final protected int pageCount(int maxDisplacement) {
        int count = getRowCount();
        // Zero rows give zero pages instead of the one page the formula would give.
        if (count == 0)
            return 0;
        else
            return ((count - 1) / maxDisplacement) + 1;
    }

    /** Reset the feedback levels for the specified rows of the given identifier*/
    final protected void reset(Identifier id, int displacement) {
        FeedbackGrid grid = getFeedbackGridFor(id);
        if (grid != null)
            grid.reset(displacement);
    }

    /** Clear the feedback tags of all rows starting with the given displacement of the given identifier */
    final protected void clearTags(Identifier id, int displacement) {
        FeedbackGrid grid = getFeedbackGridFor(id);
        if (grid != null)
            grid.clearTags(displacement);
    }

    /** Set the feedback level of the specified rows of the given identifier */
    final protected void setLevel(Identifier id, int displacement, int level) {
        FeedbackGrid grid = getFeedbackGridFor(id);
        if (grid != null)
            grid.setLevel(displacement, level);
    }

    /** Set the feedbacks of the specified rows of the given identifier */
    final protected void setFeedbacks(Identifier id, int displacement, FeedbackList fb) {
        FeedbackGrid grid = getFeedbackGridFor(id);
        if (grid != null)
            grid.setTags(displacement, fb);
    }

    /** Mark the given grid item as being selected*/
    final protected void markSelected(Identifier id, int displacement) {
        FeedbackGrid grid = getFeedbackGridFor(id);
        if (grid != null)
            grid.markSelected(displacement);
    }

    /** Mark the given row as checked */
    final protected void clearTags2(int displacement) {
        FeedbackGrid item = getFeedbackGrid();
        if (item != null)
            item.markChecked(displacement);
    }

    final protected void setRangeFactor(Identifier id, int displacement, float factor, boolean white) {
        FeedbackGrid grid = getFeedbackGridFor(id);
        if (grid != null)
            grid.setRangeFactor(displacement, factor, white);
    }

    /** Reset the feedback levels for the specified rows */
    final protected void reset2(int displacement) {
        FeedbackGrid item = getFeedbackGrid();
        if (item != null)
            item.reset(displacement);
    }

    /** Clear the feedback tags of all rows starting with the given displacement */
    final protected void clearTags3(int displacement) {
        FeedbackGrid item = getFeedbackGrid();
        if (item != null)
            item.clearTags(displacement);
    }

    /** Apply the given mask to the feedback levels of the specified rows */
    final protected void applyMask(int displacement, int mask, int bitCount) {
        FeedbackGrid item = getFeedbackGrid();
        if (item != null)
            item.applyMask(displacement, bitCount, mask);
    }

    /** Set the level flag of all rows starting with the given displacement */
    final protected void setFlag(int displacement, boolean flag) {
        FeedbackGrid item = getFeedbackGrid();
        if (item != null)
            item.setFlag(displacement, flag);
    }

    final protected void setLevel2(int displacement, int level) {
        FeedbackGrid item = getFeedbackGrid();
        if (item != null)
            item.setLevel(displacement, level);
    }

    final protected void setFeedbacks2(int displacement, int level, FeedbackList feedbacks) {
        FeedbackGrid item = getFeedbackGrid();
        if (item != null)
            item.setLevelAndTags(displacement, level, feedbacks);
    }

    final protected void setFeedbacks3(int displacement, FeedbackList feedbacks) {
        FeedbackGrid item = getFeedbackGrid();
        if (item != null) {
            // A null feedback list marks the row as selected instead of setting feedbacks.
            if (feedbacks != null)
                item.setTags(displacement, feedbacks);
            else
                item.markSelected(displacement);
        }
    }

    final protected void reset3(int displacement) {
        FeedbackGrid item = getFeedbackGrid();
        if (item != null)
            item.markSelected(displacement);
    }

    final protected void scaleRange(int displacement, float factor) {
        FeedbackGrid item = getFeedbackGrid();
        if (item != null)
            item.scaleRange(displacement, factor);
    }

    final protected void setRangeFlag(int displacement, boolean flag) {
        FeedbackGrid item = getFeedbackGrid();
        if (item != null)
            item.setRangeFlag(displacement, flag);
    }

    //---------------------------------------------------------------------------------------------------------
    // Booster access methods
    //---------------------------------------------------------------------------------------------------------

    final public ImmutableList getAccessoryItems() {
        return getBlockEditor().toList().filter((Predicate<TrainHolder>) this::isMine);
    }

    /** Apply consumer to all matching elements */
    final protected void forEachVehicle(int booster, Consumer<Locomotive> consumer) {
        VehicleMonitor b = getLayout().getBlocks();
        if (b != null)
            b.getItems(booster).forEach(consumer);
    }

    /** Apply the direction at the given position of the vehicle list */
    final protected void setDirectionAt(int id, Direction2 brakeDirection) {
        VehicleList b = getLayout().getBlockValues();
        // Unlike forEachVehicle, there is no null check; the layout must have a vehicle list.
        b.forEachVehicle(id, brakeDirection);
    }

    /** Return all accessories of this layout */
    final public ImmutableList getWagons() {
        return getLocManager().toList().filter((Predicate<Accessory>) this::isMine);
    }

    /** Apply consumer to all matching elements */
    final protected void forEachBooster(int booster, Consumer consumer) {
        BoosterList b = getLayout().getBoosters();
        if (b != null)
            b.getItems(booster).forEach(consumer);
    }

    /** Return the first matching element */
    final protected Accessory findBooster(int booster, Predicate predicate) {
        BoosterList b = getLayout().getBoosters();
        return b != null ? (Accessory) b.getItems(booster).findFirst(predicate) : null;
    }

    /** Set the direction at the given position of the booster list */
    final protected void setBoosterDirection(int id, ControlAction brakeDirection) {
        BoosterList booster = getLayout().getBoosters();
        // There is no null check; the layout must have a booster list.
        booster.applyBoosterTo(id, brakeDirection);
    }

    /** Set the listener at the given position of the booster list */
    final protected void setBoosterListener(int id, Listener listener) {
        BoosterList booster = getLayout().getBoosters();
        booster.applyBooster(id, listener);
    }

    /** Set the fields of the given vehicle */
    final protected void setVehicleRef(ControlledVehicle vehicle, int value) {
        getCarFactory().resetSpeed(vehicle, value);
    }

    /** Set the fields of the given vehicle */
    final protected void setVehicleRef(ControlledVehicle vehicle, int velocity, boolean forward) {
        getCarFactory().setFlag(vehicle, velocity, forward);
    }

    /** Set the fields of the given vehicle */
    final protected void setVehicleRef(ControlledVehicle vehicle, BitMask acceleration) {
        getCarFactory().setTarget(vehicle, acceleration);
    }

    //----------------------------------------------------------------------
    // Handle accessory updates
    //----------------------------------------------------------------------

    /** Return the accessory type of the track element, using the layout default when it is any type */
    public final nl.gallafen.train.model.decoder.Accessory findAccessoryOf(TrackElement item) {
        nl.gallafen.train.model.decoder.Accessory car = item.getProtocol();
        // An "any" accessory type is replaced by the layout default, so comparisons between
        // elements use the resolved type.
        return car.isDefault() ? getLayout().getAccessoryProtocol() : car;
    }

    /** Apply the state of all accessories of the given address and type and return the count of the accessories */
    final protected int applyAccessories(int address, AccessoryColor color, nl.gallafen.train.model.decoder.Accessory filter) {
        AccessoryStore store = getAccessoryStore();
        int offset = address - store.getOffset();
        // The item set is read before the color is replaced, so it is the set for the old color at
        // this slot.
        ImmutableList items = store.getSetFor(offset, color);
        // Returns -1 when the store leaves the color unchanged, and nothing is updated or counted;
        // 0 means a change with no items.
        if (store.replaceColor(offset, color)) {
            getLayout().setSimpleDirection(store, offset, color);
            for (TrackElement item : (Iterable<TrackElement>) items) {
                // An "any" filter takes every item; any other filter is compared with the resolved
                // type.
                if (filter.isDefault() || findAccessoryOf(item) == filter) {
                    State state = item.createPart(address, color, false);
                    // States that are not valid, or already held, are skipped so nothing is
                    // cleared twice.
                    if (state.isSet() && !item.isInState(state))
                        setStateIndex(item, state);
                }
            }
            return items.size();
        } else
            return -1;
    }

    /** Apply the state of all accessories of the given address and type and return the count of the accessories */
    final protected int applyAccessories(int address, AccessoryColor color, nl.gallafen.train.model.decoder.Accessory filterType, boolean lock, Reservation reservation) {
        AccessoryStore store = getAccessoryStore();
        int offset = address - store.getOffset();
        // The lock flag goes to the store and to the state lookup, and also picks how the state is
        // applied in applyStateChecked.
        if (store.setColorFlag(offset, color, lock)) {
            getLayout().setSimpleDirection(store, offset, color);
            ImmutableList items = store.getSetFor(offset, color);
            for (TrackElement item : (Iterable<TrackElement>) items) {
                if (filterType.isDefault() || findAccessoryOf(item) == filterType) {
                    applyStateChecked(item, item.createPart(address, color, lock), lock);
                    // The reservation is applied after the state, and only to items that pass the
                    // filter.
                    if (reservation != null)
                        applyReservation(item, reservation);
                }
            }
            return items.size();
        } else
            return -1;
    }

    final protected int applyAccessoriesCount(int address, AccessoryColor color) {
        // Without lock: the count of items at the address, or -1 when the color is unchanged.
        return applyAccessories(address, color, false);
    }

    /** Apply the state of all accessories of the given address and return the count of the accessories */
    final protected int applyAccessories(int address, AccessoryColor color, boolean lock) {
        AccessoryStore store = getAccessoryStore();
        int offset = address - store.getOffset();
        if (store.replaceColor(offset, color)) {
            getLayout().setSimpleDirection(store, offset, color);
            ImmutableList items = store.getSetFor(offset, color);
            for (TrackElement car : (Iterable<TrackElement>) items) {
                State state = car.createPart(address, color, false);
                // With lock, the state is applied even when the item already holds it.
                if (state.isSet() && (lock || !car.isInState(state)))
                    setStateIndex(car, state);
            }
            return items.size();
        } else
            return -1;
    }

    /** Write the value to the enabled accessory at the given address */
    protected final void writeAccessoryAt(int address, AccessoryColor color) {
        TrackElement item = MirroringController.findElementAt(manager.getAccessoryFactory2(), address);
        // Disabled elements and addresses with no element are skipped quietly.
        if (item != null && item.isEnabledFlag())
            TrackRouting.applyBestSignal(item, address, color);
    }

    /** Apply the state of all accessories at the given address */
    final protected void applyAddress(Address address, boolean lock) {
        // The offset part of the address is passed as the color argument.
        applyAccessoryState(address.getNumber(), address.getDirection(), lock, false);
    }

    /** Apply the state of all accessories at the given address */
    final protected void applyAccessoryState(int address, AccessoryColor color, boolean lock) {
        applyAccessoryState(address, color, lock, false);
    }

    /** Apply the state of all accessories at the given address */
    final protected void applyAccessoryState(int address, AccessoryColor color, boolean lock, boolean keepState) {
        AccessoryStore store = getAccessoryStore();
        int offset = address - store.getOffset();
        // Unlike the counting variants, no count is returned and a store that refuses the change
        // is ignored.
        if (store.setColorFlag(offset, color, lock)) {
            getLayout().setSimpleDirection(store, offset, color);
            ImmutableList items = store.getSetFor(offset, color);
            for (TrackElement car : (Iterable<TrackElement>) items) {
                State state = car.createPart(address, color, lock);
                applyStateGuarded(car, state, lock, keepState);
            }
        }
    }

    //--------------------------------------------------------------------------
    // Handle state updates
    //--------------------------------------------------------------------------

    private void applyStateChecked(TrackElement car, State state, boolean useAspect) {
        applyStateGuarded(car, state, useAspect, false);
    }

    private void applyStateGuarded(TrackElement car, State state, boolean useAspect, boolean keepState) {
        if (state.isSet()) {
            if (useAspect) {
                // With useAspect, an element with no duration or a direct switch mode is cleared with
                // its timer; otherwise the state is applied.
                if (car.getEffectiveSwitchTime() == 0 || car.getSwitchMode().isDirect())
                    setStateIndex(car, state);
                else
                    applyState(car, state);
            } else if (keepState || !car.isInState(state))
                setStateIndex(car, state);
        }
    }

    /** Apply the block to the accessories at the given address and return their count */
    protected int applyBlock(int address, Block block) {
        // An invalid block returns 0 and the store is left as it is; -1 below means the store
        // refused the block.
        if (!block.isValid())
            return 0;
        AccessoryStore store = getAccessoryStore();
        int offset = address - store.getOffset();
        if (store.updateAspect(offset, block)) {
            getLayout().clearAccessory(store, offset, block);
            // Only the elements of the slot that have no set color are updated from the block.
            ImmutableList items = store.getNoneSet(offset);
            for (TrackElement item : (Iterable<TrackElement>) items) {
                if (item instanceof RoutableItem) {
                    State state = ((RoutableItem) item).getStateMapping().stateFor(block);
                    if (state.isSet())
                        setStateIndex(item, state);
                } else if (item instanceof LightAccessory) {
                    LightType signal = ((LightAccessory) item).getLamp();
                    // A simple signal only follows whether the block is on or off.
                    if (signal.isOnOff())
                        setStateIndex(item, block.isOn() ? LightColor.ON : LightColor.OFF);
                    else if (signal.isExtended()) {
                        // An extended signal shifts the block value left by two: value 3 gives
                        // light code 12. Codes that are not valid are skipped.
                        LightColor light = LightColor.of(block.getValue() << 2);
                        if (light.isValid())
                            setStateIndex(item, light);
                    }
                }
            }
            return items.size();
        } else
            return -1;
    }

    @Override
    public boolean isCompatible(Protocol request) {
        // By default no request is handled; subclasses override this to return true for the
        // requests they handle.
        return false;
    }

}
