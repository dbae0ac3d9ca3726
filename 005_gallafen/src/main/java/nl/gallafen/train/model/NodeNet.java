package nl.gallafen.train.model;

import nl.gallafen.train.system.device.DeviceNode;
import nl.gallafen.train.system.device.NodeInterface;

/**
 * A node together with the interface it is reached through.
 */
public final class NodeNet {

	private final NodeInterface iface;
	private final DeviceNode node;

	public NodeNet(final NodeInterface iface, final DeviceNode node) {
		this.iface = iface;
		this.node = node;
	}

	public NodeInterface getInterface() {
		return iface;
	}

	public DeviceNode getNode() {
		return node;
	}
}
