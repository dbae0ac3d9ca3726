package nl.gallafen.train.control4;

import java.io.IOException;
import java.util.Collection;
import java.util.Comparator;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.command.Identify;
import nl.gallafen.train.events.WagonSignalListener;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.ObjectType;
import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.bytes.TimedFrame;

/**
 * Collection of all interfaces.
 */
public abstract class Interfaces extends NamedItemRegistry implements TrackEventListener {
    private static final Logger LOGGER = Logger.getLogger(Interfaces.class.getName());

    public Interfaces(ContextProvider context) {
        super(context);
    }


    @Override
    public final ObjectType getFirst() {
        return ObjectType.INTERFACE;
    }

    @Override
    protected final nl.gallafen.train.decoding.ItemType getItemType() {
        return nl.gallafen.train.decoding.ItemType.INTERFACE;
    }


    /**
     * Removes all interfaces from this collection.
     */
    @Override
    public final void clear() {
        // Drained items are passed to replaceInterfaces, which by default adds them back through
        // addAll.
        replaceInterfaces((Iterable)takeAll());

        notifyChanged();
    }

    /**
     * Adds an interface to the collection.
     *
     * @param train An interface.
     * @return True on success; false otherwise.
     */
    public final boolean addInterface(nl.gallafen.train.control.Controller train) {
        boolean result = false;
        // Only the insertion and attachment are locked; listeners are notified outside the lock.
        synchronized(this) {
            if (insertItem(train)) {
                attachInterface(train);

                result = true;
            }
        }

        // A failed insertion only detaches the controller; no removal is announced.
        if (result)
            notifyAdded(train);  // announce added interface
        else
            train.detach();

        return result;
    }

    /**
     * Removes an interface from the collection.
     *
     * @param train An interface.
     * @return True if this interface was the one removed; false otherwise.
     */
    public final boolean removeInterface(nl.gallafen.train.control.Controller train) {
        nl.gallafen.train.control.Controller removed;
        synchronized(this) {
            // Removal is by name, so a different controller with the same name can be removed.
            removed = (nl.gallafen.train.control.Controller)removeByName(train.getName());
        }

        if (removed != null) {
            // notifyRemoved2 detaches it, so observers hear of the very one removed.
            notifyRemoved2(removed);
        }

        // True only when the removed object is the very one passed in.
        return (removed == train);
    }


    @Override
    public final nl.gallafen.util.ImmutableList filter(Collection interfaces) {
        nl.gallafen.util.ObjectList rejected = nl.gallafen.util.ObjectList.create();
        nl.gallafen.util.ImmutableList result;

        synchronized(this) {
            // The old contents are drained first so that new interfaces can be inserted under the
            // same names.
            nl.gallafen.util.ImmutableList old = takeAll();

            interfaces.forEach(item -> {
                nl.gallafen.train.control.Controller train = (nl.gallafen.train.control.Controller)item;
                if (insertItem(train))
                    attachInterface(train);
                else
                    rejected.add(train);  // unable to insert
            });

            // Keeps the old interfaces that were not taken over by the new set.
            result = excludeContained(old);
        }
        // Both the rejected new interfaces and the leftover old ones go through replaceInterfaces
        // after the lock is released.
        replaceInterfaces(rejected);

        replaceInterfaces((Iterable)result);

        notifyChanged();

        return rejected.toList();
    }

    private void attachInterface(nl.gallafen.train.control.Controller train) {
        // The collection is set on the controller before onStart2() so that starting can
        // reach it.
        train.setListener(this);
        train.onStart2();
    }

    /**
     * The reverse of attachInterface: the controller is stopped and no longer reports here.
     */
    @Override
    public final void interfaceDetached(nl.gallafen.train.control.Controller train) {
        train.onStop();
        train.setListener(null);
    }

    /**
     * Sorts all items by a given order.
     */
    @Override
    public final void sort(Comparator comparator) {
        sortItems(comparator);

        notifyChanged();
    }


    /**
     * Checks if a predicate is satisfied by at least one element in this collection.
     *
     * @param condition The check on an element.
     * @return True if at least one element matches; false otherwise.
     */
    @Override
    public final boolean anyMatch(Predicate condition) {
        return toList().anyMatch(condition);
    }


