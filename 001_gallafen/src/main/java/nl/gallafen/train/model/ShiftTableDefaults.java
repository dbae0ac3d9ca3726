package nl.gallafen.train.model;

/**
 * The settings a new shift table starts from.
 */
public enum ShiftTableDefaults {

	/** The standard settings. */
	DEFAULT
}
