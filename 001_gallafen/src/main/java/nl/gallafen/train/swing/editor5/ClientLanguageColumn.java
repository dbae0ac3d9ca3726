/*
 * Column that shows the Java runtime reported in a session's server info, with JavaRuntime
 * declared as its value class. A session that has no info yet gives an empty cell rather than an
 * error.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.communication.discovery.ServerInfo;
import nl.gallafen.communication.discovery.ServerSession;
import nl.gallafen.util.JavaRuntime;
import nl.gallafen.train.swing.tables.TextColumn;

class ClientLanguageColumn extends TextColumn {

	final private ClientInfoPanel owner;

	ClientLanguageColumn(final ClientInfoPanel owner, final String key) {
		super(key);
		this.owner = owner;
	}

	@Override
	@SuppressWarnings("rawtypes")
	public Class getValueClass() {
		return JavaRuntime.class;
	}

    /**
     * @param c
     *            the server connection data.
     * @return the client language/sdk object.
     */
    public Object getClientLanguage(final ServerSession c) {
        final ServerInfo info = c.getInfo();
        // A session without ServerInfo yields null here instead of throwing a
        // NullPointerException.
        return info == null ? null : info.getJavaRuntime();
    }

	@Override
	public Object getValue(final Object owner) {
		return getClientLanguage((ServerSession) owner);
	}
}
