package nl.gallafen.train.model.handlers;

import nl.gallafen.train.display.Cell;
import nl.gallafen.train.listener2.CounterListener;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.CounterState;
import nl.gallafen.util.ImmutableList;

/**
 * A range of accessory addresses as the accessory monitor shows it: per address its state, the
 * commands that switch it and its counter. Indices are relative to the offset, the first address
 * of the range.
 */
public interface SwitchboardModel {

	/**
	 * @return the controller the accessories of the range are switched through
	 */
	MonitorController getController();

	/**
	 * @return the first address of the range
	 */
	int getOffset();

	/**
	 * @return the number of addresses in the range
	 */
	int getItemCount();

	/**
	 * @return how the addresses of the range are labelled; {@link Cell#EMPTY} for the labels of
	 *         the controller
	 */
	Cell getCell();

	AccessoryColor getState(int index);

	boolean isActive(int index, AccessoryColor state);

	CounterState getCounter(int index);

	/**
	 * @return the commands that switch the address at the index to the state
	 */
	ImmutableList getCommand(int index, AccessoryColor state);

	ImmutableList getBlockCommands(int index);

	ImmutableList getRedCommands(int index);

	ImmutableList getGreenCommands(int index);

	void addCounterListener(CounterListener listener);

	void removeCounterListener(CounterListener listener);
}
