/*
 * Two parsing states: outside a function element, or inside one.
 */
package nl.gallafen.train.layout2;

enum FunctionState {
	NONE,
	FUNCTION
}
