package nl.gallafen.train.model;

import java.util.Iterator;
import java.util.function.Consumer;

import nl.gallafen.util.ImmutableList;

/**
 * Immutable step profile of maximum speeds along a lane; points are expected in ascending position
 * order.
 */
public final class LaneSpeeds implements Iterable<LanePosition> {

    private static final ImmutableList<LanePosition> EMPTY_POINTS = ImmutableList.empty();
    public static final float DEFAULT_SPEED = 50;

    public static final LaneSpeeds EMPTY = new LaneSpeeds(EMPTY_POINTS);
    /**
     * A single point at position 0 with speed 50, so every position at or past 0 gets 50.
     */
    public static final LaneSpeeds DEFAULT = ofSpeed(DEFAULT_SPEED);

    private final ImmutableList<LanePosition> points;

    /**
     * A speed of 0 yields the shared EMPTY instance instead of a one-point list.
     */
    public static final LaneSpeeds ofSpeed(float maxSpeed) {
        if (maxSpeed == 0) {
            return EMPTY;
        }
        return new LaneSpeeds(ImmutableList.of(LanePosition.of(0, maxSpeed)));
    }

    public static final LaneSpeeds of(ImmutableList<LanePosition> points) {
        if (points.isEmpty()) {
            return EMPTY;
        }
        return new LaneSpeeds(points);
    }

    private LaneSpeeds(ImmutableList<LanePosition> points) {
        this.points = points;
    }

    @Override
    public Iterator<LanePosition> iterator() {
        return points.iterator();
    }

    @Override
    public void forEach(Consumer<? super LanePosition> action) {
        points.forEach(action);
    }

    public ImmutableList<LanePosition> getPoints() {
        return points;
    }

    /**
     * Answers if the lane has positions
     *
     * @return {@code true} if the lane has no positions
     */
    public boolean isEmpty() {
        return points.isEmpty();
    }

    /**
     * Get the maximum speed of the lane for a given position.
     *
     * @param position the position to compute the maximum speed for
     * @return the corresponding maximum speed
     */
    public float speedAt(float position) {
        // The speed of the last point at or before the position wins; the loop stops at the first
        // point beyond it. With points (0,50) and (100,30), position 120 gives 30 and position -5
        // gives 0. This relies on the points being sorted.
        float maxSpeed = 0;
        for (LanePosition point : points) {
            if (position < point.getPosition()) {
                break;
            }
            maxSpeed = point.getMaxSpeed();
        }
        return maxSpeed;
    }

    /**
     * Get the maximum speed of the lane for any position
     *
     * @return the maximum speed
     */
    public float getMaxSpeed() {
        // Starts at 0, so an empty list or only negative speeds gives 0.
        float maxSpeed = 0;
        for (LanePosition point : points) {
            float pointSpeed = point.getMaxSpeed();
            if (pointSpeed > maxSpeed) {
                maxSpeed = pointSpeed;
            }
        }
        return maxSpeed;
    }

    /**
     * Get the minimum speed of the lane for any position
     *
     * @return the minimum speed
     */
    public float getMinSpeed() {
        // Also starts at 0, so with only positive speeds this returns 0 rather than the smallest
        // point speed.
        float minSpeed = 0;
        for (LanePosition point : points) {
            float pointSpeed = point.getMaxSpeed();
            if (pointSpeed < minSpeed) {
                minSpeed = pointSpeed;
            }
        }
        return minSpeed;
    }

    @Override
    public int hashCode () {
        return points.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj != null) && (this.getClass() == obj.getClass())
                && points.sameElements(((LaneSpeeds) obj).points);
    }

    @Override
    public String toString() {
        return "Lane speeds: =" + points;
    }
}
