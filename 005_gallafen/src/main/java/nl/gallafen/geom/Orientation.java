package nl.gallafen.geom;

/**
 * Orientation in which a shape is laid out.
 */
public enum Orientation {
	HORIZONTAL,
	VERTICAL
}
