package nl.gallafen.train.model;

/**
 * The properties a car supports: its owner, location, index and state.
 */
public enum CarSupport {
	OWNER,
	LOCATION,
	INDEX,
	STATE
}
