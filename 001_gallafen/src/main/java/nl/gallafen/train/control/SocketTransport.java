/*
 * Opens a TCP connection for a transport. The service named in the settings is resolved to a host
 * and port, and the host name to an address. A socket with TCP_NODELAY set then connects within
 * the settings' timeout and is wrapped in a Connection. The open socket is kept in a field guarded
 * by this object's lock. isOpen tests that field, and close takes it and clears it under the lock,
 * then closes it outside the lock.
 */
package nl.gallafen.train.control;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.logging.Logger;

import lombok.SneakyThrows;
import nl.gallafen.communication.discovery.HostAddress;
import nl.gallafen.communication.discovery.ServiceRecord;

/** The socket connection. */
public final class SocketTransport extends NetworkInfoUtil {

	private static final Logger logger = Logger.getLogger(SocketTransport.class.getName());

	private Socket socket;

	@Override
	public TransportType getType() {
		return TransportType.SOCKET;
	}

	@Override
	public synchronized boolean isOpen() {
		return socket != null;
	}

	@Override
	@SneakyThrows
	public Connection open(ConnectionSettings c) {
		ServiceRecord s = resolveService(c.getAddress());
		HostAddress host = HostAddress.byName(s.getHost());
		if (host == null) {
			throw new IOException("No network address specified");
		}
		InetAddress address = host.getInetAddress();
		int port = s.getPort();
		int timeout = c.getTimeout();
		Socket socket;
		try {
			InetSocketAddress socketAddress = new InetSocketAddress(address, port);
			socket = new Socket();
			socket.setTcpNoDelay(true);
			socket.connect(socketAddress, timeout);
		} catch (IOException e) {
			throw new IOException("Could not reach network address '" + host.getName() + "' on port " + port);
		}
		Connection connection;
		try {
			// If wrapping fails, the socket is closed before the error is rethrown, and any close
			// error is added as suppressed.
			connection = Connection.create(socket, c.getInputOptions(), c.getOutputOptions());
		} catch (Throwable t) {
			try {
				socket.close();
			} catch (IOException closeError) {
				t.addSuppressed(closeError);
			}
			throw t;
		}
		// The field is set only after the Connection exists, so a failed open leaves isOpen
		// unchanged.
		synchronized (this) {
			this.socket = socket;
		}
		return connection;
	}

	@Override
	@SneakyThrows
	public void close() {
		Socket socket;
		synchronized (this) {
			socket = this.socket;
			this.socket = null;
		}
		// A second close finds null and does nothing.
		if (socket != null) {
			socket.close();
			logger.fine("Socket closed");
		}
	}
}