    /**
     * @return the interfaces held here, in their order
     */
    @Override
    public final Collection<nl.gallafen.train.control.Controller> getControllers() {
        return (Collection<nl.gallafen.train.control.Controller>) toList();
    }

    @Override
    public final nl.gallafen.train.model.Locomotive getDevice(int address) {
        nl.gallafen.train.model.Locomotive engine;

        for (nl.gallafen.train.control.Controller train : (Iterable<nl.gallafen.train.control.Controller>)toList()) {
            if (train.supports(ControlType.VEHICLES)) {
                // Only interfaces that support vehicles are searched, and only active locomotives
                // count; the first match in list order wins.
                engine = (nl.gallafen.train.model.Locomotive)train.getBlocks().getItems(address)
                        .findFirst((Predicate<nl.gallafen.train.model.Locomotive>)nl.gallafen.train.model.Location::isEnabled);
                if (engine != null)
                    return engine;  // found active locomotive on an interface
            }
        }

        return null;  // not found
    }

    @Override
    public final nl.gallafen.util.ImmutableList findAccessories(int target, nl.gallafen.train.model.AccessoryColor setting) {
        for (nl.gallafen.train.control.Controller train : (Iterable<nl.gallafen.train.control.Controller>)toList()) {
            if (train.supports(ControlType.ACCESSORIES)) {
                AccessoryStore accessories = train.getLayout();

                // The global address is made relative to each interface's base address; the first
                // interface with a non-empty result wins.
                nl.gallafen.util.ImmutableList result = accessories.getSetFor(target - accessories.getOffset(), setting);
                if (!result.isEmpty())
                    return result;
            }
        }

        return nl.gallafen.util.ImmutableList.empty();
    }


    // TrackEventListener implementation
    // ---------------------------------

    @Override
    public final void notifyRemoved(nl.gallafen.train.control.Controller train) {
        ClientHandler client = getTrainSettings();
        if (client != null)
            client.getDispatcher().sendNamed(getItemType(), train.getName(), nl.gallafen.train.decoding.ChangeKind.SET_INTERFACE_REFRESH);
        else if (train.isActive())
            train.send(nl.gallafen.train.control.command.InterfaceCommand.REFRESH);
    }

    @Override
    public final void notifyStateChanged(nl.gallafen.train.control.Controller train, ControlAction state) {
        // Forward to the server when connected as a client
        ClientHandler client = getTrainSettings();
        // As a client, the request goes to the server and nothing is done locally.
        if (client != null) {
            client.getDispatcher().sendNamedValue(getItemType(), train.getName(), nl.gallafen.train.decoding.ChangeKind.SET_INTERFACE_STATUS, state);
            return;
        }


        // Active here means online: the interface's link is up.
        boolean active = train.isOnline();
        // An active interface receives only GO or STOP; other power commands are ignored.
        if (active && state.isPowerCommand()) {
            switch (state) {
                case GO:
                    train.send(nl.gallafen.train.control.command.InterfaceCommand.GO);

                    break;
                case STOP:
                    train.send(nl.gallafen.train.control.command.InterfaceCommand.STOP);

                    break;
                default:
                    break;  // no interface command
            }
        }

        else
        if (train instanceof nl.gallafen.train.control.SerialController) {
            // Control serial interface directly
            nl.gallafen.train.control.SerialController serialControl = (nl.gallafen.train.control.SerialController)train;
            try {
                // An active serial link is disconnected unless the state is on; an inactive one
                // connects only for an on state.
                if (active && !state.isOn())
                    serialControl.disconnect();
                else
                if (!active && state.isOn())
                    serialControl.connect();
            }
            catch (nl.gallafen.communication.serial.port.SerialPortException | nl.gallafen.communication.serial.port.ClosedPortException e) {
                notifyFailed(train, e);

                // Level checked first so the message is built only when it will be logged.
                if (LOGGER.isLoggable(Level.WARNING))
                    LOGGER.warning(e.toString());
            }
            catch (IOException e) {
                notifyFailed(train, e);

                e.printStackTrace();
            }
        }
    }

