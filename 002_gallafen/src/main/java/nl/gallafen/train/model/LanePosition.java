/*
 * Immutable point on a lane giving a position and a maximum speed, ordered by position alone.
 */
package nl.gallafen.train.model;

import static java.lang.Float.floatToIntBits;

/**
 * Data for a lane position
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public final class LanePosition implements Comparable {

    private final float position;
    private final float maxSpeed;

    public static LanePosition of(float position, float maxSpeed) {
        return new LanePosition(position, maxSpeed);
    }

    private LanePosition(float position, float maxSpeed) {
        this.position = position;
        this.maxSpeed = maxSpeed;
    }

    public float getPosition() {
        return position;
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    @Override
    public int hashCode () {
        return floatToIntBits(position) ^ floatToIntBits(maxSpeed);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj != null) && (this.getClass() == obj.getClass())
                && (position == ((LanePosition) obj).position)
                && (maxSpeed == ((LanePosition) obj).maxSpeed);
    }

    // Orders by Float.compare on position only, so 10 against 25 gives a negative result. Two
    // points at the same position with different speeds compare as 0, yet equals treats them as
    // unequal.
    public int compareTo(LanePosition point) {
        return Float.compare(position, point.position);
    }

    @Override
    public String toString() {
        return "position=" + position + ", maxSpeed=" + maxSpeed;
    }

    // Returns this when the position is unchanged; otherwise it returns a new point that keeps
    // maxSpeed.
    public LanePosition withPosition(float position) {
        if (this.position == position) {
            return this;
        }
        return new LanePosition(position, maxSpeed);
    }

    public LanePosition withMaxSpeed(float maxSpeed) {
        if (this.maxSpeed == maxSpeed) {
            return this;
        }
        return new LanePosition(position, maxSpeed);
    }

    // Raw Comparable entry point. The cast throws ClassCastException for anything that is not a
    // LanePosition.
    @Override
    public int compareTo(Object obj) {
        return compareTo((LanePosition) obj);
    }
}
