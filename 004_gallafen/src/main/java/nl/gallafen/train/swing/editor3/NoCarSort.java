package nl.gallafen.train.swing.editor3;

/**
 * Owner of the ZeroComparator of the car table's sort order.
 */
final class NoCarSort {
}
