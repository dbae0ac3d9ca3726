package nl.gallafen.swing.tableeditor;

/**
 * An item that a table editor lists and edits.
 */
public interface TableEditorItem {
}
