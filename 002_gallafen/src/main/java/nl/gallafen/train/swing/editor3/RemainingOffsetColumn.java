/*
 * Shows and edits a row's offset counted back from the owner's base value. The cell reads base
 * minus offset, and an entry is stored as base minus the entered number.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.Column;
import nl.gallafen.swing.table.SpanType;
import nl.gallafen.train.model.PositionedRef;

class RemainingOffsetColumn extends Column {
    final PointTablePanel owner;

    RemainingOffsetColumn(PointTablePanel owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public Class getValueClass() {
        return Float.class;
    }

    /**
     * Editable only for rows with an item, and only while a positive base value is set, which is
     * when getRemaining returns a number.
     */
    public boolean isRemainingEditable(PositionedRef location) {
        return location.getRef() != null && this.owner.getBaseValue() > 0.0f;
    }

    public SpanType getSpanType(PositionedRef t) {
        return SpanType.ROW;
    }

    public Float getRemaining(PositionedRef t) {
        float baseValue = this.owner.getBaseValue();
        if (baseValue > 0.0f) {
            return baseValue - t.getOffset();
        }
        return null;
    }

    /**
     * Inverse of getRemaining: with base 500, entering 380 stores offset 120. Gives null for a
     * non-number, for a base of zero or less, or when withOffset returns the same row instance.
     */
    public PositionedRef setRemaining(PositionedRef t, Object obj) {
        if (obj instanceof Number) {
            float baseValue = this.owner.getBaseValue();
            if (baseValue > 0.0f) {
                PositionedRef updated = t.withOffset(baseValue - ((Number) obj).floatValue());
                if (t != updated) {
                    return updated;
                }
                return null;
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
        return setRemaining((PositionedRef) t, obj);
    }

    @Override
    public Object getValue(Object t) {
        return getRemaining((PositionedRef) t);
    }

    @Override
    public boolean isEditable(Object t) {
        return isRemainingEditable((PositionedRef) t);
    }
}
