package nl.gallafen.train.layout;

import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.Slot;
import nl.gallafen.train.events.ControlListener;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Mode;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.EventExecutor;
import nl.gallafen.train.model.ObjectProperty;
import nl.gallafen.train.model.Property;
import nl.gallafen.train.model.AccessoryType;
import nl.gallafen.train.model.ReservationState2;
import nl.gallafen.train.model.RouteChain;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.State;
import nl.gallafen.train.control.protocol.DecoderProtocol;

/**
 * An electronic accessory
 */
public abstract class Accessory extends AbstractNamed implements Signal {

    private static Logger LOGGER = Logger.getLogger(Accessory.class.getName());

    /**
     * Current, actual state
     */
    private final AtomicReference currentState;

    /**
     * Target state
     */
    private final AtomicReference targetState;

    /**
     * Reservation status
     */
    private final AtomicReference status;

    /**
     * Block this accessory stands at
     */
    private volatile Block2 block;

    /** Whether the editors may change this accessory; an accessory starts editable. */
    private volatile boolean autoSave = true;

    private volatile int priority;

    private volatile AccessoryType schedule;

    private volatile Mode mode;

    /**
     * Create a new accessory
     *
     * @param name        Name
     * @param description Description
     * @param initialState    Initial state
     * @param output      Output device
     */
    protected Accessory(String name, String description, State initialState, AccessoryType output)
    {
        super(name, description);
        // The assert only runs with assertions enabled; in production a wrong-typed initial state
        // is accepted silently.
        assert getStateClass().isInstance(initialState) :
                "Initial class of wrong type: " + initialState.getClass().getName();
        // A switch time of -1 is the default before any value is set; the same value is handed to
        // the listener in setRequestedState.
        setInt2(ObjectProperty.SWITCH_TIME, -1);
        setInt2(ObjectProperty.STATE_DELAY, 0);

        putProperty(ObjectProperty.OUTPUT_DEVICE, output);
        putProperty(ObjectProperty.PROTOCOL, DecoderProtocol.DEFAULT);
        putProperty(ObjectProperty.INITIAL_STATE, initialState);

        // Current and target start equal, so applyState with the initial state reports no change.
        this.currentState = new AtomicReference(initialState);
        this.targetState = new AtomicReference(initialState);
        // Every accessory starts unreserved; canPass with a null old status overwrites this
        // unconditionally.
        this.status = new AtomicReference(ReservationState2.FREE);
    }

    /**
     * Get the class all states of this accessory are instances of
     */
    public abstract Class getType();

    public Class getStateClass()
    {
        return getType();
    }

    public ControlType getCategory()
    {
        return ControlType.ACCESSORIES;
    }

    /**
     * Get associated interface reference
     */
    public Slot getInterfaceRef()
    {
        return getTypedProperty(ObjectProperty.INTERFACE, Slot.class);
    }

    /**
     * Set associated interface reference.
     */
    public void setInterface(final Slot iface)
    {
        applyProperty(ObjectProperty.INTERFACE, iface);
    }

    /**
     * Get associated interface
     */
    public Connection2 getInterfaceDevice()
    {
        final Slot ref = getInterfaceRef();
        return (ref == null? null: ref.getInterface());
    }

    public Connection2 getConnection()
    {
        return getInterfaceDevice();
    }

    public final RouteChain getSegment()
    {
        return getTypedProperty(ObjectProperty.ADDRESS, RouteChain.class);
    }

    public void setSegment(final RouteChain segment)
    {
        applyProperty(ObjectProperty.ADDRESS, segment);
    }

    public final Block2 getBlock()
    {
        return block;
    }

    public final void setBlock(final Block2 block)
    {
        this.block = block;
    }

    public final Address getPosition()
    {
        final RouteChain segment = getSegment();
        // With no segment the position falls back to Address.ZERO_BOTH, so callers never get null
        // here.
        return (segment == null ? Address.ZERO_BOTH : segment.getHead());
    }

