package nl.gallafen.train.bidib;

import java.net.Socket;

import nl.gallafen.train.model.Layout;
import nl.gallafen.train.system.net.ConnectionHandler;
import nl.gallafen.train.net.EventServer;
import nl.gallafen.train.system.net.ServerOwner;
import nl.gallafen.train.system.net.ServerType;

/**
 * Implements a BiDiB serial server.
 */
public final class SerialReceiver extends EventServer implements Receiver {
	
	/**
	 * @param layout Layout
	 * @param owner ServerOwner
	 */
	public SerialReceiver(final Layout layout, final ServerOwner owner) {
		// Defaults to port 62875, the same default the TCP and UDP receivers use, so only one of
		// them can bind it at a time on one host.
		this(layout, 62875, owner);
	}

	/**
	 * Construct a serial server.
	 * 
	 * @param layout Layout
	 * @param port int
	 * @param owner ServerOwner
	 */
	public SerialReceiver(final Layout layout, final int port, final ServerOwner owner) {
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
	 * @return SerialConnection
	 */
	protected final SerialConnection createConnection(final Socket socket) {
		// Each accepted socket gets its own SerialConnection tied to this server.
		return new SerialConnection(this, socket);
	}

	/* (non-Javadoc)
	 * @see nl.gallafen.train.net.EventServer#createHandler(java.net.Socket)
	 */
	@Override
	protected ConnectionHandler createHandler(final Socket socket) {
		// Delegates so the covariant createConnection can be called directly with its
		// SerialConnection return type.
		return createConnection(socket);
	}

	/* (non-Javadoc)
	 * @see nl.gallafen.train.net.EventServer#dispatch(nl.gallafen.train.bidib.Event)
	 */
	@Override
	public void dispatch(final Event event) {
		// Overridden only to expose dispatch publicly through the Receiver interface; behaviour is
		// that of EventServer.
		super.dispatch(event);
	}
}
