package nl.gallafen.train.control4;

import nl.gallafen.train.model.ControlDevice;
import nl.gallafen.train.model.ControlDeviceMode;
import nl.gallafen.train.model.ControlDeviceType;

/**
 * A control device with a fixed name, address and type; its mode may change.
 */
public final class ControlDeviceElement implements ControlDevice {

	private final String name;
	private final String address;
	private final ControlDeviceType type;
	private volatile ControlDeviceMode mode;

	public ControlDeviceElement(String name, String address, ControlDeviceType type, ControlDeviceMode mode) {
		this.name = name;
		this.address = address;
		this.type = type;
		this.mode = mode;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getAddress() {
		return address;
	}

	@Override
	public ControlDeviceType getType() {
		return type;
	}

	@Override
	public ControlDeviceMode getMode() {
		return mode;
	}

	@Override
	public void setMode(ControlDeviceMode mode) {
		this.mode = mode;
	}

	@Override
	public String toString() {
		return name + " (" + address + ")";
	}
}
