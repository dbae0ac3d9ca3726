/*
 * Column for the item a PositionedRef row refers to. The class given at construction is both the
 * column's value class and the only type an edit accepts.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.Column;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.PositionedRef;

class ReferenceColumn extends Column {
    final Class valueClass;
    final PointTablePanel owner;

    ReferenceColumn(PointTablePanel owner, String name, Class cls) {
        super(name);
        this.owner = owner;
        this.valueClass = cls;
    }

    @Override
    public Class getValueClass() {
        return this.valueClass;
    }

    /**
     * Every row may pick an item, including rows that have none yet.
     */
    public boolean isEditable(PositionedRef t) {
        return true;
    }

    public ResourceItem getTrack(PositionedRef t) {
        return t.getRef();
    }

    /**
     * A value that is not of valueClass gives null. So does a withRef result that is the same
     * instance as the row, since the two are compared by identity.
     */
    public PositionedRef setTrack(PositionedRef t, Object obj) {
        if (this.valueClass.isInstance(obj)) {
            PositionedRef updated = t.withRef((ResourceItem) this.valueClass.cast(obj));
            if (t != updated) {
                return updated;
            }
            return null;
        }
        return null;
    }

    @Override
    public Object convertValue(Object t, Object obj) {
        return setTrack((PositionedRef) t, obj);
    }

    @Override
    public Object getValue(Object t) {
        return getTrack((PositionedRef) t);
    }

    @Override
    public boolean isEditable(Object t) {
        return isEditable((PositionedRef) t);
    }
}
