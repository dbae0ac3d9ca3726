/*
 * Callbacks for server events: serial ports appearing or disappearing, passed as immutable lists,
 * and client connections opening or closing.
 */
package nl.gallafen.communication.serial.network;

public interface ServerListener {

	void onPortsAdded(SerialServer server, nl.gallafen.util.ImmutableList ports);

	void onConnectionOpened(SocketConnection connection);

	void onConnectionClosed(SocketConnection connection);

	void onPortsRemoved(SerialServer server, nl.gallafen.util.ImmutableList ports);
}
