package nl.gallafen.train.layout2;

/**
 * Parsing position inside a total element; NONE means directly under the total element.
 */
enum TotalState {
	NONE,
	DISTANCE,
	TIME
}
