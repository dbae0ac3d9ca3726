package nl.gallafen.train.accessory;

/**
 * The type of hardware
 */
public enum HardwareType {
	/**
	 * Only hardware type defined.
	 */
	HIS88;
}
