package nl.gallafen.train.swing.list.listener;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.device.DeviceChange;
import nl.gallafen.train.model.ControllerList;
import nl.gallafen.train.swing.list.ItemListModel;
import nl.gallafen.train.swing.listener.DeviceListAdapter;

/**
 * Keeps a list model filled with the devices of the project's device list.
 */
public class DeviceListModelUpdater extends DeviceListAdapter {
	private final ItemListModel model;

	public DeviceListModelUpdater(ItemListModel model) {
		this.model = model;
	}

	public ItemListModel getModel() {
		return model;
	}

	@Override
	public void devicesReloaded(ControllerList devices) {
		model.setItems(devices.getAll());
	}

	@Override
	public void deviceAdded(ControllerList devices, Controller device) {
		model.addItem(device);
	}

	@Override
	public void deviceRemoved(ControllerList devices, Controller device) {
		model.removeItem(device);
	}

	@Override
	public void devicePropertyChanged(ControllerList devices, Controller device, DeviceChange change, Object value) {
		onDevicePropertyChanged(devices, device, change);
	}

	/**
	 * Shows the changed properties of the device in its row.
	 */
	public void onDevicePropertyChanged(ControllerList devices, Controller device, DeviceChange change) {
		model.itemChanged(device);
	}
}
