package nl.gallafen.train.model;

import java.util.Objects;

/**
 * A speed-measuring device connected to a controller, found at an address of that controller.
 * 
 */
public final class DeviceInfo {
	
	private final SpeedDeviceType type;
	
	private final String name;
	
	private final int address;
	
	/**
	 * Construct a device without a name.
	 * @param type Device type
	 * @param address address on the controller
	 */
	public DeviceInfo(final SpeedDeviceType type, final int address) {
		this(type, "", address);
	}
	
	/**
	 * Construct a device.
	 * @param type Device type
	 * @param name Name, empty when the device has none
	 * @param address address on the controller
	 */
	public DeviceInfo(final SpeedDeviceType type, final String name, final int address) {
		this.type = type;
		this.name = name;
		this.address = address;
	}
	
	public SpeedDeviceType getType() {
		return this.type;
	}
	
	public String getName() {
		return this.name;
	}
	
	public int getAddress() {
		return this.address;
	}
	
	/**
	 * Name to show for the device.
	 * @return The name, or the type and address when the name is empty, for example "RZTec Speedbox (3)".
	 */
	public String getDisplayName() {
		return this.name.isEmpty() ? this.type + " (" + this.address + ")" : this.name;
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(this.type, this.name, this.address);
	}
	
	@Override
	public boolean equals(final Object obj) {
		final boolean result;
		if (this == obj) {
			result = true;
		} else if (obj != null && getClass() == obj.getClass()) {
			final DeviceInfo other = (DeviceInfo) obj;
			result = this.type == other.type && this.address == other.address && this.name.equals(other.name);
		} else {
			result = false;
		}
		return result;
	}
	
	@Override
	public String toString() {
		return getDisplayName();
	}
	
}
