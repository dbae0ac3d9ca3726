/*
 * States for ConfigurationHandler: list level, inside a parameter, or inside its description.
 */
package nl.gallafen.train.xml;

enum ConfigurationState {
	NONE, PARAMETER, DESCRIPTION
}
