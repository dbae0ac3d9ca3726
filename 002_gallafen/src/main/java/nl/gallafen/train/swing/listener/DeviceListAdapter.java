package nl.gallafen.train.swing.listener;

import java.io.IOException;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.device.DeviceChange;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.DeviceList;

/**
 * Listener of the project's device list whose events do nothing; subclasses override the ones
 * they handle.
 */
public abstract class DeviceListAdapter {

	/**
	 * The whole list was loaded again.
	 */
	public void devicesReloaded(DeviceList devices) {
	}

	public void deviceAdded(DeviceList devices, Controller device) {
	}

	public void deviceRemoved(DeviceList devices, Controller device) {
	}

	/**
	 * A property of a device in the list changed to the given value.
	 */
	public void devicePropertyChanged(DeviceList devices, Controller device, DeviceChange change, Object value) {
	}

	/**
	 * The connection state of a device changed.
	 */
	public void deviceStateChanged(Controller device) {
	}

	public void deviceFailed(Controller device, IOException e) {
	}

	public void nodeChanged(Controller device, Address address, boolean active) {
	}

	/**
	 * A device sent a message value.
	 */
	public void deviceMessage(DeviceList devices, Controller device, int value) {
	}
}
