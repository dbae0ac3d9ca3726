package nl.gallafen.train.model;

import java.util.List;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.Slot;
import nl.gallafen.train.events.ElementListener;
import nl.gallafen.train.layout.AccessoryModuleManager;

/**
 * The accessories of a layout: turnouts, signals, decouplers, relays, turntables and transfer
 * tables, with the accessory modules of each connection that drives them.
 */
public interface Layout2 extends TrainHandle {

	ImmutableList getItems();

	List getTurnouts();

	List getSignals();

	List getDecouplers();

	List getRelays();

	List getTurntables();

	List getTransferTables();

	TurnoutModel addTurnout(String name, String descr, TurnoutState state, TurnoutShape type);

	SpeedControl addSignal(String name, String descr, SignalRules rules, SymbolKind type);

	LayoutItem addDecoupler(String name, String descr);

	TrackSection addRelay(String name, String descr, SignalState state, RelayType type);

	TurntableDevice addTurntable(String name, String descr, TurntablePosition state, TurntableDecoder type);

	NodeState addTransferTable(String name, String descr, StepState type);

	/**
	 * Returns an accessory without a name that stands for the output at the given address.
	 */
	Signal createItem(Address address, AccessoryType protocol, Slot slot);

	/**
	 * Returns the accessory modules of the given connection.
	 */
	AccessoryModuleManager getItemFor(Connection2 connection);

	/**
	 * Places an accessory in the given state.
	 */
	void setItemState(Signal accessory, State state);

	/**
	 * Places an accessory in the given state, which is cleared again after the delay in
	 * milliseconds.
	 */
	void setItemStateWithOutput(Signal accessory, State target, int delay);

	/**
	 * Adds an accessory given by its description; it must be an accessory of the layout.
	 */
	boolean addAccessory(Described2 accessory);

	boolean removeAccessory(Described2 accessory);

	void addObserver(ElementListener listener);

	void removeObserver(ElementListener listener);
}
