package nl.gallafen.train.swing.editor3;

/**
 * Owner of the columns of a side table; a column keeps its owner to reach the table it belongs
 * to.
 */
interface ColumnOwner {
}
