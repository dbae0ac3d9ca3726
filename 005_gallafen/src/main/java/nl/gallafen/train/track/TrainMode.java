package nl.gallafen.train.track;

import nl.gallafen.train.connection.Connection;
import nl.gallafen.train.control.ConnectionType2;

/**
 * Mode a track is run in, shown as the connection it runs over.
 */
public enum TrainMode implements Connection {

	/** Run without a command station: no connection, never active. */
	DEMO(ConnectionType2.NONE, false);

	private final ConnectionType2 kind;

	private final boolean active;

	TrainMode(ConnectionType2 kind, boolean active) {
		this.kind = kind;
		this.active = active;
	}

	@Override
	public ConnectionType2 getKind() {
		return kind;
	}

	@Override
	public boolean isActive() {
		return active;
	}
}
