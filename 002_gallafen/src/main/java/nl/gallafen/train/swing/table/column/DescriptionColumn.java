package nl.gallafen.train.swing.table.column;

import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.util.Messages;

/** Column for the description of an item, stored under the given property */
public final class DescriptionColumn extends BaseColumn {

    private final StateFlags property;

    /** Initializes a new instance of the {@link DescriptionColumn} class */
    public DescriptionColumn(StateFlags property) {
        super(Messages.get("item.description"), property);
        this.property = property;
    }

    @Override
    public Class getValueClass() {
        return String.class;
    }

    @Override
    public Object value(Object row) {
        return ((Configurable) row).getString(property);
    }

    @Override
    public Object withValue(Object row, Object value) {
        ((Configurable) row).putValue(property, value);
        return row;
    }
}