    @Override
    public final void notifyAdded(nl.gallafen.train.control.Controller train, ControlAction newState) {
        // Listeners and server hear of the change only when the controller accepts the new state.
        if (train.updateState(newState)) {
            fireStateChanged(train);

            InfoServer server = getCarSettings();
            if ((server != null) && server.hasConnections())
                server.getDispatcher().sendNamedValue(getItemType(), train.getName(), nl.gallafen.train.decoding.ChangeKind.INTERFACE_STATUS_CHANGED, newState);
        }
    }

    @Override
    public final void notifyListChanged(nl.gallafen.train.control.Controller train, nl.gallafen.util.ImmutableList change) {
        if (train.setUnit(change)) {
            InfoServer server = getCarSettings();
            if ((server != null) && server.hasConnections())
                server.getDispatcher().sendInterfaceMeasurements(train, change);
        }
    }

    @Override
    public final void notifyNameChanged(nl.gallafen.train.control.Controller train, String name) {
        if (train.setLabel(name)) {
            InfoServer server = getCarSettings();
            if ((server != null) && server.hasConnections())
                server.getDispatcher().sendNamedString(getItemType(), train.getName(), nl.gallafen.train.decoding.ChangeKind.INTERFACE_DETAILS_CHANGED, name);
        }
    }

    @Override
    public final void setProgress(nl.gallafen.train.control.Controller train, nl.gallafen.util.Progress progress) {
        if (train.setMode(progress)) {
            InfoServer server = getCarSettings();
            if ((server != null) && server.hasConnections())
                server.getDispatcher().sendProgress(getItemType(), train.getName(), progress);
        }
    }

    @Override
    public final void notifyDataChanged(nl.gallafen.train.control.Controller train, nl.gallafen.util.LinkStatus info) {
        if (train.setLinkStatus(info)) {
            InfoServer server = getCarSettings();
            if ((server != null) && server.hasConnections())
                server.getDispatcher().sendStatus(nl.gallafen.train.decoding.ItemType.INTERFACE, train.getName(), info);

            // Check the pending status again later
            if (info.isPending()) {
                Scheduler scheduler = getTrack();
                // Without a scheduler, a pending status is never timed out.
                if (scheduler != null)
                    scheduler.scheduleOnce(() -> {
                        if (train.getLinkStatus().isPending())
                            notifyDataChanged(train, nl.gallafen.util.LinkStatus.TIMED_OUT);
                    }, 1000L);  // after one second
            }
        }
    }

    @Override
    public final void notifyFailed(nl.gallafen.train.control.Controller train, IOException cause) {
        notifyError(train, cause);

        InfoServer server = getCarSettings();
        if ((server != null) && server.hasConnections())
            server.getDispatcher().sendInterfaceError(train, cause);
    }


    @Override
    public final void notifyPositionChanged(nl.gallafen.train.control.Controller train, Identifier id, boolean position) {
        // As a client, identification is requested from the server instead of being sent to the
        // controller.
        ClientHandler client = getTrainSettings();
        if (client != null)
            client.getDispatcher().sendIdentify(train, id, position);
        else
            train.send(new Identify(id, position));
    }

    @Override
    public final void notifyMoved(nl.gallafen.train.control.Controller train, Identifier id, boolean newId) {
        train.updateIdentifier(id, newId);

        notifyInterfaceChanged(train, id, newId);

        InfoServer server = getCarSettings();
        if ((server != null) && server.hasConnections())
            server.getDispatcher().sendIdentified2(train, id, newId);
    }

    @Override
    public final void notifyIndexChanged(nl.gallafen.train.control.Controller train, int index) {
        notifyUnknownAddress(train, index);

        InfoServer server = getCarSettings();
        if ((server != null) && server.hasConnections())
            server.getDispatcher().sendNamedInt(nl.gallafen.train.decoding.ItemType.INTERFACE, train.getName(), nl.gallafen.train.decoding.ChangeKind.UNKNOWN_ADDRESS, index);
    }


    // Implementation details
    // ----------------------

    protected void replaceInterfaces(Iterable trains) {
        addAll(trains);
    }

    /**
     * Notifies change listeners that an error occurred for an interface.
     *
     * @param train The interface.
     * @param cause The error.
     */
    protected final void notifyError(nl.gallafen.train.control.Controller train, IOException cause) {
        forEachListener(listener -> ((WagonSignalListener)listener).onWagonError(this, train, cause));
    }

