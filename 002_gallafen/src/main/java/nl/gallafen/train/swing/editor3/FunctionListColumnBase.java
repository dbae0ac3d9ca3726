package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.function.FunctionEntry;
import nl.gallafen.util.Messages;

/**
 * Base for columns in the function table.
 */
abstract class FunctionListColumnBase extends nl.gallafen.swing.table.ListColumn {
    /**
     * Initializes a new instance of this class.
     * @param columnKey The resource key from which to retrieve the column header.
     */
    public FunctionListColumnBase(final String columnKey) {
        super(Messages.get(columnKey));
    }

    /**
     * Returns whether the row may be edited.
     * @param row The row to edit.
     * @return {@code true} If the row is editable;
     * <br> {@code false} if not.
     */
    public boolean isEditable(final FunctionEntry row) {
        // Rows are editable by default; subclasses may narrow this per row.
        return true;
    }
    
    @Override
    public boolean isRowEditable(final Object row) {
        return isEditable((FunctionEntry)row);
    }
}