    protected void onPropertyChanged(final ObjectProperty property, final Object value)
    {
        // Address properties are handled before the generic notification, so the route listener
        // sees the new segment before other listeners do.
        if (property.isAddress())
        {
            onAddressChanged((RouteChain) value, property);
        }
        else if (property == ObjectProperty.INTERFACE)
        {
            onInterfaceChanged((Slot) value);
        }
        // Every property change reaches the superclass, whether or not it was an address or
        // interface change.
        super.notifyPropertyChanged(property, value);
    }

    /**
     * Called on a change of the given property, before the listeners are told
     */
    protected void setValue(final ObjectProperty property, final Object value)
    {
        onPropertyChanged(property, value);
    }

    protected void onAddressChanged(final RouteChain segment, final ObjectProperty property)
    {
        // The listener field is read once into a local so a concurrent setListener cannot swap it
        // between the null check and the call.
        final RouteListener2 listener = (RouteListener2) this.controller;
        if (listener != null)
        {
            listener.onSignal(segment, this);
        }
    }

    protected void onInterfaceChanged(final Slot iface)
    {
        final RouteListener2 listener = (RouteListener2) this.controller;
        if (listener != null)
        {
            listener.onEvent(iface, this);
        }
    }

    /**
     * Set the name of the accessory
     *
     * @param name new name
     */
    public void setName(final String name)
    {
        applyProperty(ObjectProperty.NAME, name);
    }

    /**
     * Set the description
     *
     * @param description new description
     */
    public void setDescription(final String description)
    {
        applyProperty(ObjectProperty.DESCRIPTION, description);
    }

    /**
     * Set the comment
     *
     * @param comment new comment
     */
    public void setComment(final String comment)
    {
        applyProperty(ObjectProperty.COMMENT, comment);
    }

    public boolean isOccupied()
    {
        return false;
    }

    /**
     * Get the current state
     *
     * @return State
     */
    public State getAccessoryState()
    {
        return (State) this.currentState.get();
    }

    public State getState()
    {
        return getAccessoryState();
    }

    /**
     * Request the given state, as setRequestedState
     */
    public void setState(final State state)
    {
        setRequestedState(state);
    }

    /**
     * Get the target state
     *
     * @return State
     */
    public State getTargetState()
    {
        return (State) this.targetState.get();
    }

    /**
     * Get the output device
     *
     * @return output device
     */
    public AccessoryType getOutputDevice()
    {
        return getTypedProperty(ObjectProperty.OUTPUT_DEVICE, AccessoryType.class);
    }

    public void setOutputDevice(final AccessoryType protocol)
    {
        applyProperty(ObjectProperty.OUTPUT_DEVICE, protocol);
    }

    /**
     * Get the protocol
     *
     * @return protocol
     */
    public DecoderProtocol getProtocol()
    {
        return getTypedProperty(ObjectProperty.PROTOCOL, DecoderProtocol.class);
    }

    /**
     * Set the protocol
     *
     * @param protocol new protocol
     */
    public void setProtocol(final DecoderProtocol protocol)
    {
        applyProperty(ObjectProperty.PROTOCOL, protocol);
    }

    /**
     * Get the initial state
     *
     * @return State
     */
    public State getInitialState()
    {
        return getTypedProperty(ObjectProperty.INITIAL_STATE, State.class);
    }

    /**
     * Set the initial state to the given state
     */
    public void setInitialState(final State state)
    {
        applyProperty(ObjectProperty.INITIAL_STATE, state);
    }

    /**
     * Reset the accessory to its initial state
     */
    public void reset2()
    {
        final State state = getInitialState();
        // Getting the initial state assumes the property is set; a disabled initial state leaves
        // the accessory untouched.
        if (state.isSet())
        {
            setRequestedState(state);
        }
    }

    /**
     * Get the reservation status
     *
     * @return <CODE>true</CODE> if free, <CODE>false</CODE> if reserved
     */
    public boolean isStatusFree()
    {
        return getReservation().isFree();
    }

