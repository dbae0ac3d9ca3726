/*
 * Provides an editable Boolean column backed by the read-only flag of ReadOnlyDescribed items:
 * getValue reports isReadOnly, convertValue writes a Boolean back through setActive, and every row
 * is editable. Sorting uses ActiveComparator, which puts flagged items first.
 */
package nl.gallafen.train.swing.columns;

import java.util.Comparator;

import nl.gallafen.common.Messages;
import nl.gallafen.train.model.Property;
import nl.gallafen.train.model.ReadOnlyDescribed;

public class ActiveColumn extends TrainColumn {

    public ActiveColumn(Property type) {
        this(Messages.get("item.active"), type);
    }

    public ActiveColumn(String label, Property type) {
        super(label, type);
    }

    public boolean canEdit(ReadOnlyDescribed item) { return true; }

    @Override
    public Class getValueClass() {
        return Boolean.class;
    }

    public Object getActive(ReadOnlyDescribed item) {
        return item.isReadOnly();
    }

    /**
     * Returns the item only when a Boolean actually changed the flag; null means nothing changed,
     * either because the value was not a Boolean or because it matched the current flag. Example:
     * a flag of false and a value of TRUE sets the flag and returns the item.
     */
    public ReadOnlyDescribed setActive(ReadOnlyDescribed item, Object o) {
        if (o instanceof Boolean) {
            boolean active = (boolean)(Boolean)o;
            if (item.isReadOnly() != active) {
                item.setReadOnly(active);
                return item;
            }
        }
        return null;
    }

    @Override
    public Comparator getComparator() {
        return new ActiveComparator(this);
    }

    @Override
    public Object convertValue(Object o, Object value) { return setActive((ReadOnlyDescribed)o, value); }

    @Override
    public Object getValue(Object o) {
        return getActive((ReadOnlyDescribed)o);
    }

    @Override
    public boolean isEditable(Object o) { return canEdit((ReadOnlyDescribed)o); }
}
