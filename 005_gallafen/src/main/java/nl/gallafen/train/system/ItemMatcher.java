package nl.gallafen.train.system;

import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.NodeNet;

/**
 * Matches the nodes of a system to the addresses of items, and gives the addresses of nodes and
 * their ports.
 */
public abstract class ItemMatcher {

	/**
	 * @return whether the address belongs to the node
	 */
	public abstract boolean matches(NodeNet item, DeviceAddress addr);

	public abstract DeviceAddress getAddress(NodeNet item);

	public abstract DeviceAddress getPortAddress(NodeNet item, int pin);

	/**
	 * @return the text to show for the address
	 */
	public abstract String describe(DeviceAddress address);
}
