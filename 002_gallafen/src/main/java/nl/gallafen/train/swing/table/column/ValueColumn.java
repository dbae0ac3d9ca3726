package nl.gallafen.train.swing.table.column;

import nl.gallafen.swing.table.Column;
import nl.gallafen.util.Messages;

/** Column that works out the value it shows from the row; a column shows text unless it says otherwise */
public abstract class ValueColumn extends Column<Object> {

    /** Initializes a new instance of the {@link ValueColumn} class, without a title */
    public ValueColumn() {
        super("");
    }

    /** Initializes a new instance of the {@link ValueColumn} class, titled by a message key */
    public ValueColumn(String key) {
        super(Messages.get(key));
    }

    public Class getColumnClass() {
        return String.class;
    }

    @Override
    public final Class getValueClass() {
        return getColumnClass();
    }
}
