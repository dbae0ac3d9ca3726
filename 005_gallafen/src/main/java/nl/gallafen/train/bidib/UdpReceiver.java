package nl.gallafen.train.bidib;

import java.net.InetAddress;

import nl.gallafen.train.model.Layout;
import nl.gallafen.train.system.net.ServerOwner;
import nl.gallafen.train.system.net.ServerType;
import nl.gallafen.train.net.SessionServer;
import nl.gallafen.train.net.UdpClient;

/**
 * Translate UDP packages to BiDiB messages.
 */
public final class UdpReceiver extends SessionServer implements Receiver {

	/**
	 * Defaults to port 62875, shared with the serial and TCP receivers.
	 */
	public UdpReceiver(final Layout layout, final ServerOwner owner) {
		this(layout, 62875, owner);
	}

	/**
	 * Create a new instance bound to the specified layout and port.
	 * @param layout Layout
	 * @param port int
	 * @param owner ServerOwner
	 */
	public UdpReceiver(final Layout layout, final int port, final ServerOwner owner) {
		// The value 512 is passed to SessionServer alongside the layout and port.
		super(layout, port, 512, owner);
	}

	/* (non-Javadoc)
	 * @see nl.gallafen.train.bidib.Receiver#getName()
	 */
	@Override
	public String getName() {
		return "BiDiB";
	}

	/* (non-Javadoc)
	 * @see nl.gallafen.train.bidib.Receiver#getType()
	 */
	@Override
	public ServerType getType() {
		return ServerType.BIDIB;
	}

	/**
	 * Creates the connection for a remote address.
	 * @param address InetAddress
	 * @param port int
	 * @return UdpConnection
	 */
	protected UdpConnection createNode(final InetAddress address, final int port) {
		// One UdpConnection is created per remote address and port pair.
		return new UdpConnection(this, address, port);
	}

	/* (non-Javadoc)
	 * @see nl.gallafen.train.net.SessionServer#createClient(java.net.InetAddress, int)
	 */
	@Override
	protected UdpClient createClient(final InetAddress address, final int port) {
		// Delegates so createNode can keep its UdpConnection return type.
		return createNode(address, port);
	}

	/**
	 * Overridden only to expose dispatch through the Receiver interface.
	 */
	@Override
	public void dispatch(final Event event) {
		super.dispatch(event);
	}
}
