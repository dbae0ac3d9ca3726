package nl.gallafen.train.event;

import java.io.IOException;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.device.DeviceChange;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.ControllerList;

/**
 * Hears of the changes of the project's device list and of the devices in it.
 */
public interface DeviceListListener {

	/**
	 * The whole list was loaded again.
	 */
	void devicesReloaded(ControllerList devices);

	void deviceAdded(ControllerList devices, Controller device);

	void deviceRemoved(ControllerList devices, Controller device);

	void devicePropertyChanged(ControllerList devices, Controller device, DeviceChange change, Object value);

	/**
	 * The connection state of a device changed.
	 */
	void deviceStateChanged(Controller device);

	void deviceFailed(Controller device, IOException e);

	void nodeChanged(Controller device, Address address, boolean active);

	/**
	 * A device sent a message value.
	 */
	void deviceMessage(ControllerList devices, Controller device, int value);
}
