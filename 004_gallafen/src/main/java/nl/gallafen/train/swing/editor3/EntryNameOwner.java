package nl.gallafen.train.swing.editor3;

/**
 * The table column that orders its locomotives by entry name, then name, and so owns the comparator that does it.
 */
interface EntryNameOwner {
}
