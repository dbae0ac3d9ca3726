/*
 * Package-private enum with exactly two constants, NONE and FUNCTION.
 */
package nl.gallafen.train.xml;

enum FunctionMode {
	NONE,
	FUNCTION
}
