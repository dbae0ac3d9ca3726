package nl.gallafen.communication.net;

/**
 * The settings a network connection is made with: the host and port it connects to, the port it
 * receives on and the name of the network interface it uses.
 */
public final class ConnectionSettings {

	private final String host;
	private final int port;
	private final int receivePort;
	private final String networkInterface;

	/**
	 * An empty interface name stands for no chosen network interface; null strings are taken as
	 * empty.
	 */
	public static ConnectionSettings create(String host, int port, int receivePort, String networkInterface) {
		return new ConnectionSettings(host, port, receivePort, networkInterface);
	}

	private ConnectionSettings(String host, int port, int receivePort, String networkInterface) {
		this.host = host == null ? "" : host; //$NON-NLS-1$
		this.port = port;
		this.receivePort = receivePort;
		this.networkInterface = networkInterface == null ? "" : networkInterface; //$NON-NLS-1$
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public int getReceivePort() {
		return receivePort;
	}

	public String getInterface() {
		return networkInterface;
	}

	@Override
	public int hashCode() {
		return ((host.hashCode() * 31 + port) * 31 + receivePort) * 31 + networkInterface.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ConnectionSettings)) {
			return false;
		}
		final ConnectionSettings other = (ConnectionSettings) obj;
		return host.equals(other.host) && port == other.port && receivePort == other.receivePort
				&& networkInterface.equals(other.networkInterface);
	}

	@Override
	public String toString() {
		return host + ":" + port; //$NON-NLS-1$
	}
}
