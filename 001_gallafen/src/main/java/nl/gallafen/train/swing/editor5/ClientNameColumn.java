package nl.gallafen.train.swing.editor5;

import nl.gallafen.communication.discovery.ServerSession;
import nl.gallafen.train.swing.tables.TextColumn;

/**
 * Shows the session's host as the client name.
 */
class ClientNameColumn extends TextColumn {

	final private ClientInfoPanel owner;

	ClientNameColumn(final ClientInfoPanel owner, final String key) {
		super(key);
		this.owner = owner;
	}

    /**
     * @param c
     *            the server connection data.
     * @return the name of the client.
     */
    public Object getClientName(final ServerSession c) {
        // The value is returned as-is; null handling is left to the renderer.
        return c.getHost();
    }

	@Override
	public Object getValue(final Object owner) {
		return getClientName((ServerSession) owner);
	}
}
