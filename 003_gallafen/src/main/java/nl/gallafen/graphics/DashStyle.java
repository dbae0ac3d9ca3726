package nl.gallafen.graphics;

/**
 * Whether a line is drawn continuous or broken.
 */
public enum DashStyle {
	SOLID, // continuous line
	DOTTED,// dotted line
	DASHED,// dashed line
}
