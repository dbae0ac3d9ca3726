package nl.gallafen.train.event;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.device.DeviceChange;
import nl.gallafen.train.model.Address;
import nl.gallafen.util.Sequence;

/**
 * Hears of the events of one device: its properties and nodes, and its connection.
 */
public interface DeviceListener {

	/**
	 * A property of the device changed.
	 */
	void onPropertyChanged(Controller device, DeviceChange change);

	/**
	 * Nodes of the device were added, removed or changed.
	 */
	void onNodesUpdated(Controller device, Sequence changes);

	void onConnected(Controller device);

	void onDisconnected(Controller device);

	void onRestarted(Controller device);

	/**
	 * The node at the address was turned on or off.
	 */
	void onNodeChanged(Controller device, Address address, boolean active);
}
