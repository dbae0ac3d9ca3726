package nl.gallafen.train.model.layout;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Logger;

import nl.gallafen.train.events.SignalDecoderListener;
import nl.gallafen.train.layout.DeviceListener;
import nl.gallafen.train.layout.ItemRegistry;
import nl.gallafen.train.layout.TrainServer;
import nl.gallafen.train.layout.TrainView;

/**
 * The registry containing all {@link nl.gallafen.train.model.Vehicle} objects.
 */
public class VehicleRegistry extends ItemRegistry<SignalDecoderListener> implements DeviceListener {
    /**
     * The logger is shared by all instances; messages go out only at FINER level.
     */
    private static Logger logger = Logger.getLogger(VehicleRegistry.class.getName());

    public VehicleRegistry(TrainView context) {
        super(context);
    }

    @Override
    protected nl.gallafen.train.decode.ObjectClass createBuilder() {
        // Vehicles are exchanged with remote clients under the TRAIN object class.
        return nl.gallafen.train.decode.ObjectClass.TRAIN;
    }

    /**
     * Removes all trains and disposes them.
     */
    public void clearAndDispose() {
        // The snapshot is taken before clearing so the removed trains can still be disposed
        // afterwards.
        nl.gallafen.common.ImmutableList currentItems;
        synchronized (this) {
            currentItems = getAll();
            clearItems();
        }
        disposeItems(currentItems);
        fireTrainsChanged();
    }

    /**
     * Adds the specified train to the registry.
     *
     * @param train the train
     * @return {@code true} if the train is added, {@code false} if a train with the same
     * name already exists
     */
    public final boolean addTrain(nl.gallafen.train.model.Vehicle train) {
        boolean added;
        // Adding and taking ownership happen under one lock, so no other thread sees a registered
        // train without its owner.
        synchronized (this) {
            added = addItem(train);
            if (added) {
                train.setListener(this);
            }
        }
        if (added) {
            fireTrainAdded(train);
        }
        return added;
    }

    /**
     * Removes the specified train from the registry.
     *
     * @param train the train to remove, not {@code null}
     * @return {@code true} if the train is removed, {@code false} if not known
     */
    public final boolean removeTrain(nl.gallafen.train.model.Vehicle train) {
        nl.gallafen.train.model.Vehicle removed;
        synchronized (this) {
            // Removal goes by name, so another instance with the same name is removed as well.
            removed = (nl.gallafen.train.model.Vehicle) removeItem(train.getName2());
        }
        if (removed != null) {
            removed.reset();
            fireTrainRemoved(removed);
        }
        // The result is true only when the removed object is the same instance that was passed in.
        // If another train with the same name was removed, it is still reset and reported, but the
        // method returns false.
        return removed == train;
    }

    /**
     * Adds a number of trains to the registry and removes all existing trains.
     *
     * @param trains the set of trains
     * @return the list of trains that were not added because of a name collision.
     */
    public final nl.gallafen.common.ImmutableList addTrains(Collection<nl.gallafen.train.model.Vehicle> trains) {
        // This list stays null until the first collision, so a load without duplicates allocates
        // no list.
        List<nl.gallafen.train.model.Vehicle> duplicates = null;
        List<nl.gallafen.train.model.Vehicle> existingTrains;
        synchronized (this) {
            nl.gallafen.common.ImmutableList oldTrains = getAll();
            clearItems();
            // add the new items to the registry
            for (nl.gallafen.train.model.Vehicle train : trains) {
                // Trains whose name already appears earlier in the same collection are rejected
                // here and collected as duplicates.
                if (addItem(train)) {
                    train.setListener(this);
                } else {
                    if (duplicates == null) {
                        duplicates = nl.gallafen.common.ListFactory.createList();
                    }
                    duplicates.add(train);
                }
            }
            // Old trains that are no longer registered are kept for disposal, so trains that were
            // added again are not disposed.
            existingTrains = filterNew(oldTrains);
        }
        // Disposal and the change event run outside the lock. The duplicates list may still be
        // null here.
        disposeItems(duplicates);
        disposeItems(existingTrains);
        fireTrainsChanged();
        return nl.gallafen.common.ImmutableList.copyOfList(duplicates);
    }

    /**
     * Sorts the train list using the specified comparator.
     *
     * @param comparator the comparator used to sort the trains, not {@code null}
     */
    public void sortTrains(Comparator<? super nl.gallafen.train.model.Vehicle> comparator) {
        sortItems(comparator);
        fireTrainsChanged();
    }

    /**
     * This forces a full resend to listeners and remote clients without any change to the
     * contents.
     */
    public void refresh() {
        fireTrainsChanged();
    }

