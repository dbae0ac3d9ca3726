/*
 * Receives multicast datagrams through the datagram input stream base class. A static helper binds
 * a socket to the port and joins the group on the given interface, so the socket exists before the
 * super call. Address and interface are kept so closing leaves that group first.
 */
package nl.gallafen.io;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketAddress;
import java.util.logging.Logger;

public final class MulticastSourceInputStream extends DatagramSourceInputStream {

	private static final Logger LOG = Logger.getLogger(MulticastSocket.class.getName());

	private static MulticastSocket openSocket(SocketAddress address, NetworkInterface netif, int port) {
		try {
			final MulticastSocket socket = new MulticastSocket(port);
			try {
				socket.joinGroup(address, netif);
			} catch (Throwable t) {
				// Closes the socket when joining fails so the port is not left bound.
				socket.close();
				throw t;
			}
			return socket;
		} catch (Throwable t) {
			// Rethrows checked exceptions unchanged without declaring them.
			throw rethrow(t);
		}
	}

	private final SocketAddress address;
	private final NetworkInterface networkInterface;

	public MulticastSourceInputStream(SocketAddress address, NetworkInterface networkInterface, int port, int pageSize, PacketCodec codec) {
		super(openSocket(address, networkInterface, port), pageSize, pageSize, codec, "Multicast input stream");
		this.address = address;
		this.networkInterface = networkInterface;
	}

	protected boolean acceptSender(InetAddress from) {
		return true;
	}

	protected void leaveGroup(MulticastSocket socket) {
		// Closing twice does nothing; a failed leave is only logged and the socket still closes.
		if (!socket.isClosed()) {
			try {
				socket.leaveGroup(address, networkInterface);
			} catch (IOException e) {
				LOG.warning("Cannot leave group: " + e);
			}
			socket.close();
		}
	}

    @Override
    protected void closeSocket(DatagramSocket socket) {
        leaveGroup((MulticastSocket) socket);
    }

	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T) t;
	}
}
