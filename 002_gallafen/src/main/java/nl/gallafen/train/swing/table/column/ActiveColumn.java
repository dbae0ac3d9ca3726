package nl.gallafen.train.swing.table.column;

import java.util.Comparator;

import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.util.Messages;

/** Column for the active flag of an item, stored under the given property; the flag can be set in the table */
public final class ActiveColumn extends BaseColumn {

    private final StateFlags property;

    /** Initializes a new instance of the {@link ActiveColumn} class */
    public ActiveColumn(StateFlags property) {
        super(Messages.get("item.active"), property);
        this.property = property;
    }

    @Override
    public Class getValueClass() {
        return Boolean.class;
    }

    @Override
    public Object value(Object row) {
        return Boolean.valueOf(((Configurable) row).getBoolean(property));
    }

    @Override
    public boolean isEditable(Object row) {
        return true;
    }

    @Override
    public Object withValue(Object row, Object value) {
        boolean active = Boolean.TRUE.equals(value);
        // A layout object is switched as Select all and Select none do, so its list hears of it.
        if (row instanceof Location) {
            Location location = (Location) row;
            if (!location.canSetActive(active)) {
                return null;
            }
            location.setActive(active);
            return row;
        }
        ((Configurable) row).setBoolean(property, active);
        return row;
    }

    @Override
    public Comparator<Configurable> comparator() {
        // Active rows come first.
        return (a, b) -> Boolean.compare(b.getBoolean(property), a.getBoolean(property));
    }
}
