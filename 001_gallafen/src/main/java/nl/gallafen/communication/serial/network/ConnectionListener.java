/*
 * Callbacks a SocketConnection fires on client info, port open and port close.
 */
package nl.gallafen.communication.serial.network;

public interface ConnectionListener {

	void onConnected(SocketConnection connection);

	void onPortOpened(PortSession port);

	void onPortClosed(PortSession port);
}
