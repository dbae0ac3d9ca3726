/*
 * Tracks which child element MappingHandler is inside: none, a description or an output.
 */
package nl.gallafen.train.xml;

enum MappingState2 {
    NONE,
    DESCRIPTION,
    OUTPUT
}
