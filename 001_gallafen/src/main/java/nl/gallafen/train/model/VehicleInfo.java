package nl.gallafen.train.model;

/**
 * How a detected vehicle stands on the track, as its decoder reports it.
 */
public enum VehicleInfo {

	/** The orientation is not reported. */
	UNKNOWN,

	/** The vehicle stands the way it was set on the track. */
	NORMAL,

	/** The vehicle stands turned around. */
	INVERTED
}
