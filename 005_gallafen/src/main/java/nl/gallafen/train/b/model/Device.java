package nl.gallafen.train.b.model;

import nl.gallafen.collection.ItemList;
import nl.gallafen.train.model.Address;

/**
 * Pairs an address with an item list state; the state is not copied.
 */
public final class Device {

	private final Address address;
	private ItemList state;
	
	public static Device of(Address address, ItemList state) {
		return new Device(address, state);
	}
	
	private Device(Address address, ItemList state) {
		this.address = address;
		this.state = state;
	}
	
	public Address getAddress() {
		return address;
	}

	public ItemList getState() {
		return state;
	}
	
	@Override
	public String toString() {
		return "Device " + address + " = " + state;
	}
}
