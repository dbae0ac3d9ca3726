/*
 * Column that shows when a session started, taken as the Instant from startedAt, with Instant
 * declared as its value class.
 */
package nl.gallafen.train.swing.editor5;

import java.time.Instant;

import nl.gallafen.communication.discovery.ServerSession;
import nl.gallafen.train.swing.tables.TextColumn;

class ClientStartTimeColumn extends TextColumn {

	final private ClientInfoPanel owner;

	ClientStartTimeColumn(final ClientInfoPanel owner, final String key) {
		super(key);
		this.owner = owner;
	}

	@Override
	@SuppressWarnings("rawtypes")
	public Class getValueClass() {
		// ClientInfoPanel registers an InstantRenderer on its table, and this is the column in
		// that table whose values are Instants.
		return Instant.class;
	}

	
    /**
     * @param c
     *            the server connection data.
     * @return the start time instant of the client.
     */
    public Instant getStartTime(final ServerSession c) {
        return c.startedAt();
    }

    
	@Override
	public Object getValue(final Object owner) {
		return getStartTime((ServerSession) owner);
	}
}
