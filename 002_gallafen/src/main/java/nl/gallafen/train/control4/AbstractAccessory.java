/*
 * Keeps an accessory's settings in the inherited field store under ConfigField keys, and its
 * runtime data in atomic fields: the current state, the last state, the pending reservation and a
 * count of applied states. State and reservation changes go to the container, cast to
 * SignalListener3, when one is set; otherwise they are applied here directly. Reservation updates
 * run in retry loops that read the reservation, derive a new one and hand both to
 * requestReservation, whose compare-and-set in applyReservation fails if another thread changed it
 * in between. Changes are announced to TimetableListener instances through forEachListener.
 */
package nl.gallafen.train.control4;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.events.TimetableListener;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.AccessoryMode;
import nl.gallafen.train.model.Register;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.ConfigField;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.CvAction;
import nl.gallafen.train.model.Enabled;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.FeedbackMode;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.ObjectType;
import nl.gallafen.train.model.ParameterList;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Reservation;
import nl.gallafen.train.model.RouteHolder;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.decoder.Accessory;
import nl.gallafen.train.util.Grouping;
import nl.gallafen.util.FlagSet;

/**
 * Base class for accessories
 *
 */
public abstract class AbstractAccessory extends Device implements TrackElement, RouteHolder {

    // Static constants and variables --------------------------------------------------------------

    private static final Logger LOGGER = Logger.getLogger(AbstractAccessory.class.getName());

    // Instance variables --------------------------------------------------------------------------

    /** The number of applied state changes */
    private final AtomicInteger changeCount;
    /** The last state of the accessory */
    private final AtomicReference lastState;
    /** The current state of the accessory */
    private final AtomicReference currentState;
    /** The pending reservation of the accessory */
    private final AtomicReference pendingState;


    // Public constructors -------------------------------------------------------------------------

    /**
     * Constructs an instance of this device
     * @param name        the name of this device
     * @param description descriptive text for this device
     * @param state       the initial state of the accessory
     * @param devices     the output device
     */
    protected AbstractAccessory(String name, String description, State state, FeedbackMode devices) {
        super(name, description, ConfigField.GROUP);
        setValue(ConfigField.OPTIONS, defaultOptions);
        // The default of -1 puts the accessory on the controller's switch time from the start, and
        // the state delay of 0 passes no delay when scheduling.
        assignInt(ConfigField.SWITCH_TIME, -1);
        assignInt(ConfigField.STATE_DELAY, 0);
        setValue(ConfigField.OUTPUT_DEVICE, devices);
        setValue(ConfigField.PROTOCOL, Accessory.DEFAULT);
        setValue(ConfigField.CONFIGURATION, ParameterList.DEFAULT);
        setValue(ConfigField.INITIAL_STATE, state);

        // Current and last state both start at the initial state, so the equality checks in the
        // set methods compare against a real value from the first call. A zero count makes
        // needsUpdate ask for the first state even if it equals the current one.
        changeCount = new AtomicInteger();
        lastState = new AtomicReference(state);
        currentState = new AtomicReference(state);
        // Starting at Reservation.NONE means isOccupied is false until a route reserves the
        // accessory.
        pendingState = new AtomicReference(Reservation.NONE);
    }

    @Override
    public final ObjectType getKind() {
        return ObjectType.ACCESSORY;
    }

    @Override
    public final ControlType getControlType() {
        return ControlType.ACCESSORIES;
    }

    @Override
    public final ControlType getControl() {
        return getControlType();
    }

    @Override
    public final Address3 getAddresses() {
        // Callers in this class treat a null result as no address set.
        return (Address3) getValue((StateFlags) ConfigField.ADDRESS, Address3.class);
    }


    /**
     * The address of the accessory as an address list, which the address column of a table reads.
     */
    @Override
    public final AddressList getRoute() {
        final Address3 address = getAddresses();
        // Only the number of the first address goes into the list; with no address the route is
        // null rather than an empty list.
        return address == null ? null : AddressList.of(address.getNumber());
    }

    @Override
    public final void setRoute(AddressList route) {
        // A null route clears the address. Otherwise the list's address is wrapped as an Address3
        // and stored through setAddress.
        setAddress(route == null ? null : Address3.of(route.getAddress()));
    }

    /**
     * An accessory is occupied while a route has it reserved.
     */
    @Override
    public final boolean isOccupied() {
        // Compared by reference, so any reservation object other than the NONE instance counts as
        // occupied.
        return getReservation() != Reservation.NONE;
    }

