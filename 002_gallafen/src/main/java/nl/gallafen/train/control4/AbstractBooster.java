/*
 * Models a booster as a device accessory. Its settings (options, address, type, limits, relay,
 * feedback) live in the device property store, its live state and limit sit in atomic references,
 * and a few plain settings sit in volatile fields. When the booster has a containing track
 * listener, writes to the state and limit go through that listener. Without one they are stored
 * directly through canSetBoosterState and canSetType, and a stored change is announced to booster
 * listeners on the asynchronous path. Property changes reach applyProperty through both
 * handleEvent and onValueChanged; it forwards a new address to an attached controller before
 * passing the event to the superclass.
 */
package nl.gallafen.train.control4;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import nl.gallafen.train.connection.AddressRange;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.listener.BoosterListener;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.AccessoryProperty;
import nl.gallafen.train.model.AccessoryType;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.BoosterLimits;
import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.model.Enabled;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Listener;
import nl.gallafen.train.model.ObjectType;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.BoosterType;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.util.FlagSet;

public abstract class AbstractBooster extends Device implements Accessory {

    /**
     * Holds the current ControlAction; getAndSet is used on it so each write learns the value it
     * replaced.
     */
    private final AtomicReference state;
    /**
     * Holds the Listener value that getType and setType expose as the booster's limit.
     */
    private final AtomicReference limit;

    /**
     * The accessory type is kept apart from the TYPE property, which holds the booster type.
     */
    private volatile AccessoryType accessoryType = AccessoryType.DEFAULT;

    /** The range of addresses typed in for the booster, or null when none is set. */
    private volatile AddressRange addressRange;

    /** The number of the booster on the decoder list of its interface. */
    private volatile int number;

    /**
     * Null until setOrientation is called; nothing in this class gives it a default.
     */
    private volatile FlagSet orientation;

    /** The items placed on the accessory. */
    private final List<Item> items = new CopyOnWriteArrayList<>();
    
    public AbstractBooster(String key, String name) {
        super(key, name, AccessoryProperty.ACCESSORY_PROPERTY_SET);

        // The constructor seeds options, address, type and limits; RELAY and FEEDBACK are not set
        // here.
        setValue(AccessoryProperty.OPTIONS, optionsRegistry);
        setValue(AccessoryProperty.ADDRESS, Address.DEFAULT_ADDRESS);
        setValue(AccessoryProperty.TYPE, BoosterType.OTHER);
        setValue(AccessoryProperty.LIMITS, BoosterLimits.EMPTY);
        // The references start at ControlAction.UNKNOWN and Listener.EMPTY, so the getters never
        // return null before the first update.
        this.state = new AtomicReference(ControlAction.UNKNOWN);
        this.limit = new AtomicReference(Listener.EMPTY);
    }

    @Override
    public final ObjectType getKind() {
        return ObjectType.BOOSTER;
    }

    @Override
    public final ControlType getControlType() {
        return ControlType.BOOSTERS;
    }

    @Override
    public final ControlType getControl() {
        return getControlType();
    }

    @Override
    public final boolean isReady() {
        // Readiness depends only on whether the stored BoosterType reports isKnown.
        return getBoosterType().isKnown();
    }

    @Override
    public final FlagSet getOptions() {
        return (FlagSet) getValue(AccessoryProperty.OPTIONS, FlagSet.class);
    }

    @Override
    public final void setOptions(final FlagSet value) {
        updateValue(AccessoryProperty.OPTIONS, value);
    }

    /**
     * The checked items of a booster are its options.
     */
    @Override
    public final FlagSet getChecks() {
        return getOptions();
    }

    @Override
    public final void setChecks(final FlagSet checks) {
        setOptions(checks);
    }

    @Override
    public final boolean isOccupied() {
        // Occupancy is read from the address alone: it is true when the stored address reports
        // isEnabled.
        return getAddress().isEnabled();
    }

    /**
     * The interface of a booster is the controller it is attached to.
     */
    @Override
    public final Controller getInterface() {
        return getTrain();
    }

    @Override
    public Address getAddress() {
        return (Address) getValue(AccessoryProperty.ADDRESS, Address.class);
    }

    @Override
    public final void setAddress(final Address value) {
        updateValue(AccessoryProperty.ADDRESS, value);
    }

    /**
     * The route of a booster is the number of its address, as a one-entry list.
     */
    @Override
    public final AddressList getRoute() {
        final Address address = getAddress();
        // For example, an address with number 12 gives a one-entry list holding 12, and a null
        // address gives AddressList.EMPTY.
        return address != null ? AddressList.of(address.getNumber()) : AddressList.EMPTY;
    }

    @Override
    public final void setRoute(final AddressList route) {
        // Only route.getAddress() is kept; a null route resets the address to
        // Address.DEFAULT_ADDRESS.
        setAddress(route != null ? Address.of(route.getAddress()) : Address.DEFAULT_ADDRESS);
    }

    @Override
    public final BoosterType getBoosterType() {
        return (BoosterType) getValue(AccessoryProperty.TYPE, BoosterType.class);
    }

    @Override
    public final void setBoosterType(final BoosterType value) {
        updateValue(AccessoryProperty.TYPE, value);
    }

    /**
     * The label of a booster is its description.
     */
    @Override
    public final void setLabel(final String label) {
        setDescription(label);
    }

    @Override
    public final AddressRange getAddressRange() {
        return addressRange;
    }

    @Override
    public final void setAddressRange(final AddressRange range) {
        addressRange = range;
    }

    @Override
    public final int getNumber() {
        return number;
    }

    @Override
    public final void setNumber(final int value) {
        number = value;
    }

