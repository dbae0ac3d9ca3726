package nl.gallafen.train.model;

import java.net.InetAddress;
import java.net.UnknownHostException;

import nl.gallafen.common.ImmutableSet;

/**
 * Associate a known host connection endpoint with network addresses, in as far
 * as they are resolvable
 */
public final class HostEndpoint implements Labelled {
	/**
	 * Factory method to get local address plus available addresses as found in
	 * the DNS system
	 */
	public static HostEndpoint ofLocal(int port) throws UnknownHostException {
		// InetAddress.getLocalHost and getAllByName throw UnknownHostException when the name
		// cannot be resolved; it propagates to the caller.
		String host = InetAddress.getLocalHost().getHostName();
		return of(host, port, InetAddress.getAllByName(host));
	}

	/**
	 * Factory method
	 */
	public static HostEndpoint of(String host, int port, InetAddress... list) {
		// Duplicate addresses collapse into the set.
		return new HostEndpoint(host, port, ImmutableSet.ofArray(list));
	}

	private final String host;
	private final int port;
	private final ImmutableSet addresses;

	private HostEndpoint(String host, int port, ImmutableSet addresses) {
		this.host = host;
		this.port = port;
		this.addresses = addresses;
	}

	/**
	 * Answer the literal name of this host
	 */
	@Override
	public String getName() {
		return host;
	}

	/**
	 * Answer the port number of the host
	 */
	@Override
	public int getPriority() {
		return port;
	}

	/**
	 * Answer the list of {@link InetAddress}'s that this host name resolved to
	 */
	@Override
	public ImmutableSet getImage() {
		return addresses;
	}
}
