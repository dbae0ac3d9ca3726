package nl.gallafen.train.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.Slot;
import nl.gallafen.train.control.protocol.DecoderProtocol;
import nl.gallafen.train.events.ControlListener;
import nl.gallafen.train.events.Handler2;

/**
 * A signal of the layout made in its editor: its outputs, interface and protocol, the aspect it
 * shows and the one asked of it, and its reservation. The numbered aspects select the outputs of
 * its address chain in their order: aspect 1 the first output, aspect 2 the second and so on.
 */
public final class SignalPartItem extends TrackPartItem implements Signal {

	private final List<Handler2> handlers = new CopyOnWriteArrayList<>();
	private final Map<Property, Object> values = new HashMap<>();
	private final AtomicReference<State> currentState = new AtomicReference<>(SignalAspect.OFF);
	private final AtomicReference<State> targetState = new AtomicReference<>(SignalAspect.OFF);
	private final AtomicReference<ReservationState2> reservation = new AtomicReference<>(ReservationState2.FREE);
	private String comment = ""; //$NON-NLS-1$
	private volatile RouteChain segment;
	private volatile Block2 block;
	private volatile Slot iface;
	private volatile AccessoryType outputDevice;
	private volatile DecoderProtocol protocol = DecoderProtocol.DEFAULT;
	private volatile State initialState = SignalAspect.OFF;
	private volatile int switchTime = -1;
	private volatile int stateDelay;
	private volatile ConfigurableRegistry controller;
	private volatile boolean autoSave;
	private volatile int priority;
	private volatile AccessoryType schedule;
	private volatile Mode mode;
	private volatile SignalType type = SignalType.NONE;

	@Override
	public ItemType getAspect() {
		return ItemType.SIGNAL;
	}

	@Override
	public Class getStateClass() {
		return SignalAspect.class;
	}

	@Override
	public RouteChain getSegment() {
		return segment;
	}

	@Override
	public void setSegment(RouteChain segment) {
		this.segment = segment;
		fireUpdated(ObjectProperty.ADDRESS, segment);
	}

	/**
	 * The output a numbered aspect selects; the other aspects, and numbers beyond the chain, have
	 * none.
	 */
	@Override
	public RouteChain findSegment(State state) {
		if (!(state instanceof SignalAspect)) {
			return null;
		}
		final int code = ((SignalAspect) state).getCode();
		RouteChain chain = segment;
		for (int i = 1; chain != null && i < code; i++) {
			chain = chain.getNext();
		}
		return (code < 1 || chain == null) ? null : RouteChain.of(chain.getHead());
	}

	@Override
	public Address getPosition() {
		final RouteChain chain = segment;
		return (chain == null) ? Address.ZERO_BOTH : chain.getHead();
	}

	@Override
	public Block2 getBlock() {
		return block;
	}

	@Override
	public void setBlock(Block2 block) {
		this.block = block;
	}

	@Override
	public DecoderProtocol getProtocol() {
		return protocol;
	}

	@Override
	public void setProtocol(DecoderProtocol protocol) {
		this.protocol = protocol;
		fireUpdated(ObjectProperty.PROTOCOL, protocol);
	}

	@Override
	public Slot getInterfaceRef() {
		return iface;
	}

	@Override
	public void setInterface(Slot iface) {
		this.iface = iface;
		fireUpdated(ObjectProperty.INTERFACE, iface);
	}

	@Override
	public Connection2 getConnection() {
		final Slot ref = iface;
		return (ref == null) ? null : ref.getInterface();
	}

	@Override
	public AccessoryType getOutputDevice() {
		return outputDevice;
	}

	@Override
	public void setOutputDevice(AccessoryType device) {
		this.outputDevice = device;
		fireUpdated(ObjectProperty.OUTPUT_DEVICE, device);
	}

	@Override
	public State getInitialState() {
		return initialState;
	}

	@Override
	public void setInitialState(State state) {
		this.initialState = state;
		fireUpdated(ObjectProperty.INITIAL_STATE, state);
	}

	@Override
	public int getSwitchTime() {
		return switchTime;
	}

