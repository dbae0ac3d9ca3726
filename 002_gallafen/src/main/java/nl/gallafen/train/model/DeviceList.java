package nl.gallafen.train.model;

import java.util.Iterator;
import java.util.function.Consumer;
import java.util.function.Function;

import nl.gallafen.util.ImmutableList;

/**
 * A list of devices.
 * 
 */
public final class DeviceList implements Iterable<DeviceInfo> {
	
	/**
	 * Default empty list.
	 */
	public static final DeviceList EMPTY = new DeviceList(ImmutableList.empty());
	
	/**
	 * Never empty unless this is EMPTY, because of() maps null and empty input to EMPTY.
	 */
	private final ImmutableList<DeviceInfo> devices;
	
	/**
	 * Construct a list from a list of devices.
	 * @param inputs Optional, may be <code>null</code>
	 * @return Non null list, <code>EMPTY</code> if the inputs are empty.
	 */
	public static final DeviceList of(final ImmutableList<DeviceInfo> inputs) {
		// Null and empty input share the single EMPTY instance, so callers never get null.
		if (inputs == null || inputs.isEmpty()) {
			return EMPTY;
		}
		return new DeviceList(inputs);
	}
	
	private DeviceList(final ImmutableList<DeviceInfo> inputs) {
		this.devices = inputs;
	}
	
	/**
	 * Check if the device list is a placeholder for no devices
	 * @return <code>true</code> if there are no devices
	 */
	public boolean isEmpty() {
		return this.devices.isEmpty();
	}
	
	/**
	 * Get the number of devices
	 * @return Device count.
	 */
	public int size() {
		return this.devices.size();
	}
	
	/**
	 * Get a device by ID
	 * @param id Device ID
	 * @return Device (or <code>null</code> if not found).
	 */
	public DeviceInfo findById(final int id) {
		// Matches on device address; with duplicate addresses the first one in list order wins.
		return this.devices.findFirst((device) -> device.getAddress() == id);
	}
	

	@Override
	public Iterator<DeviceInfo> iterator() {
		return this.devices.iterator();
	}
	
	@Override
	public void forEach(final Consumer<? super DeviceInfo> consumer) {
		this.devices.forEach(consumer);
	}
	
	/**
	 * Convert this list into a new list using a mapping function
	 * @param <T> Type of output value.
	 * @param mapper Mapping function.
	 * @return New list.
	 */
	public <T> ImmutableList<T> map(final Function<DeviceInfo, T> mapper) {
		return this.devices.map(mapper);
	}
	
	public ImmutableList<DeviceInfo> getDevices() {
		return this.devices;
	}
	
	@Override
	public int hashCode() {
		// Must agree with equals, which compares elements with sameElements.
		return this.devices.hashCode();
	}
	
	@Override
	public boolean equals(final Object obj) {
		final boolean result;
		if (this == obj) {
			result = true;
		} else if (obj != null && getClass() == obj.getClass()) {
			final DeviceList other = (DeviceList) obj;
			result = this.devices.sameElements(other.devices);
		} else {
			result = false;
		}
		return result;
	}
	
	@Override
	public String toString() {
		return "Devices: " + this.devices;
	}
	
}
