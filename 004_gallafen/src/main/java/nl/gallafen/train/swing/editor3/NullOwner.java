package nl.gallafen.train.swing.editor3;

/**
 * The table column that orders its locomotives in the order they come, and so owns the comparator that does it.
 */
interface NullOwner {
}