    protected final void notifyInterfaceChanged(nl.gallafen.train.control.Controller train, Identifier id, boolean position) {
        forEachListener(listener  -> ((WagonSignalListener)listener).onWagonFlag(this, train, id, position));
    }

    /**
     * Notifies change listeners that an interface has reported an unknown addressable.
     *
     * @param train The interface.
     * @param address The unknown addressable.
     */
    protected final void notifyUnknownAddress(nl.gallafen.train.control.Controller train, int address) {
        forEachListener(listener -> ((WagonSignalListener) listener).onWagonIndex(this, train, address));
    }

    /**
     * Notifies change listeners that a new interface has been added.
     *
     * @param train The interface.
     */
    protected final void notifyAdded(nl.gallafen.train.control.Controller train) {
        forEachListener(listener -> ((WagonSignalListener)listener).onAttachWagon(this, train));
        LOGGER.finer("Interface added.");

        InfoServer server = getCarSettings();
        if ((server != null) && server.hasConnections())
            server.getDispatcher().sendObjectAdd(getItemType(), train);

        // The controller is attached only after listeners and server have been told of the
        // addition.
        train.attach();
    }

    /**
     * Notifies change listeners that an interface has been removed.
     *
     * @param train The interface.
     */
    protected final void notifyRemoved2(nl.gallafen.train.control.Controller train) {
        // Detached before listeners are told, the reverse of notifyAdded.
        train.detach();

        forEachListener(listener -> ((WagonSignalListener)listener).onDetachWagon(this, train));
        LOGGER.finer("Interface removed.");

        InfoServer server = getCarSettings();
        if ((server != null) && server.hasConnections())
            server.getDispatcher().sendObjectRemove(getItemType(), train);
    }

    /**
     * Notifies change listeners that the contents of this collection has changed.
     */
    protected final void notifyChanged() {
        forEachListener(listener -> ((WagonSignalListener)listener).onTrain(this));
        LOGGER.finer("Interfaces changed.");

        InfoServer server = getCarSettings();
        if ((server != null) && server.hasConnections())
            server.getDispatcher().sendSelection(getItemType(), this);
    }

    /**
     * Notifies configuration listeners that an interface has changed state.
     *
     * @param train The interface.
     */
    protected final void fireStateChanged(nl.gallafen.train.control.Controller train) {
        forEachListener(listener -> ((WagonSignalListener)listener).onWagonReset(this, train));
        LOGGER.finer("Interface state changed.");
    }

    /**
     * Notifies configuration listeners that an attribute has been changed directly.
     *
     * @param train The interface.
     * @param key The modified attribute.
     * @param value The new value.
     */
    protected final void notifyDefinitionChanged(nl.gallafen.train.control.Controller train, nl.gallafen.train.control.ControlAttribute key, Object value) {
        forEachListener(listener -> ((WagonSignalListener)listener).onWagonDetail(this, train, key, value));
        LOGGER.finer("Interface definition changed.");
    }

    @Override
    public void notifyLinked(nl.gallafen.train.control.Controller train, TimedFrame track) {
        train.enqueue(track);
    }


    @Override
    public final String toString() {
        return "Interfaces";
    }


    @Override
    protected void setAttribute(Configurable config, StateFlags key, Object value) {
        notifyDefinitionChanged((nl.gallafen.train.control.Controller)config, (nl.gallafen.train.control.ControlAttribute)key, value);
    }

    @Override
    public boolean remove(ResourceItem item) {
        return sendRemoval((Configurable) item) || removeInterface((nl.gallafen.train.control.Controller)item);
    }

    @Override
    public boolean add(ResourceItem item) {
        // On a client the new interface goes to the server, which adds it and sends it back.
        return isReady() ? addItem((Configurable) item) : addInterface((nl.gallafen.train.control.Controller)item);
    }

    /**
     * An interface the server sends to a client is put in unstarted, as setAll puts them in, and
     * the client's windows hear of it.
     */
    @Override
    public void insert(ResourceItem item) {
        super.insert(item);
        forEachListener(listener -> ((WagonSignalListener)listener).onAttachWagon(this, (nl.gallafen.train.control.Controller)item));
    }
}
