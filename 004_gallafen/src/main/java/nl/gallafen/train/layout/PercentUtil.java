package nl.gallafen.train.layout;

import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.model.SpeedTable;

public class PercentUtil {

    public static final int STEP = 5;

    private PercentUtil()
    {
        // no instances
    }

    /**
     * Calculate percentage from speed step.
     *
     * @param target locomotive
     * @param speed  speed step
     * @return percentage value
     */
    public static float percentToSpeed(final LayoutCar target, int speed) {
        final SpeedTable table = target.getTrain();
        // Without a speed table the step is scaled linearly against the top speed.
        return (table != null? table.getSpeed(speed): percentOf(speed, target.getDelay()));
    }

    /**
     * Calculate speed step from percentage.
     *
     * @param target locomotive
     * @param speed  percentage of maximum speed
     * @return speed step
     */
    public static int speedToStep(final LayoutCar target, final float speed) {
        // Zero or negative speeds map to step 0 before any lookup.
        if (speed <= 0f)
        {
            return 0;
        }
        final SpeedTable table = target.getTrain();
        return (table != null? table.nearestIndex(speed, STEP): valueOfPercent(speed, target.getDelay()));
    }

    /**
     * Calculate percent from step and top step
     *
     * @param step     speed step
     * @param topSpeed top speed step
     * @return percentage value
     */
    public static final float percentOf(final int step, final int topSpeed) {
        // Clamps to 0 to 100; with topSpeed 28, step 14 gives 50.
        if (step <= 0) {
            return 0f;
        } else {
            return (step >= topSpeed? 100f: 100f * step / topSpeed);
        }
    }

    /**
     * @param percent  percentage of maximum speed
     * @param topSpeed top speed (expected positive)
     * @return calculated step (rounded)
     */
    public static final int valueOfPercent(final float percent, final int topSpeed) {
        if (percent <= 0f) {
            return 0;
        } else {
            // Rounded to the nearest step; with topSpeed 28, 50 percent gives 14.
            return (percent >= 100f? topSpeed: Math.round(percent * topSpeed / 100f));
        }
    }

    /**
     * Get either current speed or, if zero, the maximum speed
     *
     * @param loco expected to exist
     * @return maximum speed in percent (positive value)
     */
    public static float getSpeedOrMax(final LayoutCar loco) {
        final float speed = loco.getSpeed2();
        // A stopped locomotive is stepped up to its maximum instead of being capped at zero.
        return (speed > 0f? speed: getMaxSpeed(loco));
    }

    /**
     * Get the maximum speed
     *
     * @param loco expected to exist
     * @return maximum speed in percent (positive value)
     */
    public static float getMaxSpeed(final LayoutCar loco) {
        final SpeedTable table = loco.getTrain();
        return (table != null? table.getLastSpeed(): 100f);
    }

    /**
     * The speed a car is shown with while it has none stored: its maximum speed.
     */
    public static float getDefaultSpeed(final LayoutCar loco) {
        return getMaxSpeed(loco);
    }

    /**
     * Round speed up to the next grid step
     *
     * @param grid grid size
     * @return speed
     */
    public static float ceilToStep(final float direction, float grid)
    {
        // A speed already on the grid, within 0.1, moves a full step up: 20 becomes 25, and 21
        // becomes 25.
        float result = (float) (grid * Math.ceil(direction / grid));
        if (Math.abs(result - direction) < 0.1f)
        {
            result += grid;
        }
        return result;
    }

    /**
     * Round speed down to the previous grid step, not below zero
     *
     * @param grid grid size
     * @return speed
     */
    public static float floorToStep(final float direction, float grid)
    {
        float result = (float) (grid * Math.floor(direction / grid));
        // Likewise 20 becomes 15 and 21 becomes 20; the result never goes below zero.
        if (Math.abs(result - direction) < 0.1f)
        {
            result -= grid;
        }
        return Math.max(result, 0);
    }

    /**
     * Increase speed to the next grid step, limited to the maximum speed.
     *
     * @param loco expected to exist
     */
    public static void stepUp(final LayoutCar loco)
    {
        // The new speed is capped at the current speed, or at the maximum when stopped.
        loco.setSpeed(Math.min(ceilToStep(loco.getDeceleration(), STEP), getSpeedOrMax(loco)));
    }

    /**
     * Decrease speed to the previous grid step.
     *
     * @param loco expected to exist
     */
    public static void stepDown(final LayoutCar loco)
    {
        loco.setSpeed(floorToStep(loco.getDeceleration(), STEP));
    }

}
