/*
 * States for DecouplersHandler: list level, or inside a decoupler.
 */
package nl.gallafen.train.xml;

enum DecouplerState {
	NONE, DECOUPLER
}
