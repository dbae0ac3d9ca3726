/*
 * States for LimitsHandler: list level, inside a channel, or inside a limit.
 */
package nl.gallafen.train.xml;

enum LimitsState {
	NONE, CHANNEL, LIMIT
}
