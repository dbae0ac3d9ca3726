package nl.gallafen.train.model;

/**
 * A device at an address that switches accessories of one kind.
 */
public interface ControlDevice {

	String getName();

	String getAddress();

	ControlDeviceType getType();

	ControlDeviceMode getMode();

	void setMode(ControlDeviceMode mode);
}
