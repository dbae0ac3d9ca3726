package nl.gallafen.train.swing.listener;

import java.io.IOException;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.device.DeviceChange;
import nl.gallafen.train.event.DeviceListListener;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.ControllerList;

/**
 * Listener of the project's device list whose events do nothing; subclasses override the ones
 * they handle.
 */
public abstract class DeviceListAdapter implements DeviceListListener {

	/**
	 * The whole list was loaded again.
	 */
	@Override
	public void devicesReloaded(ControllerList devices) {
	}

	@Override
	public void deviceAdded(ControllerList devices, Controller device) {
	}

	@Override
	public void deviceRemoved(ControllerList devices, Controller device) {
	}

	@Override
	public void devicePropertyChanged(ControllerList devices, Controller device, DeviceChange change, Object value) {
	}

	/**
	 * The connection state of a device changed.
	 */
	@Override
	public void deviceStateChanged(Controller device) {
	}

	@Override
	public void deviceFailed(Controller device, IOException e) {
	}

	@Override
	public void nodeChanged(Controller device, Address address, boolean active) {
	}

	/**
	 * A device sent a message value.
	 */
	@Override
	public void deviceMessage(ControllerList devices, Controller device, int value) {
	}
}