	@Override
	public void setSwitchTime(int time) {
		this.switchTime = time;
		fireUpdated(ObjectProperty.SWITCH_TIME, time);
	}

	@Override
	public int getStateDelay() {
		return stateDelay;
	}

	@Override
	public void setStateDelay(int time) {
		this.stateDelay = time;
		fireUpdated(ObjectProperty.STATE_DELAY, time);
	}

	@Override
	public void setName(String name) {
		super.setName(name);
		fireUpdated(ObjectProperty.NAME, getName());
	}

	@Override
	public String getName2() {
		return getName();
	}

	@Override
	public void setDescription(String description) {
		super.setDescription(description);
		fireUpdated(ObjectProperty.DESCRIPTION, getDescription());
	}

	@Override
	public String getComment() {
		return comment;
	}

	@Override
	public void setComment(String comment) {
		this.comment = (comment == null) ? "" : comment; //$NON-NLS-1$
		fireUpdated(ObjectProperty.COMMENT, this.comment);
	}

	/**
	 * The note of a signal made in its editor is its comment.
	 */
	@Override
	public String getNote() {
		return getComment();
	}

	/**
	 * A signal made in its editor is kept by the item provider of the layout, not by a layout of
	 * the model's own: it has none.
	 */
	@Override
	public Layout getLayout() {
		return null;
	}

	/**
	 * A signal is occupied when the block it stands at is.
	 */
	@Override
	public boolean isOccupied() {
		final Block2 at = block;
		return at != null && at.isOccupied();
	}

	@Override
	public State getAccessoryState() {
		return currentState.get();
	}

	@Override
	public State getTargetState() {
		return targetState.get();
	}

	@Override
	public boolean isState(State state) {
		final State oldTarget = targetState.getAndSet(state);
		final State oldCurrent = currentState.getAndSet(state);
		final boolean changed = oldCurrent != state || oldTarget != state;
		if (changed) {
			for (ControlListener listener : controlListeners()) {
				listener.onBlocked(this);
			}
		}
		return changed;
	}

	@Override
	public void setController(ConfigurableRegistry controller) {
		this.controller = controller;
	}

	/**
	 * Without a registry the signal takes the state at once; with one, the state is asked of it and
	 * the signal takes it when its interface reports it.
	 */
	@Override
	public void setRequestedState(State state) {
		releaseState(state);
		if (controller == null) {
			isState(state);
		}
	}

	@Override
	public void releaseState(State newState) {
		final State oldState = targetState.getAndSet(newState);
		if (oldState != newState) {
			for (ControlListener listener : controlListeners()) {
				listener.onPassed(this, newState);
			}
		}
	}

	/**
	 * Switching on the output at the given index of the chain asks for the aspect with the next
	 * number; switching it off, or an output the chain doesn't hold, changes nothing.
	 */
	@Override
	public State requestState(int index, AccessoryColor color, boolean active) {
		RouteChain chain = segment;
		for (int i = 0; chain != null && i < index; i++) {
			chain = chain.getNext();
		}
		if (!active || index < 0 || chain == null) {
			return AccessoryState2.NO;
		}
		final AccessoryColor direction = chain.getHead().getDirection();
		if (!direction.isBoth() && direction != color) {
			return AccessoryState2.NO;
		}
		return SignalAspect.fromCode(index + 1);
	}

	@Override
	public State stateOf(int code) {
		return SignalAspect.fromCode(code);
	}

	@Override
	public ReservationState2 getReservation() {
		return reservation.get();
	}

	@Override
	public void setReservation(ReservationState2 status) {
		canPass(status, null);
	}

	@Override
	public boolean canReserve(ReservationState2 newStatus, ReservationState2 oldStatus) {
		return canPass(newStatus, oldStatus);
	}

	/**
	 * Sets the reservation when it is the old one, or whatever it is when no old one is given.
	 * @return whether the reservation changed
	 */
	@Override
	public boolean canPass(ReservationState2 newStatus, ReservationState2 oldStatus) {
		final boolean changed = (oldStatus != null) ? reservation.compareAndSet(oldStatus, newStatus)
				: reservation.getAndSet(newStatus) != newStatus;
		if (changed) {
			for (ControlListener listener : controlListeners()) {
				listener.onCleared(this);
			}
		}
		return changed;
	}

