package nl.gallafen.train.control;

import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.Node;

/**
 * Names device addresses and resolves them against the nodes of a node list: a node's address
 * with a port below it gives the address of that port.
 */
public class MessageAccessor
{
	/**
	 * Shown as the address in hex, for example "0x0102.3" for port 3 of node 0x0102.
	 */
	public String formatAddress(final DeviceAddress address)
	{
		return address.toString();
	}

	public DeviceAddress toAddress(final Node node, final int port)
	{
		return DeviceAddress.of(node.getAddress().getBits(), port);
	}

	/**
	 * A node matches every port below its address, so only the address bits are compared.
	 */
	public boolean matches(final Node node, final DeviceAddress address)
	{
		return node.getAddress().getBits()==address.getBits();
	}

	/**
	 * An address without a port gives port 0.
	 */
	public int getPort(final DeviceAddress address)
	{
		return address.getIndex(0);
	}
}
