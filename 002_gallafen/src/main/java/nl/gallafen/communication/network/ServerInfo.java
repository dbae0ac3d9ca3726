package nl.gallafen.communication.network;

import java.net.InetAddress;

import nl.gallafen.communication.discovery.NetworkEndpoint;
import nl.gallafen.discovery.NetworkAdapter;
import nl.gallafen.util.SystemInfo;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;

/**
 * Data class holding server information.
 */
@SuppressWarnings("WeakerAccess")
public final class ServerInfo implements NetworkEndpoint {
	private final String host;
	private final int port;
	private final ImmutableList addresses;

	/**
	 * Create a server info for the localhost!
	 *
	 * @param port port number
	 *
	 * @return server info object
	 */
	public static ServerInfo ofLocalPort(int port) {
		// The name comes from SystemInfo, but the address list still holds every non-local address
		// found on this machine.
		return of(SystemInfo.getHostName(), port);
	}

	/**
	 * Create a server info.
	 *
	 * @param host host name
	 * @param port port number
	 *
	 * @return server info object
	 */
	public static ServerInfo of(String host, int port) {
		ImmutableList<NetworkAdapter> instances = NetworkAdapter.getAll();
		// Capacity allows about two addresses per adapter; the list grows if an adapter has more.
		ObjectList internetAdresses = ObjectList.withCapacity(instances.size() * 2);
		instances.forEach(instance -> {
			instance.getAddresses().forEach(address -> {
				InetAddress inetAddress = (InetAddress) address;
				// Loopback and link-local addresses are skipped because other machines cannot use
				// them. Adapters can share an address, so repeats are dropped while the first-seen
				// order is kept.
				if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress() && !internetAdresses.contains(inetAddress)) {
					internetAdresses.add(inetAddress);
				}
			});
		});
		return create(host, port, internetAdresses.toList());
	}

	/**
	 * Create a server info.
	 *
	 * @param host host name
	 * @param port port number
	 * @param addresses list of adresses
	 *
	 * @return the server info instance
	 */
	public static ServerInfo create(String host, int port, ImmutableList addresses) {
		return new ServerInfo(host, port, addresses);
	}

	/**
	 * Creates a new instance.
	 *
	 * @param host host name
	 * @param port port number
	 * @param addresses list of addresses
	 */
	private ServerInfo(String host, int port, ImmutableList addresses) {
		this.host = host;
		this.port = port;
		this.addresses = addresses;
	}

	@Override
	public String getName() {
		return this.host;
	}

	@Override
	public int getPort() {
		return this.port;
	}

	@Override
	public ImmutableList getAddresses() {
		return this.addresses;
	}

	@Override
	public String toString() {
		return this.host + ":" + this.port + ", " + this.addresses;
	}
}
