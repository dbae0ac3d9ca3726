package nl.gallafen.train.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.Slot;
import nl.gallafen.train.control.protocol.DecoderProtocol;
import nl.gallafen.train.events.ControlListener;
import nl.gallafen.util.ImmutableList;

/**
 * An accessory of the layout (turnout, signal, decoupler, relay, turntable or transfer table) as
 * seen by the rest of the model.
 */
public interface Signal extends TrackItem {

	/**
	 * Answer the kind of this accessory
	 */
	ItemType getAspect();

	/**
	 * Answer the class all states of this accessory are instances of
	 */
	Class getStateClass();

	RouteChain getSegment();

	void setSegment(RouteChain segment);

	/**
	 * Answer the chain of outputs to switch to bring this accessory into the given state, or null
	 * when there is none
	 */
	RouteChain findSegment(State state);

	Address getPosition();

	/**
	 * Answer the address of this accessory, or null when it has none
	 */
	default Address getAddress() {
		RouteChain segment = getSegment();
		return (segment == null) ? null : segment.getHead();
	}

	default String getName() {
		return getName2();
	}

	/**
	 * Answer the name the signal is shown by, which is its name
	 */
	default String getDisplayName() {
		return getName();
	}

	/**
	 * Answer the mode the signal shows its states in: a signal mode named after its aspect, with
	 * an option for each state of its state class, in their order; Mode.NONE when it has no aspect
	 */
	default Mode getMode() {
		final ItemType aspect = getAspect();
		if (aspect == null) {
			return Mode.NONE;
		}
		final List<ModeOption> options = new ArrayList<>();
		final Class stateClass = getStateClass();
		final Object[] states = (stateClass == null) ? null : stateClass.getEnumConstants();
		if (states != null) {
			for (Object state : states) {
				options.add(new ModeOption((state instanceof State) ? ((State) state).getLabel() : String.valueOf(state)));
			}
		}
		return new Mode(aspect.toString(), ElementType.SIGNAL, options);
	}

	/**
	 * Answer the kind of signal symbol this signal shows; SymbolKind.NONE for a signal that keeps
	 * no symbol of its own
	 */
	default SymbolKind getSignalType() {
		return SymbolKind.NONE;
	}

	/**
	 * Answer the block this accessory stands at, or null
	 */
	Block2 getBlock();

	void setBlock(Block2 block);

	/**
	 * Answer the decoder protocol of this accessory; DEFAULT stands for the protocol of its
	 * interface
	 */
	DecoderProtocol getProtocol();

	Slot getInterfaceRef();

	/**
	 * Answer the connection of the interface of this accessory, or null
	 */
	Connection2 getConnection();
	void setInterface(Slot iface);

	AccessoryType getOutputDevice();
	void setOutputDevice(AccessoryType device);

	void setProtocol(DecoderProtocol protocol);

	State getInitialState();
	void setInitialState(State state);

	void setSwitchTime(int time);

	void setStateDelay(int time);

	void setName(String name);

	void setDescription(String description);

	void setComment(String comment);

	/**
	 * @return the note of the signal; empty where the signal keeps none
	 */
	default String getNote() {
		return "";
	}

	/**
	 * Sets the note, which is the comment.
	 */
	default void setNote(String note) {
		setComment(note);
	}

	boolean isOccupied();

	/**
	 * Answer the time in milliseconds the outputs of this accessory are switched on, or -1 for the
	 * switch time of its interface
	 */
	int getSwitchTime();

	/**
	 * Answer the time in milliseconds after which a switched state is reported
	 */
	int getStateDelay();

	boolean isAutoSave();

	void setAutoSave(boolean autoSave);

	int getPriority();

	void setPriority(int priority);

	AccessoryType getSchedule();

	void setSchedule(AccessoryType schedule);

	void setMode(Mode mode);

	State getAccessoryState();

	/**
	 * Place this accessory in the given state at once, without a request
	 * @return whether its state changed
	 */
	boolean isState(State state);

	/**
	 * Define the registry this accessory reports its requests to
	 */
	void setController(ConfigurableRegistry controller);

	State getTargetState();

	void setRequestedState(State state);

	/**
	 * Sets the state a layout file gives the accessory beside the initial state it was made with;
	 * before a controller is set the state is applied at once.
	 */
	default void setDefaultState(State state)
	{
		setRequestedState(state);
	}

	void releaseState(State newState);

	/**
	 * Answer the state this accessory takes when the output at the given address index is switched
	 * to the given colour, or {@link AccessoryState2#NO} when that output doesn't change it
	 */
	State requestState(int index, AccessoryColor color, boolean active);

	/**
	 * Answer the state of this accessory that has the given code
	 */
	State stateOf(int code);

	ReservationState2 getReservation();

	void setReservation(ReservationState2 status);

	boolean canReserve(ReservationState2 newStatus, ReservationState2 oldStatus);

	boolean canPass(ReservationState2 newStatus, ReservationState2 oldStatus);

	void reset2();

	void addListener(ControlListener listener);

	void removeListener(ControlListener listener);

	/**
	 * The states this signal can be set to: the constants of its state class.
	 */
	default StateList getStates() {
		final Class stateClass = getStateClass();
		final Object[] states = (stateClass == null) ? null : stateClass.getEnumConstants();
		return new StateList((states == null) ? new ArrayList<>() : Arrays.asList(states));
	}

	/**
	 * The output rules of the signal's aspects. Signals that keep none give a definition without
	 * rules.
	 */
	default AccessoryDefinition getAccessories() {
		return new AccessoryDefinition() {
			@Override
			public ElementType getKind() {
				return ElementType.SIGNAL;
			}

			@Override
			public TrackOption getOption(State value) {
				return null;
			}

			@Override
			public ImmutableList<TrackOption> getOptions() {
				return ImmutableList.empty();
			}
		};
	}

	/**
	 * The timed outputs of the signal. Signals that keep none give {@link LocoFunctionSet#NONE}.
	 */
	default LocoFunctionSet getFunctions() {
		return LocoFunctionSet.NONE;
	}

	/**
	 * The kind of symbol the signal shows: its signal type, {@link SymbolKind#GENERAL} for a
	 * signal without one.
	 */
	default SymbolKind getFunctionSet() {
		return getSignalType().isSet() ? getSignalType() : SymbolKind.GENERAL;
	}

	/**
	 * The signal type the signal is set to. Signals that keep none give {@link SignalType#NONE}.
	 */
	default SignalType getVariant() {
		return SignalType.NONE;
	}
}
