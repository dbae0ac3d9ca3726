package nl.gallafen.train.swing.data.table;

import nl.gallafen.swing.table.Column;
import nl.gallafen.util.Messages;

/**
 * Table column over plain row objects, titled by a resource key. Its value class is Object unless
 * a subclass names another.
 */
public abstract class ObjectColumn extends Column {

    public ObjectColumn(String code) {
        super(Messages.get(code));
    }

    @Override
    public Class getValueClass() {
        return Object.class;
    }
}
