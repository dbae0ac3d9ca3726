/*
 * Base for table columns with String values; the header is the message for the given key, or empty
 * with the no-argument constructor.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.common.Messages;
import nl.gallafen.swing.table.Column;

public abstract class TextColumnBase extends Column {
    public TextColumnBase() {
        super("");
    }

    public TextColumnBase(final String nameKey) {
        super(Messages.get(nameKey));
    }

    @Override
    public Class getValueClass() {
        return String.class;
    }
}
