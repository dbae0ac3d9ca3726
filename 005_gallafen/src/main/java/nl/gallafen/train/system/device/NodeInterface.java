package nl.gallafen.train.system.device;

import nl.gallafen.train.model.DeviceAddress;

/**
 * An interface that nodes are reached through. The bits above the low 8 of its address are
 * shared by all addresses on it; the low 8 bits hold the local id of a node.
 */
public final class NodeInterface {

	private final int address;

	/**
	 * @param address the address of the interface
	 */
	public NodeInterface(final int address) {
		this.address = address;
	}

	public int getAddress() {
		return address;
	}

	/**
	 * @param node a node on this interface
	 * @return the address of the node
	 */
	public DeviceAddress addressOf(final DeviceNode node) {
		return DeviceAddress.of(((long) address & ~0xffL) | node.getLocalId());
	}

	/**
	 * @param node a node on this interface
	 * @param pin the port of the node
	 * @return the address of the port, the node address with the port as index
	 */
	public DeviceAddress portAddress(final DeviceNode node, final int pin) {
		return DeviceAddress.of(addressOf(node).getBits(), pin);
	}
}
