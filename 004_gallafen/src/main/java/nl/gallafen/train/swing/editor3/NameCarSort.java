package nl.gallafen.train.swing.editor3;

/**
 * Owner of the CarNameComparator of the car table's sort order.
 */
final class NameCarSort {
}
