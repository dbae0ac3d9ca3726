package nl.gallafen.train.control;

import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.decoder.Accessory;

/**
 * A command to switch an accessory decoder output: the address with its red or green side,
 * and the protocol the accessory is switched with.
 */
public final class TurnoutCommand implements Marker {
	private final Accessory protocol;
	private final Address address;

	public TurnoutCommand(Accessory protocol, Address address) {
		this.protocol = protocol;
		this.address = address;
	}

	public Accessory getProtocol() {
		return protocol;
	}

	public Address getAddress() {
		return address;
	}

	@Override
	public String toString() {
		return "Switch " + address + " (" + protocol + ")";
	}
}
