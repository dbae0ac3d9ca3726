package nl.gallafen.train.swing.editor3;

/**
 * Owner of the CarOrderComparator of the car table's sort order.
 */
final class PositionCarSort {
}
