/*
 * Callbacks for ports appearing or disappearing on a SerialServer and for clients joining or
 * leaving.
 */
package nl.gallafen.communication.serial.network;

import nl.gallafen.communication.serial.PortInfo;
import nl.gallafen.util.ImmutableList;

public interface ServerListener {
	public void portsAdded(SerialServer server, ImmutableList<PortInfo> ports);

	public void clientAdded(ClientConnection client);

	public void clientRemoved(ClientConnection client);

	public void portsRemoved(SerialServer server, ImmutableList<PortInfo> ports);
}
