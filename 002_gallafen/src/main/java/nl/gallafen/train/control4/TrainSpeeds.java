/*
 * Static helpers around a DecoderLocomotive. They convert between a speed value and decoder steps,
 * either through the locomotive's speed table or linearly on a 0 to 140 scale. They also find the
 * top speed, build names for multi-locomotive consists, and perform simple throttle actions.
 * Methods that depend on a train check getTrain3 for null and fall back to the single locomotive.
 */
package nl.gallafen.train.control4;

import java.util.function.Consumer;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockOption;
import nl.gallafen.train.model.Consist;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.LocomotiveOption;
import nl.gallafen.train.model.SpeedTable;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainType2;
import nl.gallafen.util.FlagSet;

/**
 * Static helpers for train speed calculations and compatibility checks.
 */
public final class TrainSpeeds
{
    // --- Consist / Train access ---

    public static TrainType2 getLeader(DecoderLocomotive loco)
    {
        Train2 train = loco.getTrain3();
        return train != null ? train.getRoute() : null;
    }
    public static boolean isCompatible(DecoderLocomotive loco, Block2 block)
    {
        // A block without ELECTRIFIED rejects electric traction, and a RACK block needs a
        // locomotive with the RACK option. The gauge check comes last.
        FlagSet blockOpts = block.getChecks();
        if (!blockOpts.contains(BlockOption.ELECTRIFIED) && loco.getTraction().isElectric())
            return false;
        if (blockOpts.contains(BlockOption.RACK) && !loco.hasOption(LocomotiveOption.RACK))
            return false;
        return block.getGauge().accepts(loco.getGauge());
    }

    // --- Speed conversion ---

    public static int fractionToSteps(DecoderLocomotive loco, float fraction)
    {
        return fractionToStepsFor(loco, loco.getDirection(), fraction);
    }
    public static int fractionToStepsFor(DecoderLocomotive loco, Direction2 dir, float fraction)
    {
        // A zero or negative fraction gives step 0. With a table, the table's nearest index for
        // the fraction is used; without one, the linear conversion applies.
        if (fraction <= 0f)
            return 0;
        SpeedTable curve = curveFor(loco, dir);
        return curve != null ? curve.nearestIndex(fraction, 5f) : speedToSteps(fraction, loco.getSpeedSteps());
    }
    public static float speedAtSteps(DecoderLocomotive loco, int steps)
    {
        SpeedTable curve = loco.getSpeedTable();
        return curve != null ? curve.getSpeed(steps) : stepsToSpeed(steps, loco.getSpeedSteps());
    }
    public static SpeedTable curveFor(DecoderLocomotive loco, Direction2 dir)
    {
        // A backward direction uses its own table when one exists. Otherwise, and for every other
        // direction, the FORWARD table is used, which may be null.
        if (dir.isBackward()) {
            SpeedTable back = loco.getSpeedTable(dir);
            if (back != null) return back;
        }
        return loco.getSpeedTable(Direction2.FORWARD);
    }
    public static final float stepsToSpeed(int steps, int jmriSpeed)
    {
        // Linear scale: 14 of 28 steps gives 14 * 140 / 28 = 70. A jmriSpeed of zero never reaches
        // the division, because any positive steps return 140 first.
        if (steps <= 0) return 0f;
        // At or above the highest step the full speed (140) is returned.
        if (steps >= jmriSpeed) return 140f;
        return (float) steps * 140f / (float) jmriSpeed;
    }

    public static final int speedToSteps(float speed, int jmriSpeed)
    {
        if (speed <= 0f) return 0;
        if (speed >= 140f) return jmriSpeed;
        // Rounds to the nearest step: 70 on a 28-step scale gives round(70 * 28 / 140) = 14.
        return Math.round(speed * jmriSpeed / 140f);
    }

    // --- Max speed ---

    public static float getMaxSpeed(DecoderLocomotive loco)
    {
        // A train's limit comes first, then a positive per-direction limit, then the last speed of
        // the direction's table, or 140 when there is no table.
        Train2 train = loco.getTrain3();
        if (train != null)
            return LocoUtils.maxSpeedOf(train);
        Direction2 dir = loco.getDirection();
        float speed = loco.getSpeedLimits().forDirection(dir);
        if (speed > 0f)
            return speed;
        return maxSpeedFor(loco, dir);
    }
    public static float maxSpeedFor(DecoderLocomotive loco, Direction2 dir)
    {
        SpeedTable curve = curveFor(loco, dir);
        return curve != null ? curve.getLastSpeed() : 140f;
    }

    // --- Label / display ---

    public static String buildLabel(DecoderLocomotive loco, String separator)
    {
        String label = loco.getName();
        Train2 train = loco.getTrain3();
        if (train == null) return label;
        Consist consist = train.getTimetable();
        int locoCount = consist.locomotiveCount();
        if (locoCount < 2) return label;
        int sepLen = separator.length() * (locoCount - 1);
        StringBuilder sb = new StringBuilder(label.length() + sepLen);
        // Outputs one piece per locomotive: the label for this locomotive's entry and the
        // separator for the others. For example, the second of three with "-" gives "-name-".
        consist.getLocomotives().forEach((Consumer<LocomotiveItem>) item ->
            sb.append(item.getLocomotive() == loco ? label : separator));
        return sb.toString();
    }
    public static String buildDescription(DecoderLocomotive loco, String prefix)
    {
        boolean hasPrefix = prefix != null && prefix.length() > 0;
        Train2 train = loco.getTrain3();
        if (train != null) {
            Consist consist = train.getTimetable();
            // Joins all member names with ↔ inside parentheses, after the prefix and a space when
            // a prefix is given. With one locomotive or no train, returns the prefix, or null if
            // the prefix is null or empty.
            if (consist.locomotiveCount() > 1) {
                StringBuilder sb = new StringBuilder();
                if (hasPrefix) { sb.append(prefix); sb.append(' '); }
                sb.append('(');
                boolean first = true;
                for (LocomotiveItem item : (Iterable<LocomotiveItem>) consist.getLocomotives()) {
                    if (first) first = false; else sb.append('\u2194');
                    sb.append(item.getLocomotive().getName());
                }
                sb.append(')');
                return sb.toString();
            }
        }
        return hasPrefix ? prefix : null;
    }

    // --- Throttle actions ---

    public static void adjustThrottle(DecoderLocomotive loco)
    {
        int steps = loco.getSpeedStep();
        // A positive step drives forward when getVelocity is above zero and backward otherwise; a
        // step of zero or less halts.
        if (steps > 0) {
            if (loco.getVelocity() > 0f)
                 loco.driveForward();
            else loco.driveBackward();
        }
        else loco.halt();
    }
    /**
     * Stops a moving locomotive and reverses a standing one.
     */
    public static void stopOrReverse(DecoderLocomotive loco)
    {
        if (loco.isMoving())
             loco.stop();
        else loco.reverse();
    }

    public static boolean isLedByOther(DecoderLocomotive loco)
    {
        Train2 train = loco.getTrain3();
        // True only when the locomotive belongs to a train whose locomotive, as LocoUtils reports
        // it, is a different one.
        return train != null && LocoUtils.getLocomotive(train) != loco;
    }

    private TrainSpeeds() {}
}