    @Override
    public final void setAddress(Address3 address) {
        updateValue(ConfigField.ADDRESS, address);
    }

    @Override
    public final boolean isEnabledFlag() {
        // Enabled follows the active flag of the output device, not a field of this accessory.
        return getOutputDevice().isActive();
    }

    @Override
    public final boolean isFree() {
        // Free only when both no protocol is set and no address is stored; either one makes the
        // accessory taken.
        return !getProtocol().isSet() && getAddresses() == null;
    }

    @Override
    public final Address getAddressValue() {
        Address3 a = getAddresses();
        // Returns the ZERO_NONE address instead of null when no address is stored.
        return (a != null ? a.getAddress() : Address.ZERO_NONE);
    }

    @Override
    public final Grouping getGrouping() {
        // Groups the accessory by the address of its output device.
        return getOutputDevice().getAddress();
    }

    /**
     * Both handleEvent and onValueChanged end up here, so an address or output device change
     * reaches the controller from getTrain, when there is one, whichever path stored it. The value
     * must be an Address3 or a FeedbackMode for those two fields, as it is cast without a check.
     */
    protected void onFieldChanged(ConfigField field, Object value) {
        switch (field) {
        case ADDRESS:
            // The handler variable is in scope for the whole switch block, so the OUTPUT_DEVICE
            // case below assigns it again instead of declaring it.
            Controller handler = getTrain();
            if (handler != null) {
                handler.setElementDetail(this, (Address3) value);
            }
            break;
        case OUTPUT_DEVICE:
            handler = getTrain();
            if (handler != null) {
                handler.setElementPart(this, (FeedbackMode) value);
            }
            break;
        }
        // Every field, including the two handled above, is then passed to the superclass's
        // handleEvent.
        super.handleEvent(field, value);
    }

    @Override
    public final FlagSet getOptions() {
        return (FlagSet) getValue((StateFlags) ConfigField.OPTIONS, FlagSet.class);
    }

    @Override
    public final void setOptions(FlagSet options) {
        setValue(ConfigField.OPTIONS, options);
    }

    /**
     * @return true when the mode is among the options
     */
    public final boolean hasMode(AccessoryMode mode) {
        // Looks the mode up in the options FlagSet, so a mode counts only while its flag is in the
        // stored options.
        return getOptions().hasFlag(mode);
    }

    @Override
    public boolean isRestricted(State requested) {
        // Base rule: no requested state is restricted; subclasses can override this.
        return false;
    }

    @Override
    public boolean acceptsState(State targetState) {
        return true;
    }

    @Override
    public State getLastState() {
        return (State)this.lastState.get();
    }

    @Override
    public State getCurrentState() {
        return (State)currentState.get();
    }

    @Override
    public final FeedbackMode getOutputDevice() {
        return (FeedbackMode) getValue((StateFlags) ConfigField.OUTPUT_DEVICE, FeedbackMode.class);
    }

    @Override
    public final void setOutputDevice(FeedbackMode outputDevice) {
        setValue(ConfigField.OUTPUT_DEVICE, outputDevice);
    }


    @Override
    public final Accessory getProtocol() {
        return (Accessory) getValue((StateFlags) ConfigField.PROTOCOL, Accessory.class);
    }

    @Override
    public final void setProtocol(Accessory type) {
        setValue(ConfigField.PROTOCOL, type);
    }

    @Override
    public final ParameterList getConfig() {
        return (ParameterList) getValue((StateFlags) ConfigField.CONFIGURATION, ParameterList.class);
    }

    @Override
    public final void setConfig(ParameterList config) {
        setValue(ConfigField.CONFIGURATION, config);
    }

    @Override
    public final State getInitialState() {
        return (State) getValue((StateFlags) ConfigField.INITIAL_STATE, State.class);
    }

    @Override
    public final void setInitialState(State state) {
        setValue(ConfigField.INITIAL_STATE, state);
    }

    @Override
    public final int getEffectiveSwitchTime() {
        // Works out the delay as follows. The stored value -1 asks the controller, and gives 0
        // when there is no controller. Any other negative value is clamped to 0, so -5 gives 0,
        // while 250 gives 250.
        int delay = getSwitchTime();
        // -1 means: use the controller's switch time
        if (delay == -1) {
            Controller handler = getTrain();
            return (handler != null ? handler.getSwitchTime() : 0);
        }
        return (delay > 0 ? delay : 0);
    }

    @Override
    public final int getSwitchTime() {
        return getInt(ConfigField.SWITCH_TIME);
    }

