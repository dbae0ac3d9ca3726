package nl.gallafen.graphics;

/**
 * The corner style where path segments meet.
 */
public enum LineJoin {
	// the style of connecting the line ends
	MITER, // A sharp corner is to be used to join path segments.
	ROUND, //  A rounded corner is to be used to join path segments.
	BEVEL //  A beveled corner is to be used to join path segments.
}
