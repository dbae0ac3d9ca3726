package nl.gallafen.train.model;

/**
 * The type of a turntable part; NONE until one is chosen.
 */
public enum TurntableType {
	NONE
}
