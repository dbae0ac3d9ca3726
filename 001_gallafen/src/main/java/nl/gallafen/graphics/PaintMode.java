package nl.gallafen.graphics;

/**
 * How the paint of a graphics context is laid over what was drawn before.
 */
public enum PaintMode {
	/** The paint covers what was drawn before. */
	NORMAL
}
