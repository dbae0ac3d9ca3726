/*
 * Base for the function table's columns over FunctionRow, with a header text taken from a resource
 * key, a fixed value class for each column, and editing only in rows that have a function
 * assigned.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.common.Messages;
import nl.gallafen.swing.table.Column;

/**
 * Base class for the columns of the function table.
 */
public abstract class FunctionColumnBase extends Column<FunctionRow> {

    public FunctionColumnBase(String key, Class columnType) {
        super(Messages.get(key));
        this.type = columnType;
    }

    @Override
    public boolean isEditable(FunctionRow o) {
        return o.isAssigned();
    }

    @Override
    public Class getValueClass() {
        return this.type;
    }

    private final Class type;

}
