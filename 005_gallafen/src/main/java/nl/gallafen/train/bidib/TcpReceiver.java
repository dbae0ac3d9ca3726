package nl.gallafen.train.bidib;

import java.net.Socket;

import nl.gallafen.train.model.Layout;
import nl.gallafen.train.system.net.ConnectionHandler;
import nl.gallafen.train.net.EventServer;
import nl.gallafen.train.system.net.ServerOwner;
import nl.gallafen.train.system.net.ServerType;

/**
 * Implements a BiDiB TCP server.
 */
public final class TcpReceiver extends EventServer implements Receiver {
	
	/**
	 * @param layout Layout
	 * @param owner ServerOwner
	 */
	public TcpReceiver(final Layout layout, final ServerOwner owner) {
		// Defaults to port 62875, shared with the serial and UDP receivers.
		this(layout, 62875, owner);
	}

	/**
	 * Construct a TCP server.
	 * @param layout Layout
	 * @param port int
	 * @param owner ServerOwner
	 */
	public TcpReceiver(final Layout layout, final int port, final ServerOwner owner) {
		super(layout, port, owner);
	}

	/* (non-Javadoc)
	 * @see nl.gallafen.train.net.EventServer#getName()
	 */
	@Override
	public final String getName() {
		return "BiDiB";
	}

	/* (non-Javadoc)
	 * @see nl.gallafen.train.net.EventServer#getType()
	 */
	@Override
	public ServerType getType() {
		return ServerType.BIDIB;
	}

	/**
	 * Creates the connection for an accepted socket.
	 * @param socket Socket
	 * @return TcpConnection
	 */
	protected final TcpConnection createConnection(final Socket socket) {
		// Each accepted socket gets its own TcpConnection tied to this server.
		return new TcpConnection(this, socket);
	}

	/* (non-Javadoc)
	 * @see nl.gallafen.train.net.EventServer#createHandler(java.net.Socket)
	 */
	@Override
	protected ConnectionHandler createHandler(final Socket socket) {
		// Delegates so createConnection can keep its more specific TcpConnection return type.
		return createConnection(socket);
	}

	/* (non-Javadoc)
	 * @see nl.gallafen.train.net.EventServer#dispatch(nl.gallafen.train.bidib.Event)
	 */
	@Override
	public void dispatch(final Event event) {
		// Overridden only to expose dispatch through the Receiver interface; behaviour is that of
		// EventServer.
		super.dispatch(event);
	}
}
