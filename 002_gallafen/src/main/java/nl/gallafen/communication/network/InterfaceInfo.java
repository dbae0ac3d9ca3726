package nl.gallafen.communication.network;

import nl.gallafen.util.ImmutableList;

/**
 * Data class holding a network interface: its name, the name shown for it and its addresses.
 */
public final class InterfaceInfo {
	private final String name;
	private final String displayName;
	private final ImmutableList addresses;

	/**
	 * Create an interface info.
	 *
	 * @param name interface name
	 * @param displayName name shown for the interface
	 * @param addresses list of addresses
	 *
	 * @return interface info object
	 */
	public static InterfaceInfo create(String name, String displayName, ImmutableList addresses) {
		return new InterfaceInfo(name, displayName, addresses);
	}

	private InterfaceInfo(String name, String displayName, ImmutableList addresses) {
		this.name = name;
		this.displayName = displayName;
		this.addresses = addresses;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public ImmutableList getAddresses() {
		return addresses;
	}

	@Override
	public String toString() {
		return name;
	}
}
