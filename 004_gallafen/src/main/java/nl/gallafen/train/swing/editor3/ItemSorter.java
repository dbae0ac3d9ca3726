package nl.gallafen.train.swing.editor3;

/**
 * The table column that orders its cars by type, then name, and so owns the comparator that does it.
 */
interface ItemSorter {
}
