package nl.gallafen.graphics;

/**
 * How a painter lays its paint on the shapes it draws.
 */
public enum PaintStyle {
	/** Shapes are filled. */
	FILL
}
