/*
 * Boolean table column whose key is the read-only state of a row's item. Rows whose selection flag
 * is set can be edited here, and a Boolean edit writes that state back onto the wrapped item. The
 * Object overloads cast and forward to the typed methods.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.Described2;
import nl.gallafen.train.model.ReadOnlyDescribed;

class ActiveColumn extends SortableColumn {
    final ItemTablePanel owner;

    ActiveColumn(ItemTablePanel owner, String key) {
        super(key);
        this.owner = owner;
    }

    @Override
    public final Class getValueClass() {
        return Boolean.class;
    }

    /**
     * The cast needs each entry to implement ReadOnlyDescribed; ItemTablePanel adds this column
     * only when the item class does.
     */
    public final Boolean extractKey(Described2 entry) {
        return ((ReadOnlyDescribed) entry).isReadOnly();
    }

    public final boolean isEditable(ValueFlag entry) {
        return entry.isFlag();
    }

    /**
     * Any value other than a Boolean leaves the item unchanged and returns null.
     */
    public final ValueFlag convertValue(ValueFlag entry, Object value) {
        if (value instanceof Boolean) {
            boolean active = ((Boolean) value).booleanValue();
            ((ReadOnlyDescribed) entry.getValue()).setReadOnly(active);
            return entry;
        }
        return null;
    }

    @Override
    public Comparable extractKey(Object entry) {
        return extractKey((Described2) entry);
    }

    @Override
    public Object convertValue(Object entry, Object value) {
        return convertValue((ValueFlag) entry, value);
    }

    @Override
    public boolean isEditable(Object entry) {
        return isEditable((ValueFlag) entry);
    }
}
