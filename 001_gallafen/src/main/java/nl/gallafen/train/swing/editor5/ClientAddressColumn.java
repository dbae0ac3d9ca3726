package nl.gallafen.train.swing.editor5;

import nl.gallafen.communication.discovery.ServerSession;
import nl.gallafen.io.SocketEndpoint;
import nl.gallafen.train.swing.tables.TextColumn;

/**
 * Shows the session's socket address with the renderer registered for SocketEndpoint.
 */
class ClientAddressColumn extends TextColumn {

	final private ClientInfoPanel owner;

	ClientAddressColumn(final ClientInfoPanel owner, final String key) {
		super(key);
		this.owner = owner;
	}

	@Override
	@SuppressWarnings("rawtypes")
	public Class getValueClass() {
		// This class must match a registered renderer, or the cell falls back to the default
		// display.
		return SocketEndpoint.class;
	}


    /**
     * @param c
     *            the server connection data.
     * @return the socket address of the client.
     */
    public Object getClientAddress(final ServerSession c) {
        return c.getDetails();
    }


	@Override
	public Object getValue(final Object owner) {
		return getClientAddress((ServerSession) owner);
	}
}