    /**
     * The controller of a booster is the interface it is attached to.
     */
    @Override
    public final Controller getController() {
        return getTrain();
    }

    @Override
    public final void setController(final Controller controller) {
        setTrain(controller);
    }

    @Override
    public final FlagSet getOrientation() {
        return orientation;
    }

    @Override
    public final void setOrientation(final FlagSet value) {
        orientation = value;
    }

    @Override
    public final AccessoryType getAccessoryType() {
        return accessoryType;
    }

    @Override
    public final void setAccessoryType(final AccessoryType value) {
        accessoryType = value;
    }

    @Override
    public final Relay getRelay() {
        return (Relay) getValue(AccessoryProperty.RELAY, Relay.class);
    }

    @Override
    public final void setRelay(final Relay relay) {
        updateValue(AccessoryProperty.RELAY, relay);
    }

    @Override
    public final RailItem getFeedback() {
        return (RailItem) getValue(AccessoryProperty.FEEDBACK, RailItem.class);
    }

    @Override
    public final void setFeedback(final RailItem feedbackItem) {
        updateValue(AccessoryProperty.FEEDBACK, feedbackItem);
    }

    @Override
    public final BoosterLimits getBoosterLimits() {
        return (BoosterLimits) getValue(AccessoryProperty.LIMITS, BoosterLimits.class);
    }

    @Override
    public final void setLimits(final BoosterLimits limits) {
        updateValue(AccessoryProperty.LIMITS, limits);
    }


    @Override
    public final ControlAction getBoosterState() {
        return (ControlAction) state.get();
    }

    @Override
    public final void setBoosterState(final ControlAction state) {
        // The container is cast to TrackListener, so a container of another type throws
        // ClassCastException. Without a container the state is stored at once. With one, a state
        // that is the same reference as the current one is dropped and any other goes to the
        // listener's setState.
        final TrackListener listener = (TrackListener) getContainer();
        if (listener == null) {
            canSetBoosterState(state);
        } else if (getBoosterState() != state) {
            listener.setState(this, state);
        }
    }

    /**
     * Stores the new state and reports whether it differs from the previous one.
     */
    @Override
    public boolean canSetBoosterState(final ControlAction newState) {
        // getAndSet swaps atomically, so concurrent writers each see the value they replaced.
        // newState must not be null because equals is called on it, and this test uses equals
        // whereas setBoosterState compares references.
        final ControlAction oldState = (ControlAction) state.getAndSet(newState);
        final boolean changed = !newState.equals(oldState);
        if (changed) {
            fireStateChanged(oldState);
        }
        return changed;
    }
    
    protected final void fireStateChanged(final ControlAction oldState) {
        // oldState is not passed on; listeners receive only this booster, through the asynchronous
        // path.
        forEachListenerAsync((Consumer<BoosterListener>) (BoosterListener listener) -> listener.onBoosterStateChanged(this));
    }

    
    @Override
    public final Listener getType() {
        return (Listener) limit.get();
    }

    @Override
    public final void setType(final Listener newLimit) {
        // Same routing as setBoosterState, but the skip test uses matches instead of reference
        // comparison.
        final TrackListener listener = (TrackListener) getContainer();
        if (listener == null) {
            canSetType(newLimit);
        } else if (!getType().matches(newLimit)) {
            listener.setListener(this, newLimit);
        }
    }

    /**
     * Stores the new value and reports whether it differs from the previous one.
     */
    @Override
    public final boolean canSetType(final Listener newLimit) {
        // newLimit must not be null since matches is called on it; whether a change is announced
        // depends entirely on what Listener.matches decides.
        final Listener oldType = (Listener) limit.getAndSet(newLimit);
        final boolean changed = !newLimit.matches(oldType);
        if (changed) {
            fireLimitChanged(oldType);
        }
        return changed;
    }

    protected final void fireLimitChanged(final Listener oldLimit) {
        forEachListenerAsync((Consumer<BoosterListener>) (BoosterListener listener) -> listener.onBoosterLimitChanged(this));
    }
    
    protected void applyProperty(final AccessoryProperty property, final Object value) {
        // Only ADDRESS has extra handling: with a controller attached, its setAddress gets the new
        // value. Every property, ADDRESS included, then goes on to super.handleEvent.
        switch (property) {
            case ADDRESS:
                final Controller boosters = getTrain();
                if (boosters != null) {
                    boosters.setAddress(this, (Address) value);
                }
                break;

        }
        super.handleEvent(property, value);
    }

    @Override
    protected void handleEvent(final Enabled property, final Object value) {
        // The cast means only AccessoryProperty values may arrive here; any other Enabled type
        // throws ClassCastException.
        applyProperty((AccessoryProperty) property, value);
    }

    @Override
    protected void onValueChanged(final StateFlags kind, final Object value) {
        // Same routing and cast rule as handleEvent, for changes reported through the value store.
        applyProperty((AccessoryProperty) kind, value);
    }

    /**
     * Called when the layout starts. The booster itself tracks no items, so there is nothing to
     * do by default; subclasses that track items reset them here.
     */
    public void start() {
        // Do nothing by default
    }

    @Override
    public final void addItem(final Item item) {
        // Items are kept in a CopyOnWriteArrayList, so readers iterate a snapshot while each add
        // copies the list.
        items.add(item);
    }

    @Override
    public final void setItem(final Item item) {
        // clear and add are separate writes, so a concurrent reader can see the list empty between
        // them. Afterwards the list holds the given item alone unless another thread added one in
        // between.
        items.clear();
        items.add(item);
    }

    @Override
    public void setListener(final TrackListener newListener) {
        // The container set here is the TrackListener that setBoosterState and setType route their
        // writes through.
        super.setContainer(newListener);
    }

}
