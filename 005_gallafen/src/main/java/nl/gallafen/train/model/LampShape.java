package nl.gallafen.train.model;

/**
 * Outline of a signal lamp.
 */
public enum LampShape {
	DEFAULT
}
