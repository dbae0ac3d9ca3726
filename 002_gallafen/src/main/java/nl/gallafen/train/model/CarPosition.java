package nl.gallafen.train.model;

/**
 * Waiting period of a car between a start and an end time.
 */
public final class CarPosition extends WaitingPeriod {

    /**
     * Returns null instead of a position when no car is given; the end is then zero.
     */
    public static CarPosition of(ControlledVehicle car, long start) {
        return car != null ? new CarPosition(0L, start, car, WaitPosition.DEFAULT) : null;
    }

    public static CarPosition of(long end, ControlledVehicle car, long start) {
        return car != null ? new CarPosition(end, start, car, WaitPosition.DEFAULT) : null;
    }

    private CarPosition(long end, long start, ControlledVehicle vehicle, WaitPosition trigger) {
        super(end, start, vehicle, trigger);
    }

    public ControlledVehicle getVehicle() {
        return (ControlledVehicle) key;
    }

    public CarPosition withStart(long start) {
        // Returns this when nothing changes, so callers can detect no-op updates by identity.
        return this.elapsed == start ? this : new CarPosition(duration, start, (ControlledVehicle) key, source);
    }

    public CarPosition withEnd(long end) {
        return this.duration == end ? this : new CarPosition(end, elapsed, (ControlledVehicle) key, source);
    }

    // Returns 'this' when the start is zero and the car has speed.
    // Returns a copy with the start moved by delta while that stays before the end.
    // Returns 'null' otherwise.
    public CarPosition advance(long delta) {

        if (elapsed == 0 && ((ControlledVehicle) key).getSpeed() > 0) {
            return this;
        }
        // With start 10, delta 5 and end 20 the new start is 15; with end 15 the result is null.
        long next = elapsed + delta;
        return next < duration ? withStart(next) : null;
    }
}