    /**
     * Adds a new listener that is notified of changes made to this
     * registry and to the trains maintained by this registry.
     * <p>
     * Note: no notifications are added to  {@code listener} upon addition
     * to the listener list.
     *
     * @param listener the train listener, not {@code null}.
     */
    public void addSignalDecoderListener(SignalDecoderListener listener) {
        super.addListener(listener);
    }

    /**
     * Removes a listener for train changes made to this
     * registry and to the trains maintained by this registry.
     *
     * @param listener the train listener to remove, not {@code null}.
     */
    public void removeSignalDecoderListener(SignalDecoderListener listener) {
        super.removeListener(listener);
    }

    /**
     * Function to create a new train instance.
     *
     * @param name        the name of the train
     * @param description the train description
     * @param trainType   the type of train
     * @param preferred   {@code true} if preferred
     * @return the created instance, not {@code null}
     */
    public nl.gallafen.train.model.Vehicle createVehicle(String name, String description, nl.gallafen.train.model.TrainPurpose trainType, boolean preferred) {
        // New vehicles are always created as Train instances.
        return new Train(name, description, trainType, preferred);
    }

    /**
     * Event method invoked when an train was added to this registry.
     *
     * @param train the train that was added, not {@code null}
     */
    protected void fireTrainAdded(nl.gallafen.train.model.Vehicle train) {
        // Local listeners are notified first. Remote clients are notified only after them.
        for (SignalDecoderListener listener : getEventQueue()) {
            listener.onVehicleAdded(this, train);
        }
        logger.finer("Train added.");
        TrainServer serverBridge = getBridge();
        if (serverBridge != null && serverBridge.hasConnections()) {
            serverBridge.getDispatcher().sendAddItem(createBuilder(), train);
        }
    }

    /**
     * Event method invoked when a train was removed from this registry.
     *
     * @param train the train that was removed, not {@code null}
     */
    protected void fireTrainRemoved(nl.gallafen.train.model.Vehicle train) {
        for (SignalDecoderListener listener : getEventQueue()) {
            listener.onVehicleRemoved(this, train);
        }
        logger.finer("Train removed.");
        TrainServer serverBridge = getBridge();
        if (serverBridge != null && serverBridge.hasConnections()) {
            serverBridge.getDispatcher().sendRemoveItem(createBuilder(), train);
        }
    }

    /**
     * Event method invoked when the state of this registry changed.
     */
    protected void fireTrainsChanged() {
        for (SignalDecoderListener listener : getEventQueue()) {
            listener.onManagerChanged(this);
        }
        logger.finer("Trains changed.");
        TrainServer serverBridge = getBridge();
        if (serverBridge != null && serverBridge.hasConnections()) {
            serverBridge.getDispatcher().sendItems(createBuilder(), this);
        }
    }

    /**
     * Event method invoked when a property of a train in this registry changed.
     *
     * @param train    the changed train
     * @param property the property that was changed
     * @param newValue the new property value.
     */
    protected void fireTrainDefinitionChanged(nl.gallafen.train.model.Vehicle train, nl.gallafen.train.model.VehicleProperty property, Object newValue) {
        // The event is handed to the executor and is only executed when the listener set is not
        // empty.
        nl.gallafen.train.model.EventExecutor.executeIfNotEmpty(new VehicleDefinitionEvent(this, getEventQueue(), train, property, newValue));
        logger.finer("Train definition changed.");
    }

    @Override
    protected void applyProperty(nl.gallafen.train.model.Configurable2 c, nl.gallafen.train.model.Property property, Object newValue) {
        fireTrainDefinitionChanged((nl.gallafen.train.model.Vehicle) c, (nl.gallafen.train.model.VehicleProperty) property, newValue);
    }

    // region -------------------- DeviceListener    --------------------------------

    public boolean removeDescribed(nl.gallafen.train.model.Described2 v) {
        // The device callbacks cast without a check; anything that is not a Vehicle throws
        // ClassCastException.
        return removeTrain((nl.gallafen.train.model.Vehicle) v);
    }

    public boolean addDescribed(nl.gallafen.train.model.Described2 v) {
        return addTrain((nl.gallafen.train.model.Vehicle) v);
    }

    // endregion

    @Override
    @SuppressWarnings("unchecked")
    protected void replaceItems(Collection entries) {
        addTrains(entries);
    }

    /**
     * Removes all trains and disposes them.
     */
    public void clear() {
        clearAndDispose();
    }

    @Override
    public boolean add(nl.gallafen.train.model.Configurable2 item) {
        return !isFull() && addTrain((nl.gallafen.train.model.Vehicle) item);
    }

    @Override
    public boolean remove(nl.gallafen.train.model.Configurable2 item) {
        return removeTrain((nl.gallafen.train.model.Vehicle) item);
    }
}
