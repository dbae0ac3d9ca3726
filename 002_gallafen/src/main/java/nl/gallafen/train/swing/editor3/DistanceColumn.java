/*
 * Turns each PositionedRef row's position into an editable Float column of a PointTablePanel.
 * getValue reads the row's getPosition, and convertValue turns an entered number into a copy of
 * the row made by withPosition.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.Column;
import nl.gallafen.swing.table.SpanType;
import nl.gallafen.train.model.PositionedRef;

class DistanceColumn extends Column {
    final PointTablePanel owner;

    DistanceColumn(PointTablePanel owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public Class getValueClass() {
        return Float.class;
    }

    public boolean hasTrack(PositionedRef location) {
        return location.getRef() != null;
    }

    public SpanType getSpanType(PositionedRef location) {
        return SpanType.ROW;
    }

    public Float getDistance(PositionedRef t) {
        return t.getPosition();
    }

    /**
     * Gives a new row only for a Number that differs from the current position. Entering 120 on a
     * row already at 120 gives null, and so does any value that is not a number.
     */
    public PositionedRef setDistance(PositionedRef t, Object obj) {
        if (obj instanceof Number) {
            float value = ((Number) obj).floatValue();
            if (t.getPosition() != value) {
                return t.withPosition(value);
            }
            return null;
        }
        return null;
    }

    @Override
    public SpanType getSpanType(Object t) {
        return getSpanType((PositionedRef) t);
    }

    @Override
    public Object convertValue(Object t, Object obj) {
        return setDistance((PositionedRef) t, obj);
    }

    @Override
    public Object getValue(Object t) {
        return getDistance((PositionedRef) t);
    }

    /**
     * A row without an item cannot be edited in this column.
     */
    @Override
    public boolean isEditable(Object t) {
        return hasTrack((PositionedRef) t);
    }
}
