package nl.gallafen.train.model;

import nl.gallafen.train.control4.SignalListener3;
import nl.gallafen.train.model.decoder.Accessory;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ResourceSet;

/**
 * An element on the track that can be switched between states, such as a
 * turnout, signal or light: its kind and states, its decoder address chain, output device,
 * protocol and switch timing, the current and last state it was switched to, and the reservation
 * that routes hold on it. State and reservation changes go through the listener when one is set;
 * its own listeners hear of them as timetable events.
 */
public interface TrackElement extends Configurable, TrainHolder {

	/**
	 * @return the kind of element, which decides the states it can take.
	 */
	ElementType getMeasurementType();

	/**
	 * The device kind of the element: its turnout, crossing, relay or other type.
	 */
	DeviceCategory getRight();

	/**
	 * The device kind under the name several accessories give it: the same as {@link #getRight()}
	 * unless the element says otherwise.
	 */
	default DeviceCategory getCategory() {
		return getRight();
	}

	/**
	 * @return the resources the element holds.
	 */
	ResourceSet getResources();

	/**
	 * @return a mapped accessory's last state; for other elements the upper of their two states.
	 */
	State getUpperState();

	/**
	 * @return a mapped accessory's current state; for other elements the lower of their two states.
	 */
	State getLowerState();

	/**
	 * @return the first of the element's two states; the lowest one unless the element says
	 *         otherwise.
	 */
	default State getFirstState() {
		return getLowerState();
	}

	/**
	 * @return the second of the element's two states; the highest one unless the element says
	 *         otherwise.
	 */
	default State getSecondState() {
		return getUpperState();
	}

	/**
	 * @return the state at the head of the element: its first state unless the element says
	 *         otherwise.
	 */
	default State getHead() {
		return getFirstState();
	}

	/**
	 * @return the state at the end of the element: its second state unless the element says
	 *         otherwise.
	 */
	default State getEnd() {
		return getSecondState();
	}


	FlagSet defaultOptions = FlagSet.noneOf(AccessoryMode.class);

	ObjectType getKind();

	ControlType getControlType();

	/**
	 * @return the class of the states the accessory takes.
	 */
	Class getStateClass();

	/**
	 * @return the first address of the decoder address chain, or null when none is set.
	 */
	Address3 getAddresses();

	/**
	 * The address chain under the name the occupancy views give it: the same as
	 * {@link #getAddresses()}.
	 */
	default Address3 getOccupancy() {
		return getAddresses();
	}

	void setAddress(Address3 address);

	/**
	 * @return whether the element is switched through an address of its own
	 */
	default boolean isAddressable() {
		return getAddresses() != null;
	}

	/**
	 * An element that is not addressable keeps no address.
	 */
	default void setAddressable(boolean addressable) {
		if (!addressable) {
			setAddress(null);
		}
	}

	/**
	 * Takes the name of the item the element was edited as.
	 */
	default void setItem(nl.gallafen.util.ResourceItem item) {
		if (item != null) {
			setName(item.getName());
		}
	}

	/**
	 * Sets the element type chosen for the element.
	 */
	default void setType(ElementType type) {
		putValue((StateFlags) ConfigField.TYPE, type);
	}

	/**
	 * @return the first address of the chain, Address.ZERO_NONE when there is none.
	 */
	Address getAddressValue();

	boolean isEnabledFlag();

	/**
	 * @return true when neither a protocol nor an address is set.
	 */
	boolean isFree();

	FlagSet getOptions();

	boolean hasMode(AccessoryMode mode);

	void setOptions(FlagSet options);

	FeedbackMode getOutputDevice();

	/**
	 * @return the outputs to switch per state; an element without outputs of its own maps none.
	 */
	default AspectMapping getMapping() {
		return new AspectMapping(0, ImmutableList.empty());
	}

	void setOutputDevice(FeedbackMode outputDevice);

	Accessory getProtocol();

	void setProtocol(Accessory type);

	ParameterList getConfig();

	void setConfig(ParameterList config);

	/**
	 * Applies a configuration-variable action to the element, through the given interface, for the
	 * decoder identified by key.
	 */
	void process(nl.gallafen.train.control.Controller controller, Identifier key, Register register, CvAction action);

	State getInitialState();

	void setInitialState(State state);

	/**
	 * @return the switch time in use: the accessory's own, or the interface's default when it
	 *         has none.
	 */
	int getEffectiveSwitchTime();

	/**
	 * @return DIRECT when the element has no switch time, so one command sets it; BLOCK otherwise
	 */
	default BlockState3 getSwitchMode() {
		return getEffectiveSwitchTime() == 0 ? BlockState3.DIRECT : BlockState3.BLOCK;
	}

	int getSwitchTime();

	void setSwitchTime(int delay);

	int getStateDelay();

	void setStateDelay(int delay);

	/**
	 * @return the addresses to switch for the state, or null when the accessory has none.
	 */
	Address3 findOccupancy(State state);

	/**
	 * @return the state with the index, as a decoder reports it.
	 */
	State getPartAt(int index);

	/**
	 * @return the state that a report of the address and colour stands for, with the flag the
	 *         report carries.
	 */
	State createPart(int address, AccessoryColor color, boolean flag);

	boolean isRestricted(State requested);

	boolean acceptsState(State targetState);

	boolean isSupported(State state);

	boolean isSettable(State state);

	State getLastState();

	State getCurrentState();

	boolean setCurrentState(State nextState);

	/**
	 * @return whether the element is in the state now.
	 */
	default boolean isInState(State state) {
		return state.matches(getCurrentState());
	}

	boolean setLastState(State nextLastState);

	/**
	 * Sets both the current and the last state.
	 *
	 * @return whether either of them changed.
	 */
	boolean setState(State nextState);

	/**
	 * @return whether a switch to the state has to be sent.
	 */
	boolean needsUpdate(State state);

	void resetChangeCount();

	void applyInitialState();

	void switchTo(State state);

	Reservation getReservation();

	void setReservation(Reservation reservation);

	boolean canReserve(State state);

	boolean reserve(State state, boolean reverse);

	boolean release();

	/**
	 * Takes the state that a message on the bus put the element in, as {@link #setState(State)}
	 * does; no switch command is sent.
	 *
	 * @return whether the state changed.
	 */
	default boolean release(State state) {
		return setState(state);
	}

	/**
	 * Asks for a change of the reservation, expected being the one it replaces.
	 *
	 * @return whether the change was made.
	 */
	boolean requestReservation(Reservation newRequest, Reservation expected);

	/**
	 * Applies a reservation; with a previous one given, only when that is still the current one.
	 *
	 * @return whether the reservation changed.
	 */
	boolean applyReservation(Reservation reservation, Reservation previous);

	void notifyRange(int from, int to);

	void setListener(SignalListener3 handler);

	/**
	 * Puts the element in the container that owns it; state and reservation requests go
	 * through the container from then on.
	 */
	void setContainer(PropertyContainer container);
}
