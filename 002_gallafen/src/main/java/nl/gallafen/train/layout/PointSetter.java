/*
 * Single-method callback that applies an integer value to a board item.
 */
package nl.gallafen.train.layout;

interface PointSetter {
  void set(BoardItem boundary, int value);
}
