package nl.gallafen.train.control;

import nl.gallafen.communication.network.DiscoveredDevice;
import nl.gallafen.communication.network.NetAddress;
import nl.gallafen.util.ImmutableSet;

/**
 * A search for devices of one kind on the network.
 */
public interface DiscoveryDevice {

	/**
	 * Searches once and returns the devices that answered.
	 */
	ImmutableSet discover();

	/**
	 * Called for a device that was found, with the address it is to be reached at.
	 */
	void onDiscovered(NetAddress address, DiscoveredDevice device);

	/**
	 * Ends a running search; what it found so far is dropped.
	 */
	void stop();
}
