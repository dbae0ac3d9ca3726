package nl.gallafen.train.bidib;

/**
 * Where a BiDiB node is reached: its address in the node tree
 */
public final class NodeConfig {
	/** The interface node itself, at the empty address */
	public static final NodeConfig DEFAULT = new NodeConfig(Address.EMPTY);

	private final Address address;
	private volatile boolean open = true;

	private NodeConfig(final Address address) {
		this.address = address;
	}

	/**
	 * Returns the config of the node with the specified local address below
	 * this one
	 */
	public NodeConfig forAddress(final int localAddress) {
		return new NodeConfig(address.withSub(localAddress));
	}

	/**
	 * Returns the address that heads the messages to the node
	 */
	public Address getAddress() {
		return address;
	}

	/**
	 * Returns the level of the node in the tree: the number of address bytes
	 */
	public int getId() {
		return address.getDepth();
	}

	/**
	 * Returns a number for the node, unique in its tree
	 */
	public int getIndex() {
		return address.getBits();
	}

	/**
	 * Returns the local address that the node has at the specified level
	 */
	public int indexFor(final int level) {
		return address.getByte(level);
	}

	/**
	 * Returns whether the node is reached at the same address
	 */
	public boolean matches(final NodeConfig other) {
		return other != null && address.matches(other.address);
	}

	/**
	 * Returns whether the node can still be reached
	 */
	public boolean isOpen() {
		return open;
	}

	/**
	 * Marks the node as no longer reachable
	 */
	public void close() {
		open = false;
	}

	/**
	 * Describes this config
	 */
	public void appendTo(final StringBuilder str) {
		str.append("Address=");
		address.appendTo(str);
	}

	@Override
	public String toString() {
		final StringBuilder str = new StringBuilder();
		appendTo(str);
		return str.toString();
	}
}
