package nl.gallafen.train.model.handlers;

import nl.gallafen.train.control.HubController;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.CounterState;

/**
 * The controller of a hub as the accessory monitor uses it: it switches the addresses of a range
 * and sets their counters.
 */
public interface MonitorController extends HubController {

	/**
	 * Switches the state of the address at the index of the range on or off.
	 */
	void setState(SwitchboardModel model, int index, AccessoryColor state, boolean active);

	/**
	 * Sets the counter of the address at the index of the range.
	 */
	void setCounter(SwitchboardModel model, int index, CounterState state);
}
