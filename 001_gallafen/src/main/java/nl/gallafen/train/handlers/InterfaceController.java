/*
 * Manages a controller's interfaces. It adds and removes them, looks up vehicles and accessories
 * through them, and turns control requests into either a call to a remote dispatcher or a direct
 * command to the interface. Registration and attachment run inside a lock on this controller,
 * while observers and the registry publisher are told afterwards, outside that lock. Status,
 * command, detail and flag updates first go to the interface's own update method, and observers or
 * the registry hear of them only when that method returns true. When a dispatcher is present,
 * refresh, status and identify requests go to it instead of being acted on locally.
 */
package nl.gallafen.train.handlers;

import java.io.IOException;
import java.util.Collection;
import java.util.Comparator;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.communication.serial.error.PortAccessException;
import nl.gallafen.communication.serial.error.PortConfigurationException;
import nl.gallafen.train.control.Interface;
import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.control.Property;
import nl.gallafen.train.control.SerialInterface;
import nl.gallafen.train.control.message.IdentifyMessage;
import nl.gallafen.train.control.message.MessageKind;
import nl.gallafen.train.data.DataPacket;
import nl.gallafen.train.listener.InterfaceObserver;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.BaseItem;
import nl.gallafen.train.model.Category;
import nl.gallafen.train.model.Device;
import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.Manageable;
import nl.gallafen.train.model.PropertyKind;
import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.remote.Change;
import nl.gallafen.train.model.remote.Role;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ListBuilder;
import nl.gallafen.util.Flag;

/**
 * The controller interface wrapper for interfaces.
 */
