package nl.gallafen.train.model;

import nl.gallafen.train.events.PointListener;

/**
 * A module of consecutive accessory addresses, each with the items that listen to its red and green
 * output; observers hear of changes by index within the module.
 */
public interface ObservableItems {

	/**
	 * Answer the first address of the module
	 */
	int getStart();

	/**
	 * Answer the address that index 0 of the module stands for
	 */
	int getOffset();

	/**
	 * Answer the number of addresses in the module
	 */
	int getCount();

	/**
	 * Answer the number of the module, counted from 1, for modules of four addresses: the module
	 * starting at address 9 is number 3
	 */
	default int getNumber() {
		return (getStart() - 1) / 4 + 1;
	}

	/**
	 * Answer the items listening to the given output of the address at the index, or
	 * <code>null</code>
	 */
	LinkedItem getAt(int index, AccessoryColor color);

	void addObserver(PointListener listener);

	void removeObserver(PointListener listener);
}
