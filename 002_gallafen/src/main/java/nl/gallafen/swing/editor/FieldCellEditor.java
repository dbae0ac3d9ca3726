package nl.gallafen.swing.editor;

import javax.swing.table.TableCellEditor;

/**
 * Editor of a table cell that a form field gives for its own kind of value, with the same range
 * and step as the field.
 */
public interface FieldCellEditor extends TableCellEditor {
}