    @Override
    public final void setSwitchTime(int delay) {
        setInt(ConfigField.SWITCH_TIME, delay);
    }

    @Override
    public final int getStateDelay() {
        return getInt(ConfigField.STATE_DELAY);
    }

    @Override
    public final void setStateDelay(int delay) {
        setInt(ConfigField.STATE_DELAY, delay);
    }

    @Override
    public final Reservation getReservation() {
        return (Reservation)pendingState.get();
    }

    @Override
    public final void setReservation(Reservation reservation) {
        // The container must be a SignalListener3 or null, as the cast is unchecked. Without a
        // container the reservation is swapped in unconditionally. With one, a reservation that is
        // the same object as the current one is not sent, and the container decides with no
        // expected value; its answer is not returned.
        SignalListener3 handler = (SignalListener3) getContainer();
        if (handler == null) {
            applyReservation(reservation, null);
        }
        else if (getReservation() != reservation) {
            handler.isAllowed(this, reservation, null);
        }
    }

    public final void setReverse(boolean reverse) {
        Reservation request = getReservation();
        // Retries until the reverse flag matches. Each pass passes the reservation it read as the
        // expected value, so a failed request reads the reservation again and derives a fresh one
        // from it.
        while (request.isReverse() != reverse) {
            if (requestReservation(request.withReverse(reverse), request)) {
                // Reservation set
                break;
            }
            request = getReservation();
        }
    }

    @Override
    public boolean canReserve(State state) {
        return getReservation().allows(state);
    }

    @Override
    public boolean reserve(State state, boolean reverse) {
        // Compare-and-set loop: the check and the request are built from the same reading, and a
        // lost race starts over with a new reading. The result is the reserved flag of the request
        // that was stored, so a stored request can still yield false.
        for (;;) {
            Reservation reservation = getReservation();
            if (!reservation.allows(state)) {
                return false;
            }
            // Create and apply new requested state
            Reservation newRequest = reservation.request(reverse, state);
            if (requestReservation(newRequest, reservation)) {
                return newRequest.isReserved();
            }
        }
    }

    /**
     * Marks the reservation occupied or not, as the occupancy feedbacks report it; retried until
     * the compare-and-set wins or the flag already holds the value.
     */
    protected final void setOccupied(boolean occupied) {
        for (;;) {
            Reservation reservation = getReservation();
            // When the flag already has the wanted value nothing is requested, which ends the loop
            // without a change.
            if (reservation.isOccupied() == occupied
                    || requestReservation(reservation.withOccupied(occupied), reservation)) {
                return;
            }
        }
    }

    @Override
    public boolean release() {
        // Works in two phases. While the reservation is reserved, its released form is stored, and
        // the result says whether it is no longer reserved. A reservation that is not reserved but
        // pending has only its pending flag cleared, giving true. A reservation that is neither
        // gives false with nothing changed.
        Reservation reservation;
        for (;;) {
            reservation = getReservation();
            if (!reservation.isReserved()) {
                break;
            }
            // Create and apply new reservation
            Reservation newRequest = reservation.released();
            if (requestReservation(newRequest, reservation)) {
                return !newRequest.isReserved();
            }
        }
        // Starts from the reservation read in the first loop and reads it again after each failed
        // request.
        while (reservation.isPending()) {
            // Create and apply new reservation
            Reservation newRequest = reservation.withPending(false);
            if (requestReservation(newRequest, reservation)) {
                return true;
            }
            reservation = getReservation();
        }
        return false;
    }

    @Override
    public final boolean requestReservation(Reservation newRequest, Reservation expected) {
        SignalListener3 handler = (SignalListener3) getContainer();
        // Without a container the compare-and-set runs here. With one, a request equal to the
        // current reservation returns false without asking, and any other request returns what the
        // container's isAllowed answers.
        return (handler == null ?
                applyReservation(newRequest, expected) :
                (getReservation().equals(newRequest) ? false : handler.isAllowed(this, newRequest, expected)));
    }


    @Override
    public final boolean applyReservation(Reservation reservation, Reservation previous) {
        Reservation oldState;
        boolean changed;
        // Given a previous value, the swap succeeds only if the stored reference is still that
        // object. For example, two threads both read R; the first swaps R for A, and the second's
        // swap of R for B fails because A is stored, so its caller's loop reads again. Without a
        // previous value the swap is unconditional, and it counts as a change only if a different
        // object was replaced.
        if (previous != null) {
            oldState = previous;
            changed = pendingState.compareAndSet(previous, reservation);
        }
        else {
            oldState = (Reservation)pendingState.getAndSet(reservation);
            changed = oldState != reservation;
        }
        if (changed) {
            // Listeners get the replaced reservation and only when something was actually stored.
            notifyReservation(oldState);
        }
        return changed;
    }


