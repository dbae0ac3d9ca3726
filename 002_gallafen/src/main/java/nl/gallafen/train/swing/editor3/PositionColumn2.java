/*
 * Column over the LanePosition rows of a SpeedTablePanel. getValue shows a point's position, and
 * getAggregate turns an entered number into a copy of the point made by withPosition.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.LanePosition;

class PositionColumn2 extends AbstractRowFilter {
    final SpeedTablePanel owner;

    PositionColumn2(SpeedTablePanel owner, String nameKey) {
        super(nameKey);
        this.owner = owner;
    }

    public Object getPosition(LanePosition t) {
        return t.getPosition();
    }

    /**
     * Gives null for a non-number or for a value equal to the current position.
     */
    public LanePosition setPosition(LanePosition t, Object obj) {
        if (obj instanceof Number) {
            float f = ((Number) obj).floatValue();
            if (t.getPosition() != f) {
                return t.withPosition(f);
            }
            return null;
        }
        return null;
    }

    @Override
    public Object getAggregate(Object t, Object obj) {
        return setPosition((LanePosition) t, obj);
    }

    @Override
    public Object getValue(Object t) {
        return getPosition((LanePosition) t);
    }
}
