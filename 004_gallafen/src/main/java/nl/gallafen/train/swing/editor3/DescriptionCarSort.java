package nl.gallafen.train.swing.editor3;

/**
 * Owner of the CarLabelComparator of the car table's sort order.
 */
final class DescriptionCarSort {
}