    /**
     * Get the switch time
     *
     * @return switch time
     */
    public int getSwitchTime()
    {
        return getIntValue(ObjectProperty.SWITCH_TIME);
    }

    /**
     * Set the switch time
     *
     * @param time switch time
     */
    public void setSwitchTime(final int time)
    {
        putInt(ObjectProperty.SWITCH_TIME, time);
    }

    /**
     * Get the state delay time
     *
     * @return state delay time
     */
    public int getStateDelay()
    {
        return getIntValue(ObjectProperty.STATE_DELAY);
    }

    /**
     * Set the state delay time
     *
     * @param time state delay time
     */
    public void setStateDelay(final int time)
    {
        putInt(ObjectProperty.STATE_DELAY, time);
    }

    /**
     * Whether the editors may change this accessory
     *
     */
    public boolean isAutoSave()
    {
        return autoSave;
    }

    /**
     * Set whether the editors may change this accessory
     *
     */
    public void setAutoSave(final boolean autoSave)
    {
        this.autoSave = autoSave;
    }

    public int getPriority()
    {
        return priority;
    }

    public void setPriority(final int priority)
    {
        this.priority = priority;
    }

    public AccessoryType getSchedule()
    {
        return schedule;
    }

    public void setSchedule(final AccessoryType schedule)
    {
        this.schedule = schedule;
    }

    /**
     * Get the mode; the mode derived from the states while none is set
     *
     */
    public Mode getMode()
    {
        final Mode current = mode;
        return (current != null) ? current : Signal.super.getMode();
    }

    public void setMode(final Mode mode)
    {
        this.mode = mode;
    }

    /**
     * Get reservation status
     */
    public ReservationState2 getReservation()
    {
        return (ReservationState2) this.status.get();
    }

    /**
     * Set the reservation status
     */
    public void setReservation(final ReservationState2 status)
    {
        // Without a listener the status is set directly; with one, the listener decides, and only
        // when the status actually differs.
        final RouteListener2 listener = (RouteListener2) this.controller;
        if (listener == null)
        {
            canPass(status, null);
        }
        else if (getReservation() != status)
        {
            listener.canChange(this, status, null);
        }
    }

    /**
     * Change reservation from one state to another
     *
     * @param newStatus new status
     * @param oldStatus old status
     * @return <CODE>true</CODE> if successful, <CODE>false</CODE> otherwise
     */
    public boolean canReserve(final ReservationState2 newStatus, final ReservationState2 oldStatus)
    {
        final RouteListener2 listener = (RouteListener2) this.controller;
        if (listener == null)
        {
            return canPass(newStatus, oldStatus);
        }
        // Asking for the status already held returns false without consulting the listener.
        return (getReservation() != newStatus && listener.canChange(this, newStatus, oldStatus));
    }

    /**
     * Change reservation from one state to another directly
     *
     * @param newStatus new status
     * @param oldStatus old status
     * @return <CODE>true</CODE> if successful, <CODE>false</CODE> otherwise
     */
    public boolean canPass(final ReservationState2 newStatus, final ReservationState2 oldStatus)
    {
        // A non-null old status makes this a compare-and-set that fails if another thread changed
        // the status first; a null old status forces the new value and counts as changed only if
        // it differed.
        final boolean isChanged =
                (oldStatus != null? this.status.compareAndSet(oldStatus, newStatus):
                        (this.status.getAndSet(newStatus) != newStatus));
        // Listeners are notified only on a real change, so repeated requests for the same status
        // fire nothing.
        if (isChanged)
        {
            fireStatusChanged();
        }
        return isChanged;
    }

    /**
     * Set the target state
     */
    public void setRequestedState(final State state)
    {
        // Without a listener the state is applied at once; otherwise the listener receives the
        // request together with the switch time.
        final RouteListener2 listener = (RouteListener2) this.controller;
        if (listener == null)
        {
            applyState(state);
        }
        else
        {
            listener.onPosition(this, state, getSwitchTime());
        }
    }

