package nl.gallafen.train.control;

import nl.gallafen.train.model.AccessoryColor;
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

	/**
	 * True when the switch goes to an accessory decoder on the track rather than to a bus address.
	 */
	public boolean isAccessory() {
		return !protocol.isAddressable();
	}

	/**
	 * True when the interface's accessory address offset applies, that is, for track decoders.
	 */
	public boolean hasOffset() {
		return protocol.isDefault() || protocol.usesOffset();
	}

	/**
	 * True when the accessory is switched by the bits of its channel on the bus.
	 */
	public boolean isBusControlled() {
		return protocol.isBusControlled();
	}

	/**
	 * True when the accessory is switched by a DCC packet sent straight to the track.
	 */
	public boolean isDirectDcc() {
		return protocol.isDirectDcc();
	}

	/**
	 * The output of the decoder the command switches: its red or green side.
	 */
	public AccessoryColor getOutput() {
		return address.getDirection();
	}

	/**
	 * True when the command asks for the red (diverging) output.
	 */
	public boolean isThrown() {
		return address.isThrown();
	}

	/**
	 * The thrown test with long addresses, whose two outputs are swapped: true for green.
	 */
	public boolean isThrownLong() {
		return address.getDirection() == AccessoryColor.GREEN;
	}

	@Override
	public String toString() {
		return "Switch " + address + " (" + protocol + ")";
	}
}
