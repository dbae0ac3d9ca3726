package nl.gallafen.train.model;

/**
 * Colour of a signal lamp.
 */
public enum LampColor {
	RED, GREEN, YELLOW, WHITE
}