    /**
     * Change the target status
     *
     * @param newState new status
     */
    public void releaseState(final State newState)
    {
        assert getStateClass().isInstance(newState);

        // Only the target moves here; the current state stays until applyState is called.
        final State oldState = (State) this.targetState.getAndSet(newState);
        if (oldState != newState)
        {
            if (LOGGER.isLoggable(Level.FINER))
            {
                LOGGER.finer("State changing: " + getName2() + " " + oldState + "->" + newState);
            }
            fireTargetChanged(newState);
        }
    }

    /**
     * Same as {@link #applyState(State)}.
     */
    public boolean isState(final State newState)
    {
        return applyState(newState);
    }

    /**
     * Change the actual state
     *
     * @param newState new state
     * @return <CODE>true</CODE> if the current or target state changed
     */
    public boolean applyState(final State newState)
    {
        assert getStateClass().isInstance(newState);

        // Target is set before current, so for a moment a reader may see the new target with the
        // old current state, never the reverse.
        final State oldTarget = (State) this.targetState.getAndSet(newState);
        final State oldCurrent = (State) this.currentState.getAndSet(newState);

        // Identity comparison: a change is reported if either the current or the target state was
        // different, so a pending target is cleared too.
        final boolean isChanged = (oldCurrent != newState || oldTarget != newState);
        if (isChanged)
        {
            if (LOGGER.isLoggable(Level.FINER))
            {
                LOGGER.finer("State change: " + getName2() + " " + oldCurrent + "->" + newState);
            }
            fireStateChanged();
        }
        return isChanged;
    }

    @Override
    public String toString()
    {
        final String name = getName2();
        final String description = getDescription();
        // Capacity is only an initial estimate; the chain text can grow the builder further.
        final StringBuilder buf = new StringBuilder(10 + name.length() + description.length());

        // Output looks like "12g, 13r : name / description"; the chain part is dropped when there
        // is no segment.
        final RouteChain chain = getSegment();
        if (chain != null)
        {
            appendChain(buf, chain);
            buf.append(" : ");
        }
        buf.append(name);
        if (description.length() > 0)
        {
            buf.append(" / ").append(description);
        }
        return buf.toString();
    }

    /**
     * Fire event that the target state was changed
     */
    protected void fireTargetChanged(final State newState)
    {
        EventExecutor.execute(new BlockEvent(this, getListeners(), newState));
    }

    /**
     * Fire event that the current state was changed
     */
    protected final void fireStateChanged()
    {
        EventExecutor.execute(new NotifierTask(this, getListeners()));
    }

    /**
     * Fire event that the reservation was changed
     */
    protected final void fireStatusChanged()
    {
        EventExecutor.execute(new ReservationEvent(this, getListeners()));
    }

    protected static void appendChain(final StringBuilder buf, final RouteChain chain)
    {
        // The comma goes between addresses only, so a one-element chain prints as a bare address.
        for (RouteChain next = chain; next != null;)
        {
            appendAddress(buf, next.getHead());
            next = next.getNext();
            if (next != null)
            {
                buf.append(", ");
            }
        }
    }

    protected static void appendAddress(final StringBuilder buf, final Address address)
    {
        buf.append(address.getNumber());
        final AccessoryColor state = address.getDirection();
        // A direction that is neither green nor red adds no suffix, leaving just the number.
        if (state.isGreen())
        {
            buf.append('g');
        }
        else if (state.isRed())
        {
            buf.append('r');
        }
    }

    @Override
    protected void notifyPropertyChanged(final Property property, final Object value)
    {
        // The cast assumes every property key used by this class is an ObjectProperty.
        onPropertyChanged((ObjectProperty) property, value);
    }

    @Override
    public void addListener(final ControlListener listener)
    {
        super.addListener(listener);
    }

    @Override
    public void removeListener(final ControlListener listener)
    {
        super.removeListener(listener);
    }

    public void setListener(final RouteListener2 listener)
    {
        super.setController(listener);
    }

}
