package nl.gallafen.train.swing.editor3;

/**
 * The table column that orders its locomotives by group, then priority, then name, and so owns the comparator that does it.
 */
interface GroupPriorityOwner {
}
