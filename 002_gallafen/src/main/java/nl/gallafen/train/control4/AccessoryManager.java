package nl.gallafen.train.control4;

import java.util.Collection;
import java.util.Comparator;
import java.util.function.Consumer;
import java.util.logging.Logger;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.device.command.AddAccessoryCommand;
import nl.gallafen.train.command.NewReservation;
import nl.gallafen.train.command.RegisterValue;
import nl.gallafen.train.device.command.StateCommand;
import nl.gallafen.train.event.AccessoryListener;
import nl.gallafen.train.model.Register;
import nl.gallafen.train.model.ConfigField;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.CvAction;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.ObjectType;
import nl.gallafen.train.model.Reservation;
import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.decoding.ChangeKind;
import nl.gallafen.train.decoding.ItemType;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;

/**
 * Manages the collection of accessories.
 */
public abstract class AccessoryManager
       extends NamedItemRegistry
       implements SignalListener3 {

    /**
     * The logger.
     */
    private static final Logger logger =
                        Logger.getLogger(AccessoryManager.class.getName());

    /**
     * The initial capacity of the registry.
     */
    private static final int CAPACITY = 256;

    /**
     * The cached aspects.
     */
    private ImmutableList aspects;

    /**
     * The cached turnouts.
     */
    private ImmutableList turnouts;

    /**
     * The cached signals.
     */
    private ImmutableList signals;

    /**
     * The cached relays.
     */
    private ImmutableList relays;

    /**
     * The cached lights.
     */
    private ImmutableList lights;

    /**
     * The cached sounds.
     */
    private ImmutableList sounds;

    /**
     * The cached decouplers.
     */
    private ImmutableList decouplers;

    /**
     * The cached crossings.
     */
    private ImmutableList crossings;

    /**
     * The cached turntables.
     */
    private ImmutableList turntables;

    /**
     * The cached transfer tables.
     */
    private ImmutableList transferTables;

    /**
     * The cached shift tables.
     */
    private ImmutableList shiftTables;

    /**
     * Clears the cached list for the type of the changed item,
     * or all cached lists if the type is not known.
     *
     * @param item The changed item or {@code null}.
     *
     * @see NamedItemRegistry#onItemsChanged(Configurable)
     */
    @Override
    protected final void onItemsChanged(Configurable item) {
        onItemsChanged(item instanceof TrackElement ? (TrackElement) item : null);
    }

    protected final void onItemsChanged(TrackElement item) {
        // The registry handles the change first, so the cached lists below are cleared only after
        // that handling.
        super.onItemsChanged(item);
        // A null item counts as UNKNOWN, which falls to the default branch and clears every cached
        // list.
        ElementType type =
            (item != null) ? item.getMeasurementType() : ElementType.UNKNOWN;

        switch (type) {
            case ASPECT:
                this.aspects = null;
                return;

            case TURNOUT:
                this.turnouts = null;
                return;

            case SIGNAL:
                this.signals = null;
                return;

            case RELAY:
                this.relays = null;
                return;

            case LIGHT:
                this.lights = null;
                return;

            case SOUND:
                this.sounds = null;
                return;

            case DECOUPLER:
                this.decouplers = null;
                return;

            case CROSSING:
                this.crossings = null;
                return;

            case TURNTABLE:
               this.turntables = null;
               return;

            case TRANSFER_TABLE:
                this.transferTables = null;
                return;

            case SHIFT_TABLE:
                this.shiftTables = null;
                return;

            // Any type without its own list clears all caches, because it is unknown which lists
            // the change may affect.
            default:
                this.aspects = null;
                this.turnouts = null;
                this.signals = null;
                this.relays = null;
                this.lights = null;
                this.sounds = null;
                this.decouplers = null;
                this.crossings = null;
                this.turntables = null;
                this.transferTables = null;
                this.shiftTables = null;
        }
    }

    /**
     * Constructor.
     *
     * @param store The contexts.
     */
    protected AccessoryManager(ContextProvider store) {
        super(store, CAPACITY);
    }

    /**
     * Returns the collection type.
     *
     * @return {@link ObjectType#ACCESSORY}.
     */
    public final ObjectType getFirst() {
        return ObjectType.ACCESSORY;
    }

    /**
     * Returns the item type.
     *
     * @return {@link ItemType#ACCESSORY}.
     */
    protected final ItemType getItemType() {
        return ItemType.ACCESSORY;
    }

    /**
     * Composites an immutable list of elements with the given type.
     *
     * @param type
     *            The type.
     * @param capacity
     *            The capacity.
     *
     * @return The immutable list.
     */
    private ImmutableList createList(ElementType type, int capacity) {
        // Builds the list from a fresh snapshot of the registry, so a cleared cache shows the
        // current contents on its next read.
        ImmutableList values = this.toList();
        // The capacity is only a size hint, capped at the registry size; for example, 3 items with
        // a hint of 20 reserve 3 slots, and more matches still fit.
        ObjectList valid = ObjectList.withCapacity(Math.min(values.size(), capacity));
        values.forEach((Consumer<TrackElement>) accessory -> {
            if (accessory.getMeasurementType() == type) {
                valid.add(accessory);
            }
        });

        return valid.toList();
    }

    /**
     * Returns an immutable list of the aspects.
     *
     * @return The aspect list.
     */
    public final synchronized ImmutableList getAspects() {
        // The list is built lazily and kept until onItemsChanged clears it; synchronized stops two
        // threads from building it at once.
        if (this.aspects == null) {
            this.aspects = createList(ElementType.ASPECT, 10);
        }

        return this.aspects;
    }

    /**
     * Returns an immutable list of the turnouts.
     *
     * @return The turnout list.
     */
    public final synchronized ImmutableList getTurnouts() {
        if (this.turnouts == null) {
            this.turnouts = createList(ElementType.TURNOUT, 20);
        }

        return this.turnouts;
    }

    /**
     * Returns an immutable list of the signals.
     *
     * @return The signal list.
     */
    public final synchronized ImmutableList getSignals() {
        if (this.signals == null) {
            this.signals = createList(ElementType.SIGNAL, 20);
        }

        return this.signals;
    }

    /**
     * Returns an immutable list of the decouplers.
     *
     * @return The decoupler list.
     */
    public final synchronized ImmutableList getDecouplers() {
        if (this.decouplers == null) {
            this.decouplers = createList(ElementType.DECOUPLER, 10);
        }

        return this.decouplers;
    }

    /**
     * Returns an immutable list of the relays.
     *
     * @return The relay list.
     */
    public final synchronized ImmutableList getRelays() {
        if (this.relays == null) {
            this.relays = createList(ElementType.RELAY, 10);
        }

        return this.relays;
    }

    /**
     * Returns an immutable list of the lights.
     *
     * @return The light list.
     */
    public final synchronized ImmutableList getLights() {
        if (this.lights == null) {
            this.lights = createList(ElementType.LIGHT, 10);
        }

        return this.lights;
    }

    /**
     * Returns an immutable list of the sounds.
     *
     * @return The sound list.
     */
    public final synchronized ImmutableList getSounds() {
        if (this.sounds == null) {
            this.sounds = createList(ElementType.SOUND, 10);
        }

        return this.sounds;
    }

    /**
     * Returns an immutable list of the crossings.
     *
     * @return The list of crossings.
     */
    public final synchronized ImmutableList getCrossings() {
        if (this.crossings == null) {
            this.crossings = createList(ElementType.CROSSING, 4);
        }

        return this.crossings;
    }

    /**
     * Returns an immutable list of the turntables.
     *
     * @return The list of turntables.
     */
    public final synchronized ImmutableList getTurntables() {
        if (this.turntables == null) {
            this.turntables = createList(ElementType.TURNTABLE, 2);
        }

        return this.turntables;
    }

    /**
     * Returns an immutable list of the transfer tables.
     *
     * @return The list of transfer tables.
     */
    public final synchronized ImmutableList getTransferTables() {
        if (this.transferTables == null) {
            this.transferTables = createList(ElementType.TRANSFER_TABLE, 2);
        }

        return this.transferTables;
    }

    /**
     * Returns an immutable list of the shift tables.
     *
     * @return The list of shift tables.
     */
    public final synchronized ImmutableList getShiftTables() {
        if (this.shiftTables == null) {
            this.shiftTables = createList(ElementType.SHIFT_TABLE, 2);
        }

        return this.shiftTables;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void refreshAll() {
        // Drains every item and adds it back, so ownership is reapplied and rejects are reinserted
        // before listeners are told.
        this.addAll(this.takeAll());
        this.notifyChanged();
    }

    /**
     * Drains every item and disposes it, then tells the listeners.
     */
    @Override
    public final void clear() {
        this.addAll((Iterable) this.takeAll());
        this.notifyChanged();
    }

    /**
     * Adds a single accessory.
     * An accessory that is not added is only detached.
     *
     * @param value The accessory.
     *
     * @return whether the accessory was added.
     *
     * @see AccessoryListener#onAccessoryAdded(AccessoryManager, TrackElement)
     *
     * @see #addAll(Collection)
     * @see #removeAccessory(TrackElement)
     */
    public final boolean addAccessory(TrackElement value) {
        boolean result = false;

        // Inserting and setting the owner happen under the lock, but listeners are notified
        // outside it so their callbacks do not run while the lock is held.
        synchronized (this) {
            result = insertItem(value);

            if (result) {
                value.setContainer(this);
            }
        }

        if (result) {
            notifyAccessoryAdded(value);
        } else {
            // A rejected accessory is only detached; no removal is announced, as it was never in
            // the registry.
            value.setContainer(null);
        }

        return result;
    }

    /**
     * Removes a single accessory.
     *
     * @param value The accessory.
     *
     * @return whether the given accessory was the one removed.
     *
     * @see AccessoryListener#onAccessoryRemoved(AccessoryManager, TrackElement)
     *
     * @see #addAccessory(TrackElement)
     */
    public final boolean removeAccessory(TrackElement value) {
        TrackElement action;

        synchronized (this) {
            // Removal goes by name, so a different element with the same name may be removed
            // instead of the one given.
            action = (TrackElement) this.removeByName(value.getName());
        }

        if (action != null) {
            // Listeners receive the element actually removed; the return value tells whether it
            // was the one given.
            notifyAccessoryRemoved(action);
        }

        return action == value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final ImmutableList addAll(Collection values) {
        ObjectList duplicates = ObjectList.create();
        ImmutableList existing;

        synchronized (this) {
            // The current contents are drained first, so the new values win any name clash with
            // items already present.
            existing = this.takeAll();
            values.forEach((Consumer<TrackElement>) value -> {
                if (insertItem(value)) {
                    value.setContainer(this);
                } else {
                    duplicates.add(value);
                }
            });

            // Old items whose names are now taken are kept here, so they can be added back after
            // the lock is released.
            existing = this.excludeContained(existing);
        }

        // Rejected values and displaced old items are disposed outside the lock.
        this.addAll((Iterable) duplicates);
        this.addAll((Iterable) existing);
        this.notifyChanged();

        return duplicates.toList();
    }

    /**
     * Sorts the accessories and notifies the listeners:
     * {@link AccessoryListener#onAccessoriesChanged(AccessoryManager) }.
     *
     * @param comparator The comparator.
     */
    public final void sort(Comparator comparator) {
        this.sortItems(comparator);
        this.notifyChanged();
    }

    /**
     * Notifies the listeners that the accessories have been changed:
     * {@link AccessoryListener#onAccessoriesChanged(AccessoryManager)}.
     *
     * @see #notifyChanged()
     *
     */
    public final void refresh() {
        this.notifyChanged();
    }

    /**
     * {@inheritDoc}
     *
     * @param value  The accessory.
     * @param target The state or the aspect.
     */
    @Override
    public final void onStateChanging(TrackElement value, State target) {
        // Elements that do not claim the target state are ignored, so neither the controller nor
        // clients see the change.
        if (!value.setCurrentState(target)) {
            return;
        }

        Controller controller = value.getTrain();

        if (controller != null) {
            controller.applyStarts(value);
        }

        InfoServer infoServer = this.getCarSettings();
        // Dispatch is skipped when there are no connected clients.
        if ((infoServer != null) && (infoServer.hasConnections())) {
            infoServer.getDispatcher()
                      .sendAccessoryState(
                    value, ChangeKind.STATE_CHANGING, target);
        }
    }

    /**
     * {@inheritDoc}
     *
     * @param value  The accessory.
     * @param target The state or the aspect.
     *
     */
    @Override
    public final void onIntermediateStateChange(
            TrackElement value, State target)
    {
        // Only states the element enters count as intermediate changes.
        if (!value.setLastState(target)) {
            return;
        }

        Controller controller = value.getTrain();

        if (controller != null) {
            controller.applyStarts(value);
        }

        InfoServer infoServer = this.getCarSettings();
        if ((infoServer != null) && (infoServer.hasConnections())) {
            infoServer.getDispatcher()
                      .sendAccessoryState(
                    value, ChangeKind.INTERMEDIATE_STATE_CHANGE, target);
        }
    }

    /**
     * {@inheritDoc}
     *
     * @param value The accessory.
     * @param target The state or the aspect.
     * @param delay The delay in milliseconds.
     */
    @Override
    public final void scheduleStateChange(
            TrackElement value, State target, int delay)
    {
        // With no positive delay or no scheduler, the final change is applied at once and no
        // changing notice is sent.
        if (delay > 0) {
            Scheduler scheduler = this.getTrack();

            if (scheduler != null) {
                // A changing notice is sent only when the target differs from the end state; the
                // changed notice still follows after the delay.
                if (!value.getEnd().equals(target)) {
                    onStateChanging(value, target);
                }

                scheduler.scheduleOnce(() -> {
                    onStateChanged(value, target);
                }, delay);

                return;
            }
        }

        onStateChanged(value, target);
    }

    /**
     * {@inheritDoc}
     *
     * @param value  The accessory.
     * @param target The state or the aspect.
     *
     */
    @Override
    public final void onStateChanged(TrackElement value, State target) {
        // Only exit states finish a change; other targets produce no notification.
        if (!value.setState(target)) {
            return;
        }

        Controller controller = value.getTrain();

        if (controller != null) {
            controller.applyEnds(value);
        }

        InfoServer infoServer = this.getCarSettings();
        if ((infoServer != null) && (infoServer.hasConnections())) {
            infoServer.getDispatcher()
                      .sendAccessoryState(
                    value, ChangeKind.STATE_CHANGED, target);
        }
    }

    /**
     * Applies a reservation change to an accessory.
     *
     * @param value    The accessory.
     * @param target   The new reservation.
     * @param reserved The reservation to check.
     *
     * @return Whether the reservation was changed.
     *
     */
    @Override
    public final boolean onReservationChanged(
            TrackElement value, Reservation target, Reservation reserved)
    {
        if (!value.applyReservation(target, reserved)) {
            return false;
        }

        InfoServer infoServer = this.getCarSettings();
        if ((infoServer != null) && (infoServer.hasConnections())) {
            infoServer.getDispatcher()
                      .sendAccessoryReservation(value, ChangeKind.RESERVATION_CHANGED, target);
        }

        return true;
    }

    /**
     * Publishes a new state for the accessory.
     *
     * @param value  The accessory.
     * @param target The state or the aspect.
     * @param cv     The CV.
     *
     * @see #onStateChanged(TrackElement, State)
     */
    public final void onStateRequest(
            TrackElement value, State target, int cv)
    {
        ClientHandler remote = this.getTrainSettings();

        // A client handler, when present, receives the request in place of local handling.
        if (remote != null) {
            remote.getDispatcher().sendAccessoryStateTimed(value, target, cv);
        } else {
            // needsUpdate is called only here in this method; when it returns false, the controller is
            // skipped and the change is published straight away.
            Controller controller =
                    value.needsUpdate(target) ?
                            value.getTrain() : null;

            if ((controller != null) &&
                controller.supports(ControlType.ACCESSORIES))
            {
                controller.send(new StateCommand(value, target, cv));
            } else {
                // With no capable controller, the new state is taken as reached at once.
                this.onStateChanged(value, target);
            }
        }
    }

    /**
     *
     * @param value    The accessory.
     * @param target   The target reservation.
     * @param reserved The reservation to check.
     *
     * @return Whether it is allowed.
     *
     * @see #onReservationChanged(TrackElement, Reservation, Reservation)
     */
    @Override
    public final boolean isAllowed(
            TrackElement value, Reservation target, Reservation reserved)
    {
        ClientHandler clientHandler = this.getTrainSettings();

        if (clientHandler != null) {
            clientHandler.getDispatcher().sendAccessoryReserve(value, target);
            // Forwarded requests always count as allowed, and the local reservation is never
            // updated.
            return true;
        }

        Controller controller = value.getTrain();

        if ((controller != null) &&
            controller.supports(ControlType.ACCESSORIES))
        {
            // The controller command is sent before the overlap check, so it is submitted even
            // when the result is false.
            controller.send(new NewReservation(value, target));
        }

        return onReservationChanged(value, target, reserved);
    }

    /**
     *
     * @param value      The accessory.
     * @param controller The control interface.
     * @param cv         The CV.
     * @param state      The state.
     * @param action     The action.
     *
     * @see RegisterValue#RegisterValue(TrackElement, Identifier, Register, CvAction)
     */
    @Override
    public final void onSignalChange(
            TrackElement value, Controller controller,
            Identifier cv, Register state, CvAction action)
    {
        ClientHandler clientHandler = this.getTrainSettings();

        if (clientHandler != null) {
            clientHandler.getDispatcher()
                         .sendAccessoryConfiguration(value, controller, cv, state, action);
        } else if (controller.supports(ControlType.ACCESSORIES)) {
            controller.send(
                new RegisterValue(value, cv, state, action));
        }
    }

    /**
     * Notifies the accessory listeners
     * and the information listeners about the addition of a single accessory.
     *
     * @param value The accessory.
     *
     * @see AddAccessoryCommand#AddAccessoryCommand(TrackElement)
     *
     * @see AccessoryListener#onAccessoryAdded(AccessoryManager, TrackElement)
     */
    protected final void notifyAccessoryAdded(TrackElement value) {
        this.forEachListener(
            (Consumer<AccessoryListener>) l -> l.onAccessoryAdded(this, value));

        logger.finer(
            "Accessory added.");

        InfoServer infoServer = this.getCarSettings();
        if ((infoServer != null) && (infoServer.hasConnections())) {
            infoServer.getDispatcher().sendObjectAdd(getItemType(), value);
        }

        // Hardware setup happens only without a client handler; this method reads the controller
        // setting from getSettings, unlike the other methods.
        if (this.getTrainSettings() == null) {
            Controller controller = value.getTrain();

            if ((controller != null) &&
                controller.getSettings2().isSupported(ControlType.ACCESSORIES))
            {
                controller.send(new AddAccessoryCommand(value));
            }
        }
    }

    /**
     * Notifies the accessory listeners
     * and the information listeners about the removal of a single accessory.
     *
     * @param value The accessory
     *
     * @see AccessoryListener#onAccessoryRemoved(AccessoryManager, TrackElement)
     */
    protected final void notifyAccessoryRemoved(TrackElement value) {
        // The element is detached before listeners run, so listeners see it already detached.
        value.setContainer(null);
        this.forEachListener(
            (Consumer<AccessoryListener>) l -> l.onAccessoryRemoved(this, value));

        logger.finer(
            "Accessory removed.");

        InfoServer infoServer = this.getCarSettings();
        if ((infoServer != null) && (infoServer.hasConnections())) {
            infoServer.getDispatcher().sendObjectRemove(getItemType(), value);
        }
    }

    /**
     * Notifies the accessory listeners
     * and the information listeners about the change of the accessory list.
     *
     * @see AccessoryListener#onAccessoriesChanged(AccessoryManager)
     */
    protected final void notifyChanged() {
        this.forEachListener(
            (Consumer<AccessoryListener>) l -> l.onAccessoriesChanged(this));

        logger.finer(
            "Accessories changed.");

        InfoServer infoServer = this.getCarSettings();
        if ((infoServer != null) && (infoServer.hasConnections())) {
            infoServer.getDispatcher().sendSelection(getItemType(), this);
        }
    }

    /**
     * Notifies the accessory listeners
     * that the control interfaces for the modules have been changed.
     *
     * @see AccessoryListener#onModuleControlsChanged(AccessoryManager)
     */
    protected final void notifyModuleControlsChanged() {
        this.forEachListener(
            (Consumer<AccessoryListener>) l -> l.onModuleControlsChanged(this));

        logger.finer(
            "Module controls changed.");
    }

    /**
     * Notifies the listeners of changed values and updates the range
     * of the accessories at the CV.
     *
     * @param controller The control interface.
     * @param cv         The CV.
     * @param address    The address in the CV.
     * @param data       The value at the address.
     *
     * @see TrackElement#notifyRange(int, int)
     * @see AccessoryStore#size()
     *
     * @see AccessoryListener#onValuesChanged(Controller, int, int, int)
     */
    @Override
    public final void valuesChanged(
            Controller controller, int cv,
            int address, int data)
    {
        this.forEachListener(
            (Consumer<AccessoryListener>) l ->
                    l.onValuesChanged(controller, cv, address, data));

        InfoServer infoServer = this.getCarSettings();
        if ((infoServer != null) && (infoServer.hasConnections())) {
            infoServer.getDispatcher()
                      .sendConfigured(getItemType(), controller, cv, address, data);
        }

        // Only positive CVs update ranges; the store count is subtracted to find the set of
        // accessories, for example CV 12 with a count of 8 selects set 4.
        if (cv > 0) {
            AccessoryStore accessories = controller.getLayout();
            accessories.getSetFor((cv - accessories.size()), AccessoryColor.BOTH)
                       .forEach((Consumer<TrackElement>) accessory ->
                               accessory.notifyRange(address, data));
        }
    }

    @Override
    protected final void setAttribute(
            Configurable item, StateFlags attribute, Object value)
    {
        notifyDefinitionChanged((TrackElement) item, (ConfigField) attribute, value);
    }

    /**
     * Notifies the listeners for the definition change of an accessory.
     *
     * @param value The accessory.
     * @param field The field.
     * @param data  The data.
     *
     * @see AccessoryListener#onDefinitionChanged(AccessoryManager, TrackElement, ConfigField, Object)
     */
    protected final void notifyDefinitionChanged(
            TrackElement value, ConfigField field, Object data)
    {
        // Uses forEachListenerAsync, not forEachListener, just as notifyStateChanged does in
        // StationManager.
        this.forEachListenerAsync(
            (Consumer<AccessoryListener>) l ->
                    l.onDefinitionChanged(this, value, field, data));

        logger.finer(
            "Accessory definition changed.");
    }

    /**
     * {@inheritDoc}
     *
     * @return "Accessories".
     */
    public final String toString() {
        return "Accessories";
    }

}