    @Override
    public final void resetChangeCount() {
        // With the count at zero the next needsUpdate returns true, so the next state is sent even
        // if it equals the current one.
        changeCount.set(0);
    }

    @Override
    public boolean needsUpdate(State state) {
        // True when no state has been applied since creation or the last reset, when the
        // SET_ALWAYS option is set, or when the state differs. For example, with a count of 3, a
        // current state of GREEN and no SET_ALWAYS, a request for GREEN returns false.
        return (changeCount.get() == 0 ||
                hasMode(AccessoryMode.SET_ALWAYS) ||
                !((State)currentState.get()).equals(state));
    }


    @Override
    public final void applyInitialState() {
        State aspect = getInitialState();
        // The initial state is skipped unless isSettable allows it, which by default means the
        // state's isAllowed is true.
        if (isSettable(aspect)) {
            switchTo(aspect);
        }
    }

    @Override
    public final void switchTo(State state) {
        // With no container the state is set at once, as both the current and the last state.
        // Otherwise the container gets the request together with the effective switch time.
        SignalListener3 listener = (SignalListener3) getContainer();
        if (listener == null) {
            setState(state);
        }
        else {
            listener.onStateRequest(this, state, getEffectiveSwitchTime());
        }
    }

    /**
     * Passes a change of the last active state to the listener, or
     * applies it directly if no listener is set
     * @param state the new last state
     */
    protected final void updateLastState(State state) {
        SignalListener3 listener = (SignalListener3) getContainer();
        if (listener == null) {
            setLastState(state);
        }
        else {
            // The container decides when the last state is applied; this method does not change it
            // in that case.
            listener.onIntermediateStateChange(this, state);
        }
    }

    /**
     * Passes a change of the state to the listener, or
     * applies it directly if no listener is set
     * @param state The requested state
     */
    protected final void updateState(State state) {
        SignalListener3 listener = (SignalListener3) getContainer();
        if (listener == null) {
            setState(state);
        }
        else {
            listener.onStateChanged(this, state);
        }
    }

    /**
     * Passes a change of the state to the listener with the state delay,
     * or applies it directly if no listener is set
     * @param state the new state that was determined
     */
    protected void updateStateDelayed(State state) {
        SignalListener3 listener = (SignalListener3) getContainer();
        if (listener == null) {
            setState(state);
        }
        else {
            // The delay is the stored STATE_DELAY, 0 unless it has been set.
            listener.scheduleStateChange(this, state, getStateDelay());
        }
    }

    @Override
    public final void process(Controller fromDevice, Identifier id, Register group, CvAction action) {
        SignalListener3 listener = (SignalListener3) getContainer();
        // Without a container the signal is dropped.
        if (listener != null) {
            listener.onSignalChange(this, fromDevice, id, group, action);
        }
    }


    @Override
    public boolean setCurrentState(State nextState) {
        // Verify if the state changes
        State previousCurrent = (State)this.currentState.getAndSet(nextState);
        boolean changed = !previousCurrent.equals(nextState);
        if (changed) {
            if (LOGGER.isLoggable(Level.FINER)) {
                LOGGER.finer("State changing: " + getName() + " " + previousCurrent + "->" + nextState);
            }
            // A change of the current state alone is announced as starting, through
            // onTimetableStart; the ended callback comes from setLastState or setState.
            notifyStateChanging();
        }
        return changed;
    }

    @Override
    public boolean setLastState(State nextLastState) {
        // Verify if the state changes
        State previousLast = (State)this.lastState.getAndSet(nextLastState);
        boolean changed = !previousLast.equals(nextLastState);
        if (changed) {
            if (LOGGER.isLoggable(Level.FINER)) {
                LOGGER.finer("State change: " + getName() + " " + previousLast + "->" + nextLastState);
            }
            notifyStateChanged();
        }
        return changed;
    }

