/*
 * Opens a multicast connection from a looked-up service record: it resolves the host address,
 * optionally binds a named network interface, and builds a send stream and a Codec-decoding
 * receive branch on the same group address and port. Both streams are handed out as a Connection
 * and also kept so that isOpen and close can act on them. open publishes the streams under the
 * object lock only after both were built, and close releases them in send-then-receive order.
 */
package nl.gallafen.train.control;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.logging.Logger;

import lombok.SneakyThrows;
import nl.gallafen.codec.Branch;
import nl.gallafen.codec.Codec;
import nl.gallafen.codec.MulticastOutputStream;
import nl.gallafen.communication.discovery.HostAddress;
import nl.gallafen.communication.discovery.ServiceRecord;

public final class MulticastTransport extends NetworkInfoUtil {

	public static final String MULTICAST_ADDRESS = "224.0.0.1";
	public static final int BUFFER_SIZE = 1024;
	private static final Logger LOG = Logger.getLogger(MulticastTransport.class.getName());

	/**
	 * Decoder handed to each receive branch that open creates.
	 */
	private final Codec codec;

	/**
	 * Set together with receiveStream under the lock in open and cleared by closeSend; isOpen
	 * needs both non-null.
	 */
	private OutputStream sendStream;
	private InputStream receiveStream;

	public MulticastTransport(Codec codec) {
		this.codec = codec;
	}

	@Override
	public TransportType getType() {
		return TransportType.MULTICAST;
	}

	@Override
	public synchronized boolean isOpen() {
		return receiveStream != null && sendStream != null;
	}

	@Override
	@SneakyThrows
	public Connection open(ConnectionSettings2 settings) {
		ServiceRecord record = lookup(settings.getLookup());

		HostAddress address = HostAddress.byName(record.getAddress());
		// Without a resolved host there is nowhere to send, so open stops before creating a
		// socket.
		if (address == null) {
			throw new IOException("No network address specified");
		}
		MulticastSocket socket = new MulticastSocket();
		NetworkInterface iface = null;
		String ifaceName = record.getInterfaceName();
		// An empty name keeps the socket's default interface; an unknown name gives a null
		// interface and is skipped, and a SocketException is only logged, so open goes on with the
		// default interface.
		if (!ifaceName.isEmpty()) {
			try {
				iface = NetworkInterface.getByName(ifaceName);
				if (iface != null) {
					socket.setNetworkInterface(iface);
				}
			} catch (SocketException e) {
				LOG.severe(e.getLocalizedMessage());
			}
		}
		InetAddress inetAddress = address.getAddress();
		int port = record.getPort();
		InetSocketAddress socketAddress = new InetSocketAddress(inetAddress, port);
		int ttl = settings.getTtl();
		MulticastOutputStream sendStream;
		Branch receiveStream;
		try {
			sendStream = new MulticastOutputStream(socket, inetAddress, port, ttl);
			// Receives on the same address and port as the sender, passing the chosen interface,
			// which may be null, and the TTL.
			receiveStream = new Branch(socketAddress, iface, port, ttl, codec);
		} catch (Throwable t) {
			// Closes the socket when either stream fails to build, so a failed open does not leave
			// it open; the original error is rethrown.
			socket.close();
			throw t;
		}
		Connection result = Connection.of(sendStream, receiveStream);
		// Fields are set only after both streams exist, so isOpen never sees one without the
		// other.
		synchronized (this) {
			this.sendStream = sendStream;
			this.receiveStream = receiveStream;
		}
		return result;
	}

	@Override
	public synchronized void close() {
		// The finally block still closes the receive side when closing the send side throws.
		try {
			closeSend();
		} finally {
			closeReceive();
		}
	}

	@SneakyThrows
	private synchronized void closeSend() {
		if (sendStream != null) {
			sendStream.close();
			sendStream = null;
			LOG.fine("Send socket closed");
		}
	}

	@SneakyThrows
	private synchronized void closeReceive() {
		if (receiveStream != null) {
			receiveStream.close();
			receiveStream = null;
			LOG.fine("Receive socket closed");
		}
	}

}
