package nl.gallafen.train.control;

import nl.gallafen.app.Version;

/**
 * Immutable description of the hardware an interface talks to, as the hardware reports it: its
 * name and firmware version, and where known its vendor and serial number.
 */
public final class Device {

	private final String name;
	private final String vendor;
	private final Version version;
	private final String serial;

	public static Device of(String name, Version version) {
		return new Device(name, "", version, "");
	}

	public static Device of(String name, String vendor, Version version, String serial) {
		return new Device(name, vendor, version, serial);
	}

	private Device(String name, String vendor, Version version, String serial) {
		this.name = name;
		this.vendor = vendor;
		this.version = version;
		this.serial = serial;
	}

	public String getName() {
		return name;
	}

	public String getVendor() {
		return vendor;
	}

	public Version getVersion() {
		return version;
	}

	public String getSerial() {
		return serial;
	}

	/**
	 * The reported values by the names they are shown under: "Name", "Vendor", "Firmware" and
	 * "Serial"; null for any other name.
	 */
	public String getProperty(String key) {
		switch (key) {
			case "Name":
				return name;
			case "Vendor":
				return vendor;
			case "Firmware":
				return version != null ? version.toString() : "";
			case "Serial":
				return serial;
			default:
				return null;
		}
	}

	@Override
	public String toString() {
		return version != null ? name + " " + version : name;
	}
}
