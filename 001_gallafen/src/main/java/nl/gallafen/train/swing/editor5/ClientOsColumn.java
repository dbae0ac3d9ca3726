/*
 * Column that shows the platform reported in a session's server info, with PlatformInfo declared
 * as its value class for the table.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.communication.discovery.ServerInfo;
import nl.gallafen.communication.discovery.ServerSession;
import nl.gallafen.util.PlatformInfo;
import nl.gallafen.train.swing.tables.TextColumn;

class ClientOsColumn extends TextColumn {

	final private ClientInfoPanel owner;

	ClientOsColumn(final ClientInfoPanel owner, final  String key) {
		super(key);
		this.owner = owner;
	}

	@Override
	@SuppressWarnings("rawtypes")
	public Class getValueClass() {
		return PlatformInfo.class;
	}

    /**
     * @param c
     *            the server connection data.
     * @return the client OS object.
     */
    public Object getClientOs(final ServerSession c) {
        final ServerInfo info = c.getInfo();
        // Returns null when the session carries no ServerInfo yet, which leaves the cell empty
        // instead of failing.
        return info == null ? null : info.getPlatform();
    }


	@Override
	public Object getValue(final Object owner) {
		return getClientOs((ServerSession) owner);
	}
}
