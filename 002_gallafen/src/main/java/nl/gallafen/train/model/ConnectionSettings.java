/*
 * Describes how the program connects: an operational mode plus the host and port it uses.
 * Instances come only from the standalone constant and the two factory methods. Equality compares
 * all three values, while the hash combines mode and port only, which still agrees with equals.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.Checks;

/**
 * Connection settings.
 * 
 */
public final class ConnectionSettings {
	
	/**
	 * Stand-alone use has no peer, so the host is empty and the port is 0.
	 */
	public static final ConnectionSettings STANDALONE = new ConnectionSettings(OperationalMode.STAND_ALONE, "", 0);
	
	public static final ConnectionSettings server(final int port) {
		return new ConnectionSettings(OperationalMode.SERVER, "", port);
	}
	
	public static final ConnectionSettings client(final String host, final int port, final boolean isMain) {
		Checks.requireNonNull(host, "host");
		// isMain selects MASTER over CLIENT, the two modes that isRemote reports as remote.
		return new ConnectionSettings(isMain ? OperationalMode.MASTER : OperationalMode.CLIENT, host, port);
	}

	private final OperationalMode mode;
	
	private String host;
	
	private int port;
	
	private ConnectionSettings(final OperationalMode mode, final String host, final int port) {
		this.host = host;
		this.mode = mode;
		this.port = port;
	}
	
	public OperationalMode getMode() {
		return this.mode;
	}
	
	public String getHost() {
		return this.host;
	}
	
	public int getPort() {
		return this.port;
	}
	
	@Override
	public int hashCode() {
		return this.mode.hashCode() ^ this.port;
	}
	
	@Override
	public boolean equals(final Object obj) {
		final boolean result;
		if (this == obj) {
			result = true;
		} else if (obj != null && getClass() == obj.getClass()) {
			final ConnectionSettings other = (ConnectionSettings) obj;
			result = this.mode.equals(other.mode) && this.host.equals(other.host) && this.port == other.port;
		} else {
			result = false;
		}
		return result;
	}
	
	@Override
	public String toString() {
		return this.mode.name() + " : " + this.host + " : " + this.port;
	}

}
