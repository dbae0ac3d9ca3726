/*
 * Column over the LanePosition rows of a SpeedTablePanel. getValue shows a point's maximum speed,
 * and getAggregate turns an entered number into a copy made by withMaxSpeed.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.LanePosition;

class SpeedMaxColumn extends AbstractRowFilter {
    final SpeedTablePanel owner;

    SpeedMaxColumn(SpeedTablePanel owner, String nameKey) {
        super(nameKey);
        this.owner = owner;
    }

    public Object getSpeedMax(LanePosition t) {
        return t.getMaxSpeed();
    }

    /**
     * Gives null for a non-number or for a value equal to the current maximum speed.
     */
    public LanePosition setSpeedMax(LanePosition t, Object obj) {
        if (obj instanceof Number) {
            float f = ((Number) obj).floatValue();
            if (t.getMaxSpeed() != f) {
                return t.withMaxSpeed(f);
            }
            return null;
        }
        return null;
    }

    @Override
    public Object getAggregate(Object t, Object obj) {
        return setSpeedMax((LanePosition) t, obj);
    }

    @Override
    public Object getValue(Object t) {
        return getSpeedMax((LanePosition) t);
    }
}
