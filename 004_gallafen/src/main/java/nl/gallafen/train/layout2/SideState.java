/*
 * Names which child element of a side SideHandler currently has open.
 */
package nl.gallafen.train.layout2;

enum SideState
{
  NONE,
  FEEDBACK,
  SIGNAL,
  SIDE_BLOCK,
  POSITIONS,
  PLATFORM,
  SPEEDS
}
