package nl.gallafen.communication.connection;

import java.net.InetAddress;
import java.net.Socket;

import nl.gallafen.codec.DataObject;
import nl.gallafen.communication.discovery.ServerInfo;
import nl.gallafen.communication.discovery.ServerSession;
import nl.gallafen.train.model.SessionState;

/**
 * A connection with a remote program over a socket, listed by the server as one of its sessions.
 */
public abstract class AbstractConnection implements ServerSession {

	protected final Socket socket;

	protected AbstractConnection(Socket socket) {
		this.socket = socket;
	}

	/**
	 * @return what the remote program told about itself, or null while it told nothing yet
	 */
	@Override
	public abstract ServerInfo getInfo();

	/**
	 * @return the name of the remote host, or its address when the name cannot be found
	 */
	public String getName() {
		InetAddress address = socket.getInetAddress();
		return address != null ? address.getHostName() : "";
	}

	@Override
	public String getHost() {
		return getName();
	}

	/**
	 * @return the address of the remote host
	 */
	@Override
	public String getLabel() {
		InetAddress address = socket.getInetAddress();
		return address != null ? address.getHostAddress() : "";
	}

	/**
	 * @return the two ends of the socket; the remote program plays no master or slave part
	 */
	@Override
	public DataObject getDetails() {
		return new DataObject() {
			@Override
			public InetAddress getLocalAddress() {
				return socket.getLocalAddress();
			}

			@Override
			public int getLocalPort() {
				return socket.getLocalPort();
			}

			@Override
			public InetAddress getRemoteAddress() {
				return socket.getInetAddress();
			}

			@Override
			public int getRemotePort() {
				return socket.getPort();
			}

			@Override
			public SessionState getStatus() {
				return SessionState.NONE;
			}
		};
	}
}
