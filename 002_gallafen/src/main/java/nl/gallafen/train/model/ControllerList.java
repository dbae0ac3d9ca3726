package nl.gallafen.train.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.ControllerType;
import nl.gallafen.train.control.NetworkConnection;
import nl.gallafen.train.event.DeviceListListener;
import nl.gallafen.util.FlagSet;

/**
 * The devices of a project, in their order. Its listeners hear of every device that is added or
 * removed.
 */
public final class ControllerList implements Iterable<Controller> {

	private final List<Controller> devices = new ArrayList<>();

	private final List<DeviceListListener> listeners = new CopyOnWriteArrayList<>();

	/**
	 * Adds the device at the end of the list; a device that is in the list already is not added
	 * again.
	 *
	 * @return whether the device was added
	 */
	public boolean add(Controller device) {
		if (device == null || devices.contains(device)) {
			return false;
		}
		devices.add(device);
		for (DeviceListListener listener : listeners) {
			listener.deviceAdded(this, device);
		}
		return true;
	}

	/**
	 * Creates an interface of the type with the startup options, in use, and adds it at the end of
	 * the list.
	 */
	public Controller createDevice(String name, String description, ControllerType type, FlagSet options) {
		Controller device = new NetworkConnection(name, description, type, true);
		device.setOptions(options);
		add(device);
		return device;
	}

	/**
	 * @return whether the device was in the list
	 */
	public boolean remove(Controller device) {
		if (!devices.remove(device)) {
			return false;
		}
		for (DeviceListListener listener : listeners) {
			listener.deviceRemoved(this, device);
		}
		return true;
	}

	public boolean contains(Controller device) {
		return devices.contains(device);
	}

	/**
	 * @return the devices, in their order; the list can't be changed
	 */
	public List<Controller> getAll() {
		return Collections.unmodifiableList(devices);
	}

	@Override
	public Iterator<Controller> iterator() {
		return getAll().iterator();
	}

	public void addListener(DeviceListListener listener) {
		listeners.add(listener);
	}

	public void removeListener(DeviceListListener listener) {
		listeners.remove(listener);
	}
}
