package nl.gallafen.train.model;

/**
 * State of a light accessory; NONE when it is not known.
 */
public enum LightState {
	NONE, DEFAULT, RED, GREEN
}
