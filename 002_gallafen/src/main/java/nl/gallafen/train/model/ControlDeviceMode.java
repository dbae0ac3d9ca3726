package nl.gallafen.train.model;

/**
 * Whether a control device is switched by hand or by the program.
 */
public enum ControlDeviceMode {
	MANUAL,
	AUTOMATIC
}
