package nl.gallafen.train.swing.table.column;

import java.util.Comparator;

import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.util.Messages;
import nl.gallafen.util.ResourceItem;

/** Column for the name of an item, stored under the given property */
public final class NameColumn extends BaseColumn {

    private final StateFlags property;

    /** Initializes a new instance of the {@link NameColumn} class */
    public NameColumn(StateFlags property) {
        super(Messages.get("item.name"), property);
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

    @Override
    public Comparator<Configurable> comparator() {
        return (a, b) -> ResourceItem.NAME_ORDER.compare(a.getString(property), b.getString(property));
    }
}
