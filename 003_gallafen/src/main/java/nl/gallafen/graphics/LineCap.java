package nl.gallafen.graphics;

/**
 * The end style of open line ends.
 */
public enum LineCap {
	BUTT,   // The line ends squarely at the endpoints.
	ROUND,  // The line ends in a half circle centered at the endpoints.
	SQUARE  // The line ends in a half square centered at the endpoints.
}
