package nl.gallafen.train.swing.editor5;

import nl.gallafen.communication.discovery.ServerSession;
import nl.gallafen.net.NetAddress;

/**
 * Shows the session's socket address with the renderer registered for NetAddress.
 */
class ClientAddressColumn extends ClientColumnBase {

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
		return NetAddress.class;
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
