/*
 * Pairs a device address with its state list; both are set once through of and read through
 * getters, and toString shows them together.
 */
package nl.gallafen.train.b.model;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.train.model.Address;

public final class Device {

	private final Address address;
	private ImmutableList state;
	
	public static Device of(Address address, ImmutableList state) {
		return new Device(address, state);
	}
	
	private Device(Address address, ImmutableList state) {
		this.address = address;
		this.state = state;
	}
	
	public Address getAddress() {
		return address;
	}

	public ImmutableList getState() {
		return state;
	}
	
	@Override
	public String toString() {
		return "Device " + address + " = " + state;
	}
}
