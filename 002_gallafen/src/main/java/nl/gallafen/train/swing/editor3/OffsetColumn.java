/*
 * Shows each PositionedRef row's offset as a Float column of a PointTablePanel, reading it
 * straight from getOffset.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.Column;
import nl.gallafen.train.model.PositionedRef;

class OffsetColumn extends Column {
    final PointTablePanel owner;

    OffsetColumn(PointTablePanel owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public Class getValueClass() {
        return Float.class;
    }

    public Float getOffset(PositionedRef t) {
        return t.getOffset();
    }

    @Override
    public Object getValue(Object t) {
        return getOffset((PositionedRef) t);
    }
}
