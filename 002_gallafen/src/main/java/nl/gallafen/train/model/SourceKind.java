package nl.gallafen.train.model;

/**
 * Where the values of a source come from.
 */
public enum SourceKind {

	/**
	 * A measurement channel of an interface device.
	 */
	DEVICE
}
