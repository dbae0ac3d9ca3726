package nl.gallafen.train.model;

import nl.gallafen.train.control.Marker;
import nl.gallafen.train.control.protocol.DecoderProtocol;

/**
 * A command to switch an accessory decoder output: the address with its red or green side,
 * and the protocol the accessory is switched with.
 */
public final class ItemConfig implements Marker {
	private final Address device;
	private final DecoderProtocol settings;

	public ItemConfig(Address device, DecoderProtocol settings) {
		this.device = device;
		this.settings = settings;
	}

	public Address getDevice() {
		return device;
	}

	public DecoderProtocol getSettings() {
		return settings;
	}

	@Override
	public String toString() {
		return "Switch " + device + " (" + settings + ")";
	}
}
