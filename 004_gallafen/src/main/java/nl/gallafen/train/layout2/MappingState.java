/*
 * Tracks whether MappingHandler is inside an output child whose text is pending.
 */
package nl.gallafen.train.layout2;

enum MappingState
{
  NONE,
  OUTPUT
}
