package nl.gallafen.train.control;

import nl.gallafen.communication.network.SerialServer;

/**
 * Base of a search for devices on the network: its name, the host it searches from, how long it
 * waits for answers and how often the search is repeated.
 */
public abstract class BaseDiscovery {
	private final String name;
	private final SerialServer parent;
	/**
	 * Milliseconds to wait for answers.
	 */
	protected final int timeout;
	private final int pollInterval;

	protected BaseDiscovery(String name, SerialServer parent, int timeout, int pollInterval) {
		this.name = name;
		this.parent = parent;
		this.timeout = timeout;
		this.pollInterval = pollInterval;
	}

	public String getName() {
		return name;
	}

	public SerialServer getParent() {
		return parent;
	}

	public int getTimeout() {
		return timeout;
	}

	/**
	 * @return the milliseconds between two searches
	 */
	public int getPollInterval() {
		return pollInterval;
	}

	@Override
	public String toString() {
		return name;
	}
}
