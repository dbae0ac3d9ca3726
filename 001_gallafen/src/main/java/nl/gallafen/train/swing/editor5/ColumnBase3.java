package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.table.Column;
import nl.gallafen.util.Messages;

/**
 * Dynamic column.
 * 
 */
public abstract class ColumnBase3 extends Column {

    /**
     * Create a nameless column.
     */
    public ColumnBase3() {
        // The empty name is used as-is, not looked up as a message key.
        super("");
    }

    /**
     * Create a named column.
     * 
     * @param name
     *            the column name
     */
    public ColumnBase3(final String name) {
        // The name is a message key, so the header shows the localized text.
        super(Messages.getString(name));
    }

    /**
     * Plain text by default; subclasses return other classes so the table picks a matching
     * renderer.
     */
    @Override
    public Class getValueClass() {
        return String.class;
    }
}
