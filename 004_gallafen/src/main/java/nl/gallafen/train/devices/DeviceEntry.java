/*
 * Pairs a device address with its list of channel values; the varargs constructor wraps the values
 * in an ImmutableList before delegating.
 */
package nl.gallafen.train.devices;

import nl.gallafen.common.ImmutableList;

public final class DeviceEntry {

	private final int address;
	private ImmutableList channels;

	public DeviceEntry(int address, ChannelValue... channels) {
		this(address, ImmutableList.ofArray(channels));
	}

	public DeviceEntry(int address, ImmutableList channels) {
		this.address = address;
		this.channels = channels;
	}

	public int getAddress() {
		return address;
	}

	public ImmutableList getChannels() {
		return channels;
	}

	@Override
	public String toString() {
		return "Device " + address + " = " + channels;
	}
}
