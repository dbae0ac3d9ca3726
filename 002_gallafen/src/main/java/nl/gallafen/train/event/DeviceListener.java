package nl.gallafen.train.event;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.device.DeviceChange;
import nl.gallafen.train.events.ChangeListener2;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.util.Sequence;

/**
 * Hears of the events of one device: its properties and nodes, and its connection. It is added to
 * the device as one of its change listeners.
 */
public interface DeviceListener extends ChangeListener2 {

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

	/**
	 * A value of the device changed: told as a change of its device data.
	 */
	@Override
	default void valueChanged(Configurable source, StateFlags key, Object value) {
		if (source instanceof Controller) {
			onPropertyChanged((Controller) source, DeviceChange.DEVICE_DATA);
		}
	}

	/**
	 * The device is gone: told as its disconnection.
	 */
	@Override
	default void disposed(Configurable source) {
		if (source instanceof Controller) {
			onDisconnected((Controller) source);
		}
	}
}
