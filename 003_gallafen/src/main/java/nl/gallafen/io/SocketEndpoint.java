package nl.gallafen.io;

import java.net.InetAddress;

/**
 * The local and remote IP address and port of a communication path.
 */
public interface SocketEndpoint {

	/**
	 * Gets the local IP address.
	 *
	 * @return IP address
	 */
	InetAddress getLocalAddress();

	/**
	 * Local port.
	 *
	 * @return port
	 */
	int getLocalPort();

	/**
	 * Remote destination address.
	 *
	 * @return destination IP address
	 */
	InetAddress getRemoteAddress();

	/**
	 * Remote destination port.
	 *
	 * @return port
	 */
	int getRemotePort();
}