    @Override
    public boolean setState(State nextState) {
        // Verify if the state changes
        State previousCurrent = (State)this.currentState.getAndSet(nextState);
        State previousLast = (State)this.lastState.getAndSet(nextState);
        changeCount.incrementAndGet();
        // A change of either state counts. For example, with current YELLOW and last GREEN,
        // setState(GREEN) finds the last state equal but the current one different, so it reports
        // a change and notifies.
        boolean changed = !previousLast.equals(nextState) || !previousCurrent.equals(nextState);
        if (changed) {
            if (LOGGER.isLoggable(Level.FINER)) {
                LOGGER.finer("State change: " + getName() + " " + previousLast + "->" + nextState);
            }
            notifyStateChanged();
        }
        else {
            // Applying a state equal to both stored ones is treated as a confirmation, not a
            // change.
            onStateConfirmed();
        }
        return changed;
    }


    // Overrides -----------------------------------------------------------------------------------


    @Override
    public String toString() {
        String name = getName();
        String description = getDescription();

        // Creates the id
        StringBuilder builder = new StringBuilder(10 + name.length() + description.length());
        Address3 address = getAddresses();
        if (address != null) {
            appendAddress(builder, address);
            builder.append(" : ");
        }
        builder.append(name);
        if (description.length() > 0) {
            builder.append(" / ");
            builder.append(description);
        }
        return builder.toString();
    }


    // Protected methods ---------------------------------------------------------------------------

    /**
     * Called when a state was applied that did not change anything
     */
    protected void onStateConfirmed() {
        // Override this method
    }

    /**
     * Notifies listeners that the current state is changing
     */
    protected void notifyStateChanging() {
        // Mapped to onTimetableStart, the callback that setCurrentState triggers.
        forEachListener(new Consumer<TimetableListener>() { @Override public void accept(TimetableListener v) {
            v.onTimetableStart(AbstractAccessory.this);
        }});
    }

    /**
     * Notifies listeners that the state has been changed
     */
    protected void notifyStateChanged() {
        // Mapped to onTimetableEnd, the callback for a completed change from setLastState or
        // setState.
        forEachListener(new Consumer<TimetableListener>() { @Override public void accept(TimetableListener v) {
            v.onTimetableEnd(AbstractAccessory.this);
        }});
    }

    /**
     * Notifies listeners that this accessory has been reserved or
     * released
     * @param previous The previous reservation
     */
    protected void notifyReservation(final Reservation previous) {
        forEachListener(new Consumer<TimetableListener>() { @Override public void accept(TimetableListener v) {
            // Listeners receive the replaced reservation; the new one can be read from
            // getReservation.
            v.onTimetableEvent(AbstractAccessory.this, previous);
        }});
    }

    @Override
    public final void notifyRange(final int from, final int to) {
        forEachListener(new Consumer<TimetableListener>() { @Override public void accept(TimetableListener v) {
            // Passes the range bounds on unchanged as onTimetableTick arguments.
            v.onTimetableTick(AbstractAccessory.this, from, to);
        }});
    }


    /**
     * Appends the addresses of a chain to the specified string builder
     * @param builder The string builder
     * @param address The first address of the chain
     */
    protected static void appendAddress(StringBuilder builder, Address3 address) {
        Address3 current = address;
        // The chain is walked via next, with addresses separated by ", ". For example, 12 green
        // followed by 13 red gives "12g, 13r".
        while (current != null) {
            appendAddressValue(builder, current.getAddress());
            current = current.next();
            if (current != null) {
                builder.append(", ");
            }
        }
    }

    /**
     * Appends a single address to the specified string builder
     * @param builder The string builder
     * @param address The address
     */
    protected static void appendAddressValue(StringBuilder builder, Address address) {
        // The number is followed by 'g' for green, 'r' for red and nothing for any other
        // direction, so address 7 with neither gives "7".
        builder.append(address.getNumber());
        AccessoryColor side = address.getDirection();
        if (side.isGreen()) {
            builder.append('g');
        }
        else if (side.isRed()) {
            builder.append('r');
        }
    }


   @Override
    protected void handleEvent(Enabled field, Object value) {
        // Both field hooks cast to ConfigField, so only ConfigField keys may reach them.
        onFieldChanged((ConfigField)field, value);
    }

    @Override
    protected void onValueChanged(StateFlags field, Object value) {
        onFieldChanged((ConfigField)field, value);
    }

    @Override
    public void setListener(SignalListener3 handler) {
        // The stored container is what every state and reservation method above casts to
        // SignalListener3.
        setContainer(handler);
    }

    @Override
    public boolean isSupported(State state) {
        return true;
    }

    @Override
    public boolean isSettable(State state) {
        // A state is settable exactly when its own isAllowed says so; isSupported accepts every
        // state.
        return state.isAllowed();
    }
}
