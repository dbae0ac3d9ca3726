package nl.gallafen.train.layout2;

/**
 * NONE between function elements, FUNCTION inside one.
 */
enum FunctionsState {
	NONE,
	FUNCTION
}
