package nl.gallafen.communication.connection;

import java.net.InetAddress;
import java.net.Socket;

import nl.gallafen.communication.discovery.ServerInfo;

/**
 * A connection with a remote program over a socket.
 */
public abstract class AbstractConnection {

	protected final Socket socket;

	protected AbstractConnection(Socket socket) {
		this.socket = socket;
	}

	/**
	 * @return what the remote program told about itself, or null while it told nothing yet
	 */
	public abstract ServerInfo getInfo();

	/**
	 * @return the name of the remote host, or its address when the name cannot be found
	 */
	public String getName() {
		InetAddress address = socket.getInetAddress();
		return address != null ? address.getHostName() : "";
	}
}
