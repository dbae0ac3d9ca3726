/*
 * The three nesting levels of TractionHandler: outside, traction, locomotive.
 */
package nl.gallafen.train.layout2;

enum TractionState {
	NONE, TRACTION, LOCOMOTIVE
}
