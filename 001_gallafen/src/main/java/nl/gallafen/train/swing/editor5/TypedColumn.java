package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.table.Column;
import nl.gallafen.util.Messages;

/**
 * Table column with a class for its values.  Subclass to create
 * columns that have a dedicated type of data.
 */
public abstract class TypedColumn  extends Column {

    /** The value class for all values in the column. */
    private final Class valueClass;

    /**
     * Constructs a column with a class for all values.
     *
     * @param label  the header label, as message key
     * @param valueClass  the value class
     */
    public TypedColumn(String label, Class valueClass) {
        // The label argument is a message key, resolved once here; the header shows the resolved
        // text, not the key.
        super(Messages.getString(label));
        this.valueClass = valueClass;
    }

    /**
     * Indicates the values class for the column.
     * The value in this implementation is the value that was
     * passed to the constructor.
     *
     * @return  the value class
     */
    @Override
    public Class getValueClass() {
        // Returns the class given to the constructor, the same for every row.
        return valueClass;
    }

}  // class TypedColumn
