package nl.gallafen.train.swing.editor5;

import nl.gallafen.app.Version;
import nl.gallafen.communication.discovery.ServerInfo;
import nl.gallafen.communication.discovery.ServerSession;
import nl.gallafen.train.swing.tables.TextColumn;

/**
 * Shows the client software version reported in the session's info.
 */
class ClientVersionColumn extends TextColumn {

	final private ClientInfoPanel owner;

	ClientVersionColumn(final ClientInfoPanel owner, final String key) {
		super(key);
		this.owner = owner;
	}

	/**
	 * Gets the client version column class.
	 * 
	 * @return the value class.
	 */
	@Override
	@SuppressWarnings("rawtypes")
	public Class getValueClass() {
		return Version.class;
	}

	/**
	 * @param c
	 *            the server connection data.
	 * @return the client software version object.
	 */
	public Object getClientVersion(final ServerSession c) {
		// The info may be absent, for example before the client has reported details, so the cell
		// is then empty.
		final ServerInfo info = c.getInfo();
		return info == null ? null : info.getKey();
	}

	@Override
	public Object getValue(final Object owner) {
		return getClientVersion((ServerSession) owner);
	}
}
