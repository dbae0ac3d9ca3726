package nl.gallafen.train.swing.editor3;

/**
 * The table column that orders its cars by position, then order, and so owns the comparator that does it.
 */
interface PositionSorter {
}