	/**
	 * Asks for the initial state again, when it is a set one.
	 */
	@Override
	public void reset2() {
		final State state = initialState;
		if (state != null && state.isSet()) {
			setRequestedState(state);
		}
	}

	/**
	 * Frees the signal and brings it back to its initial state at once.
	 */
	@Override
	public void reset() {
		canPass(ReservationState2.FREE, null);
		isState(initialState);
	}

	@Override
	public void setInt(Property key, int value) {
		setValue(key, value);
	}

	@Override
	public void setFloat(Property key, float value) {
		setValue(key, value);
	}

	@Override
	public void setBoolean(Property key, boolean value) {
		setValue(key, value);
	}

	@Override
	public boolean isAutoSave() {
		return autoSave;
	}

	@Override
	public void setAutoSave(boolean autoSave) {
		this.autoSave = autoSave;
	}

	@Override
	public int getPriority() {
		return priority;
	}

	@Override
	public void setPriority(int priority) {
		this.priority = priority;
	}

	@Override
	public AccessoryType getSchedule() {
		return schedule;
	}

	@Override
	public void setSchedule(AccessoryType schedule) {
		this.schedule = schedule;
	}

	/**
	 * The mode set on this signal; the mode derived from its aspects while none is set.
	 */
	@Override
	public Mode getMode() {
		final Mode current = mode;
		return (current != null) ? current : Signal.super.getMode();
	}

	@Override
	public void setMode(Mode mode) {
		this.mode = mode;
	}

	/**
	 * @return the aspects the signal can show; NONE while none is set
	 */
	@Override
	public SignalType getVariant() {
		return type;
	}

	/**
	 * Sets the aspects the signal can show; null sets none.
	 */
	public void setType(SignalType type) {
		this.type = (type == null) ? SignalType.NONE : type;
	}

	/**
	 * Sets a property: those the signal has a field for through their setters, any other kept by
	 * its key.
	 * @return whether the value changed
	 */
	@Override
	public boolean setValue(Property key, Object value) {
		if (key == ObjectProperty.NAME) {
			final boolean changed = !getName().equals(value);
			setName((String) value);
			return changed;
		}
		if (key == ObjectProperty.DESCRIPTION) {
			final boolean changed = !getDescription().equals(value);
			setDescription((String) value);
			return changed;
		}
		if (key == ObjectProperty.COMMENT) {
			final boolean changed = !comment.equals(value);
			setComment((String) value);
			return changed;
		}
		final Object old;
		synchronized (values) {
			old = values.put(key, value);
		}
		final boolean changed = (old == null) ? value != null : !old.equals(value);
		if (changed) {
			for (Handler2 handler : handlers) {
				handler.onEventWith(this, key, value);
			}
		}
		return changed;
	}

	@Override
	public int compareTo(Object other) {
		return getName().compareTo(((Configurable2) other).getName2());
	}

	@Override
	public void addListener(Handler2 handler) {
		handlers.add(handler);
	}

	@Override
	public void removeListener(Handler2 handler) {
		handlers.remove(handler);
	}

	@Override
	public void addListener(ControlListener listener) {
		handlers.add(listener);
	}

	@Override
	public void removeListener(ControlListener listener) {
		handlers.remove(listener);
	}

	private List<ControlListener> controlListeners() {
		final List<ControlListener> result = new ArrayList<>();
		for (Handler2 handler : handlers) {
			if (handler instanceof ControlListener) {
				result.add((ControlListener) handler);
			}
		}
		return result;
	}

	/**
	 * Tells the signal's listeners, and its registry, of a changed property.
	 */
	private void fireUpdated(ObjectProperty property, Object value) {
		final ConfigurableRegistry registry = controller;
		if (registry != null) {
			registry.setValue(this, property, value);
		}
		for (Handler2 handler : handlers) {
			if (handler instanceof ControlListener) {
				((ControlListener) handler).onUpdated(this, property, value);
			} else {
				handler.onEventWith(this, property, value);
			}
		}
	}
}
