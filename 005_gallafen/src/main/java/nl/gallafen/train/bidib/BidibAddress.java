package nl.gallafen.train.bidib;

import nl.gallafen.train.model.DeviceAddress;

/**
 * The BiDiB reading of a device address: the interface in the bits above the low 8, the node in
 * the low 8 bits and the port as index.
 */
public final class BidibAddress {

	/**
	 * @param address DeviceAddress
	 */
	public static BidibAddress of(final DeviceAddress address) {
		return new BidibAddress(address);
	}

	private final DeviceAddress address;

	private BidibAddress(final DeviceAddress address) {
		this.address = address;
	}

	/**
	 * @return the label, interface.node or interface.node:port, e.g. 18.3:2
	 */
	public String toLabel() {
		final StringBuilder label = new StringBuilder();
		label.append(address.shiftRight(8)).append('.').append(address.getPart(0));
		if (address.hasIndex()) {
			label.append(':').append(address.getIndex(0));
		}
		return label.toString();
	}

	@Override
	public String toString() {
		return toLabel();
	}
}
