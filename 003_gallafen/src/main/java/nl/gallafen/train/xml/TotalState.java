package nl.gallafen.train.xml;

/**
 * Parsing position inside a total element; NONE means directly under the total element.
 */
enum TotalState {
	NONE,
	DISTANCE,
	TIME
}
