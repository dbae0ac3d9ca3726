package nl.gallafen.train.model;

/**
 * The running direction that is set on a vehicle: forward or backward.
 */
public enum DirectionSetting {

	FORWARD,

	BACKWARD
}