public abstract class InterfaceController extends ControllerBase
        implements ControllerApi {
    
    private static final Logger LOGGER = Logger
            .getLogger(InterfaceController.class.getName());

    /**
     * @see ControllerBase#ControllerBase(Station)
     */
    public InterfaceController(Station station) {
        super(station);
    }

    @Override
    public final Category getKind() {
        return Category.INTERFACE;
    }

    @Override
    protected final Role getRole() {
        return Role.INTERFACE;
    }

    @Override
    public final void reloadAll() {
        // Hands the full current list to updateAll, which in this class releases every interface
        // in it. Observers and the registry are then told the set has changed.
        updateAll(getAllInterfaces());
        notifyChanged();
    }

    /**
     * Add an interface to this controller and start it.
     * When the interface could not be added, it is handled as removed.
     * @param w The interface to add.
     * @return {@code true} if the interface was added.
     */
    public final boolean addInterface(Interface w) {
        boolean created;
        // Register and attach run under one lock on this controller, so no other synchronized call
        // on it can run between them.
        synchronized (this) {
            created = register((Device) w);
            if (created) {
                attach(w);
            }
        }
        // Events fire outside the lock. A refused interface still goes through fireRemoved, so it
        // is closed and announced as stopped.
        if (created) {
            fireAdded(w);
        } else {
            fireRemoved(w);
        }
        return created;
    }

    public final boolean removeInterface(Interface w) {
        Interface i;
        synchronized (this) {
            i = (Interface) unregister(w.getId());
        }
        if (i != null) {
            fireRemoved(i);
        }
        // Returns true only when the instance unregistered under w's id is w itself. If another
        // instance held that id, it is still unregistered and announced as removed, but the result
        // is false.
        return i == w;
    }
    
    @Override
	public final ImmutableList addAll(
            Collection interfaces) {
        // Collects every interface that register refuses; the built list is what this method
        // returns, and it is empty when all were accepted.
        final ListBuilder builder = ListBuilder.create();
        ImmutableList old;
        synchronized (this) {
            // Snapshot of the list before adding. Below, it is replaced by what removedSince
            // derives from it, and that result is what updateAll later receives.
            old = getAllInterfaces();
            interfaces.forEach((Consumer<Interface>) w -> {
                if (register((Device) w)) {
                    attach(w);
                } else {
                    builder.add(w);
                }
            });
            old = removedSince(old);
        }
        // Reporting, release and notification run after the lock is released.
        reportRejected(builder);
        updateAll(old);
        notifyChanged();
        return builder.build();
    }
    
    private void attach(Interface i) {
        // The controller is set before initialize, so the interface already has its controller
        // when it initializes.
        i.setController(this);
        i.initialize();
    }
    
    @Override
    public final void sort(Comparator comparator) {
        sortItems(comparator);
        notifyChanged();
    }

    @Override
    public final boolean anyMatch(Predicate filter) {
        return getInterfaces().anyMatch(filter);
    }

    @Override
    public final Item
            findVehicle(int address) {
        // Interfaces are searched in list order, skipping those that don't support vehicles. The
        // first valid item at the address wins, and null means no interface had one.
        for (Interface w : (Iterable<Interface>) getInterfaces()) {
            if (w.supports(ControlType.VEHICLES)) {
                Item l = (Item) w
                        .getVehicles().withAddress(address)
                .findFirst((Predicate<Item>) BaseItem::isValid);
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    @Override
    public final ImmutableList
            findAccessories(int address, AccessoryColor color) {
        for (Interface w : (Iterable<Interface>) getInterfaces()) {
            if (w.supports(ControlType.ACCESSORIES)) {
                AccessoryGroup devices = w.getAccessories();
                // find takes an offset from the group's first address, not the absolute address.
                // With first address 1 and address 5, offset 4 is searched.
                ImmutableList found = devices.find(address
                        - devices.getFirstAddress(), color);
                if (!found.isEmpty()) {
                    return found;
                }
            }
        }
        // Reached when no accessory-capable interface found a match.
        return ImmutableList.empty();
    }

    @Override
    public final void refresh(Interface w) {
        Dispatcher dispatcher = getDispatcher();
        // With a dispatcher, only a refresh change is sent to it. Without one, the refresh goes
        // straight to the interface, and an inactive interface is left alone.
        if (dispatcher != null) {
            dispatcher.getChannel().send(getRole(), w.getId(),
                    Change.SET_INTERFACE_REFRESH);
        } else {
            if (w.isActive()) {
                w.sendCommand(MessageKind.REFRESH);
            }
        }
    }

    @Override
    public final void setStatus(Interface w, ControlAction status) {
        Dispatcher dispatcher = getDispatcher();
        if (dispatcher != null) {
            dispatcher.getChannel().sendValue(getRole(), w.getId(),
                    Change.SET_INTERFACE_STATUS, status);
        } else {
            // GO and STOP go as messages to an active interface. Any other case, including a power
            // command on an inactive interface, falls to the connection branch, which only serial
            // interfaces handle.
            boolean active = w.isActive();
            if (active && status.isPowerCommand()) {
                switch (status) {
                case GO:
                    w.sendCommand(MessageKind.GO);
                    break;
                case STOP:
                    w.sendCommand(MessageKind.STOP);
                    break;
                default:
                    break;
                }
            } else if (w instanceof SerialInterface) {
                SerialInterface s = (SerialInterface) w;
                try {
                    // An active serial interface is disconnected when the status is not on, and an
                    // inactive one is connected when it is. Other combinations do nothing.
                    if (active) {
                        if (!status.isOn()) {
                            s.disconnect();
                        }
                    } else if (status.isOn()) {
                        s.connect();
                    }
                } catch (PortAccessException | PortConfigurationException e) {
                    reportError(w, e);
                    if (LOGGER.isLoggable(Level.WARNING)) {
                        LOGGER.warning(e.toString());
                    }
                } catch (IOException e) {
                    reportError(w, e);
                    e.printStackTrace();
                }
            }
        }
    }
    
    @Override
	public final void statusChanged(Interface w,
            ControlAction status) {
        // Nothing is announced unless updateStatus returns true. Observers are told through
        // fireStateChanged, which uses informLater rather than inform.
        if (w.updateStatus(status)) {
            fireStateChanged(w);
            Registry registry = getRegistry();
            if (registry != null && registry.isEnabled()) {
                registry.getPublisher().publishChange(getRole(), w.getId(),
                        Change.INTERFACE_STATUS_CHANGED, status);
            }
        }
    }

    @Override
    public final void updateCommands(Interface w, ImmutableList command) {
        // The registry learns of new commands only when setCommands returns true; observers are
        // not told here.
        if (w.setCommands(command)) {
            Registry registry = getRegistry();
            if (registry != null && registry.isEnabled()) {
                registry.getPublisher().publishCommands(w, command);
            }
        }
    }

    @Override
	public final void setDetails(Interface w, String version) {
        if (w.updateDetails(version)) {
            Registry registry = getRegistry();
            if (registry != null && registry.isEnabled()) {
                registry.getPublisher().publishChange(getRole(), w.getId(),
                        Change.INTERFACE_DETAILS_CHANGED, version);
            }
        }
    }
    
    @Override
	public final void setFlag(Interface w, Flag on) {
        // The registry learns of the flag only when updateFlag returns true. Only then can an
        // active flag schedule its own reset.
        if (w.updateFlag(on)) {
            Registry registry = getRegistry();
            if (registry != null && registry.isEnabled()) {
                registry.getPublisher().publishFlag(Role.INTERFACE,
                        w.getId(), on);
            }
            if (on.isActive()) {
                Scheduler scheduler = getScheduler();
                if (scheduler != null) {
                    // reset the flag after a second when it is still active
                    scheduler.schedule(() -> {
                        if (w.getFlag().isActive()) {
                            setFlag(w, Flag.INACTIVE);
                        }
                        
                    }, 1000L);
                }
            }
        }
    }
    
    @Override
	public final void reportError(Interface w, IOException e) {
        // Only announces the error, to observers and then the registry; the interface itself is
        // not changed.
        fireError(w, e);
        Registry registry = getRegistry();
        if (registry != null && registry.isEnabled()) {
            registry.getPublisher().publishError(w, e);
        }
    }
    
    @Override
	public final void identify(Interface w, DeviceAddress address,
            boolean forward) {
        // With a dispatcher the identify request is forwarded to it; otherwise an IdentifyMessage
        // is sent to the interface directly.
        Dispatcher dispatcher = getDispatcher();
        if (dispatcher != null) {
            dispatcher.getChannel().sendIdentify(w, address, forward);
        } else {
            w.sendMessage(new IdentifyMessage(address, forward));
        }
    }
    
    @Override
	public final void identified(Interface w, DeviceAddress address,
            boolean forward) {
        // The identified address and direction are stored on the interface before anyone is told.
        // Unlike the update methods above, this does not depend on a change.
        w.setIdentified(address, forward);
        fireDataChanged(w, address, forward);
        Registry registry = getRegistry();
        if (registry != null && registry.isEnabled()) {
            registry.getPublisher().publishIdentified(w, address, forward);
        }
    }
    
    @Override
	public final void unknownAddress(Interface w, int address) {
        fireUnknownAddress(w, address);
        Registry registry = getRegistry();
        if (registry != null && registry.isEnabled()) {
            registry.getPublisher().publishValue(Role.INTERFACE, w.getId(),
                    Change.UNKNOWN_ADDRESS, address);
        }
    }

    /**
     * Handle an update of a set of interfaces.
     * @param previous The interfaces to handle.
     */
    protected void updateAll(Iterable<Interface> previous) {
        // In this class the given interfaces are just released. Subclasses may override this to
        // add handling before or instead of release.
        release(previous);
    }
    
    protected final void fireError(Interface source, IOException e) {
        inform((Consumer<InterfaceObserver>) r -> r.onError(this, source, e));
    }
    
    protected final void fireDataChanged(Interface source,
            DeviceAddress address, boolean forward) {
        inform((Consumer<InterfaceObserver>) r -> r.onDirectionChanged(this, source, address, forward));
    }
    
    protected final void fireUnknownAddress(Interface source, int address) {
        inform((Consumer<InterfaceObserver>) r -> r.onSpeedChanged(this, source, address));
    }
    
    /**
     * Distribute the news about an interface that has been added to this controller.
     * It is already added when this method is invoked.
     * @param w The interface that is added.
     */
    protected final void fireAdded(Interface w) {
        // The interface is activated last, after observers and the registry have learned of it.
        inform((Consumer<InterfaceObserver>) r -> r.onStart(this, w));
        LOGGER.finer("Interface added.");
        Registry registry = getRegistry();
        if (registry != null && registry.isEnabled()) {
            registry.getPublisher().publishAdded(getRole(), w);
        }
        w.activate();
    }

    /**
     * Distribute the news about an interface that has been removed from this controller.
     * @param w The interface that is removed.
     */
    protected final void fireRemoved(Interface w) {
        // Closed before anyone is told, so observers see an interface that is already closed.
        w.close();
        inform((Consumer<InterfaceObserver>) r -> r.onStop(this, w));
        LOGGER.finer("Interface removed.");
        Registry registry = getRegistry();
        if (registry != null && registry.isEnabled()) {
            registry.getPublisher().publishRemoved(getRole(), w);
        }
    }

    /**
     * Distribute the news about the set of interfaces that have been changed.
     * All changes to the list have already occurred when this method is invoked.
     */
    protected final void notifyChanged() {
        inform((Consumer<InterfaceObserver>) r -> r.onEvent(this));
        LOGGER.finer("Interfaces changed.");
        Registry registry = getRegistry();
        if (registry != null && registry.isEnabled()) {
            // publishAll is given this whole controller, not a single interface.
            registry.getPublisher().publishAll(getRole(), this);
        }
    }

    /**
     * Distribute the news about an interface that has been changed.
     * All changes to the interface have already occurred when this method is invoked.
     * @param w The interface that has changed.
     */
    protected final void fireStateChanged(Interface w) {
        // Delivered with informLater, as in fireDefinitionChanged, while the other fire methods
        // use inform.
        informLater((Consumer<InterfaceObserver>) r -> r.onPause(this, w));
        LOGGER.finer("Interface state changed.");
    }

    /**
     * Distribute the news about an interface that has new values for a property.
     * @param w The interface for which a definition has changed.
     */
    protected final void fireDefinitionChanged(Interface w,
            Property property, Object value) {
        informLater(
                (Consumer<InterfaceObserver>) r -> r.onDefinitionChanged(this, w, property, value));
        LOGGER.finer("Interface definition changed.");
    }
    
    @Override
    public void send(Interface w, DataPacket packet) {
        // The packet goes straight to the interface, with no dispatcher check.
        w.transmit(packet);
    }
    
    @Override
    public final String toString() {
        return "Interfaces";
    }

    @Override
    protected void definitionChanged(Device kind,
            PropertyKind property, Object value) {
        // Both casts require an Interface and a Property; any other type throws
        // ClassCastException.
        fireDefinitionChanged((Interface) kind,
                (Property) property, value);
    }
    
    @Override
    public boolean remove(Manageable kind) {
        // A Manageable that is not an Interface throws ClassCastException here; add below behaves
        // the same way.
        Interface i = (Interface) kind;
        return removeInterface(i);
    }
    
    @Override
    public boolean add(Manageable kind) {
        Interface i = (Interface) kind;
        return addInterface(i);
    }

}
