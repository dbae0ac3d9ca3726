package nl.gallafen.train.control4;

import java.util.Collection;
import java.util.Comparator;
import java.util.function.Consumer;
import java.util.logging.Logger;

import nl.gallafen.train.events.ConsistListener;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.ObjectType;
import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.StationField;
import nl.gallafen.train.model.StationState2;
import nl.gallafen.train.model.StationType;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.decoding.ChangeKind;
import nl.gallafen.train.decoding.ItemType;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.ResourceItem;

/**
 * The manager for stations.
 *
 * @see #refreshAll()
 * @see #createStation(String, String, StationType)
 * @see #addStation(StationData)
 * @see #removeStation(StationData)
 *
 * @see #filter(Collection)
 * @see #sort(Comparator)
 *
 */
public class StationManager
       extends NamedItemRegistry
       implements SegmentListener {

    /**
     * The logger.
     */
    private static final Logger logger =
            Logger.getLogger(StationManager.class.getName());

    /**
     * Constructor.
     *
     * @param context The context.
     */
    public StationManager(ContextProvider context) {
        super(context);
    }

    /**
     * Returns the manager type.
     *
     * @return {@link ObjectType#STATION}.
     */
    public final ObjectType getFirst() {
        return ObjectType.STATION;
    }

    /**
     * Returns the item type.
     *
     * @return {@link ItemType#STATION}.
     */
    protected final ItemType getItemType() {
        return ItemType.STATION;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void clear() {
        // The drained stations are disposed before the single reset notice is sent.
        this.addAll(this.takeAll());
        this.notifyStationsChanged();
    }

    /**
     * Adds a new station.
     *
     * @param station The station.
     *
     * @return {@code true} if the station is added; {@code false} otherwise.
     *
     * @see #removeStation(StationData)
     *
     * @see #filter(Collection)
     *
     * @see #notifyStationAdded(StationData)
     */
    public final boolean addStation(StationData station) {
        boolean result = false;

        // The station is inserted and owned under the lock; notification happens outside it.
        // Unlike accessories, a rejected station is not reported.
        synchronized (this) {
            result = insertItem(station);

            if (result) {
                station.setStationData(this);
            }
        }

        if (result) {
            notifyStationAdded(station);
        }

        return result;
    }

    /**
     * Removes a station and notifies listeners through
     * {@link #notifyStationRemoved(StationData)}. The removed station
     * is disposed.
     *
     * @param station The station.
     *
     * @return {@code true} if the given station has been removed;
     *         {@code false} otherwise.
     *
     * @see #addStation(StationData)
     *
     * @see #notifyStationRemoved(StationData)
     */
    public final boolean removeStation(StationData station) {
        StationData abandoned;

        synchronized (this) {
            // Removes by name, so another station with the same name may be removed; only that
            // station is disposed.
            abandoned = (StationData) this.removeByName(station.getName());
        }

        if (abandoned != null) {
            abandoned.dispose();
            // Listeners receive the removed station, even when it is not the given one.
            notifyStationRemoved(abandoned);
        }

        // Returns true only when the removed station is the very one passed in.
        return abandoned == station;
    }

    /**
     * Adds several stations.
     *
     * @param stations The stations.
     *
     * @return The stations that are rejected.
     *
     * @see #addStation(StationData)
     */
    public final ImmutableList filter(Collection stations) {
        ObjectList rejected = ObjectList.create();
        ImmutableList excluded;

        synchronized (this) {
            // Drains the current stations so that the incoming ones take their names first.
            excluded = this.takeAll();
            stations.forEach((Consumer<StationData>) value -> {
                if (insertItem(value)) {
                    value.setStationData(this);
                } else {
                    rejected.add(value);
                }
            });

            // Keeps the old stations whose names were not taken again; they are disposed after the
            // lock is released.
            excluded = this.excludeContained(excluded);
        }

        // Rejected and displaced stations are disposed outside the lock, without a notice of
        // their own.
        this.addAll(rejected);
        this.addAll((Iterable) excluded);
        notifyStationsChanged();

        return rejected.toList();
    }

    /**
     * Sorts the stations.
     *
     * @param comparator The comparator.
     *
     * @see #sortItems(Comparator)
     *
     * @see #notifyStationsChanged()
     */
    public final void sort(Comparator comparator) {
        this.sortItems(comparator);
        this.notifyStationsChanged();
    }

    /**
     * {@inheritDoc}
     *
     * @param id   The ID.
     * @param name The name.
     * @param type The type.
     *
     * @return The new station.
     *
     */
    @Override
    public StationData createStation(
            String id, String name, StationType type)
    {
        return new Station2(id, name, type);
    }

    /**
     * Sets the station state.
     *
     * @param value    The station.
     * @param newState The new state.
     *
     * @see #onSegmentChanged(StationData, StationState2)
     *
     * @see #getTrainSettings()
     */
    public final void applyRule(StationData value, StationState2 newState) {
        ClientHandler clientHandler = this.getTrainSettings();
        // A client handler sends the request on by station name, and the local state is left
        // unchanged.
        if (clientHandler != null) {
            clientHandler.getDispatcher()
                         .sendNamedValue(
                    getItemType(), value.getName(), ChangeKind.SET_STATE, newState);
        } else {
            this.onSegmentChanged(value, newState);
        }
    }

    /**
     * Sets the station state.
     *
     *
     * @param value    The station.
     * @param newState The new state.
     *
     * @see #notifyStateChanged(StationData)
     *
     * @see InfoServer#getDispatcher()
     * @see InfoServer#hasConnections()
     */
    @Override
    public final void onSegmentChanged(StationData value, StationState2 newState) {
        // Listeners and clients hear about the change only when the station accepts the new state.
        if (value.acceptsRule(newState)) {
            this.notifyStateChanged(value);

            InfoServer remote = this.getCarSettings();
            if ((remote != null) && (remote.hasConnections())) {
                remote.getDispatcher()
                      .sendNamedValue(
                    getItemType(), value.getName(), ChangeKind.STATE_CHANGED, newState);
            }
        }
    }

    /**
     * Notifies the station listeners and the information service.
     *
     * @param value The station.
     *
     * @see ConsistListener#onConsistAttach(StationManager, StationData)
     *
     * @see InfoServer#getDispatcher()
     */
    protected final void notifyStationAdded(StationData value) {
        this.forEachListener(
            (Consumer<ConsistListener>) l -> l.onConsistAttach(this, value));

        logger.finer(
            "Station added.");

        InfoServer infoServer = this.getCarSettings();
        if ((infoServer != null) && (infoServer.hasConnections())) {
            infoServer.getDispatcher()
                      .sendObjectAdd(
                    getItemType(), value);
        }
    }

    /**
     * Notifies the station listeners and the information service.
     *
     * @param value The station.
     *
     * @see ConsistListener#onConsistDetach(StationManager, StationData)
     *
     * @see InfoServer#getDispatcher()
     */
    protected final void notifyStationRemoved(StationData value) {
        this.forEachListener(
            (Consumer<ConsistListener>) l -> l.onConsistDetach(this, value));

        logger.finer(
            "Station removed.");

        InfoServer infoServer = this.getCarSettings();
        if ((infoServer != null) && (infoServer.hasConnections())) {
            infoServer.getDispatcher()
                      .sendObjectRemove(
                    this.getItemType(), value);
        }
    }

    /**
     * Notifies all registered listeners that the stations have been changed.
     *
     * @see ConsistListener#onConsistReset(StationManager)
     *
     * @see InfoServer#getDispatcher()
     */
    protected final void notifyStationsChanged() {
        this.forEachListener(
            (Consumer<ConsistListener>) l -> l.onConsistReset(this));

        logger.finer(
            "Stations changed.");

        InfoServer infoServer = this.getCarSettings();
        if ((infoServer != null) && (infoServer.hasConnections())) {
            infoServer.getDispatcher()
                      .sendSelection(this.getItemType(), this);
        }
    }

    /**
     * Notifies the listeners for the state change of a station.
     *
     * @param value The station.
     *
     * @see ConsistListener#onConsistChange(StationManager, StationData)
     */
    protected final void notifyStateChanged(StationData value) {
        this.forEachListenerAsync(
            (Consumer<ConsistListener>) l -> l.onConsistChange(this, value));

        logger.finer(
            "Station state changed.");
    }

    /**
     * Notifies the listeners for the definition change of a station.
     *
     * @param value The station.
     * @param field The field.
     * @param data  The data.
     *
     * @see ConsistListener#onConsistEvent(StationManager, StationData, StationField, Object)
     */
    protected final void notifyDefinitionChanged(
            StationData value, StationField field, Object data)
    {
        this.forEachListenerAsync(
            (Consumer<ConsistListener>) l ->
                    l.onConsistEvent(this, value, field, data));

        logger.finer(
            "Station definition changed.");
    }

    /**
     * The string representation.
     *
     * @return "Stations".
     */
    @Override
    public final String toString() {
        return "Stations";
    }

    /**
     * A changed station field is reported as a definition change.
     */
    @Override
    protected void setAttribute(Configurable item, StateFlags field, Object data) {
        this.notifyDefinitionChanged((StationData) item, (StationField) field, data);
    }

    @Override
    public boolean add(ResourceItem item) {
        // On a client the new item goes to the server, which adds it and sends it back.
        return isReady() ? addItem((Configurable) item) : addStation((StationData) item);
    }

    /**
     * A station the server sends to a client is added as on the server, so the client's windows hear of it.
     */
    @Override
    public void insert(ResourceItem item) {
        addStation((StationData) item);
    }

    @Override
    public boolean remove(ResourceItem item) {
        return sendRemoval((Configurable) item) || removeStation((StationData) item);
    }

}
