package nl.gallafen.train.accessory.net;

import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.Car;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.Lever;

/**
 * Passes the changes of the layout on to the remote clients.
 */
interface Dispatcher {

	void notifyChanged(Item p_item);

	void notifyChanged(Car p_car);

	void notifyChanged(Lever p_lever);

	void notifyChanged(Accessory p_accessory);

	/**
	 * An output of the item was switched.
	 */
	void notifySwitched(Item p_item, int p_key, int p_state);

	/**
	 * An output of the car was switched.
	 */
	void notifySwitched(Car p_car, int p_index, int p_state);

	/**
	 * A part was removed; null tells only that one of its kind was removed.
	 */
	void notifyRemoved(Decoder p_decoder);

	void notifyRemoved(Lever p_lever);

	void notifyRemoved(Accessory p_accessory);
}
