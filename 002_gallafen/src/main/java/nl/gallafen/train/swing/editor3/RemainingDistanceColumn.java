/*
 * Shows how far each row lies before the owner's base value: with base 500 and position 120 the
 * cell holds 380. With a base of zero or less it holds null.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.Column;
import nl.gallafen.train.model.PositionedRef;

class RemainingDistanceColumn extends Column {
    final PointTablePanel owner;

    RemainingDistanceColumn(PointTablePanel owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public Class getValueClass() {
        return Float.class;
    }

    public Float getRemainingDistance(PositionedRef t) {
        float baseValue = this.owner.getBaseValue();
        if (baseValue > 0.0f) {
            return baseValue - t.getPosition();
        }
        return null;
    }

    @Override
    public Object getValue(Object t) {
        return getRemainingDistance((PositionedRef) t);
    }
}
