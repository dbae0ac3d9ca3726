/*
 * Named list of device measurements, with a shared EMPTY instance for the case of no name and no
 * entries.
 */
package nl.gallafen.train.devices;

import nl.gallafen.common.ImmutableList;

public final class DeviceInfo {

	private static final ImmutableList EMPTY_MEASUREMENTS = ImmutableList.empty();
	public static final DeviceInfo EMPTY = new DeviceInfo("", EMPTY_MEASUREMENTS);

	public static final DeviceInfo of(String name) {
		return name.length() == 0 ? EMPTY : new DeviceInfo(name, EMPTY_MEASUREMENTS);
	}

	public static final DeviceInfo of(String name, DeviceEntry... measurements) {
		// Returns EMPTY only when both the name and the measurements are empty. A name alone, or
		// entries alone, produce a new instance, so through these factories isEmpty is true only
		// for EMPTY.
		return name.length() == 0 && measurements.length == 0 ? EMPTY : new DeviceInfo(name, ImmutableList.ofArray(measurements));
	}

	/*
	 * Object.
	 */

	private final String name;
	private final ImmutableList measurements;

	private DeviceInfo(String name, ImmutableList measurements) {
		this.name = name;
		this.measurements = measurements;
	}

	public boolean isEmpty() {
		return name.length() == 0 && measurements.isEmpty();
	}

	public String getName() {
		return name;
	}

	public ImmutableList getMeasurements() {
		return measurements;
	}

	/*
	 * Object.
	 */

	@Override
	public String toString() {
		return "Info : " + name + ", measurements=" + measurements;
	}
}
