package nl.gallafen.train.connection;

import nl.gallafen.train.control.ConnectionType2;

/**
 * A link to a command station, shown by its kind and whether it is active.
 */
public interface Connection {
	public ConnectionType2 getKind();
	
	public boolean isActive();
}
