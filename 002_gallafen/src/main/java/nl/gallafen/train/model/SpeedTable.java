package nl.gallafen.train.model;

import java.util.Arrays;
import java.util.logging.Logger;
import nl.gallafen.util.EqualityHelper;

/**
 * A table for converting between speed steps of a decoder and the actual speed in km/h.
 */
public final class SpeedTable
{
    /**
     * Logs at FINE only, when fromSamples has to reorder samples.
     */
    private static final Logger LOGGER = Logger.getLogger(SpeedTable.class.getName());

    /**
     * Index 0 is the standing-still step; valid speeds lie only between firstIndex and lastIndex
     * inclusive.
     */
    private final float[] speeds;
    private final int firstIndex;
    private final int lastIndex;

    /**
     * Returns the first step above 0 with a positive speed, or -1 when none has one.
     */
    private static int findFirstPositive(float[] speeds)
    {
        final int length = speeds.length;
        for (int i = 1; i < length; i++)
        {
            // i == 1 is a special case since speed step at index 0 is
            // always 0 (train standing still).
            if (speeds[i] > 0)
            {
                return i;
            }
        }
        return -1; // all speeds are 0
    }

    /**
     * Scans down from the end and stops before index 0; returns -1 when no step has a positive
     * speed.
     */
    private static int findLastPositive(float[] speeds)
    {
        for (int i = speeds.length - 1; i > 0; i--)
        {
            // i > 0 is a special case since speed step at index 0 is
            // always 0 (train standing still).
            if (speeds[i] > 0)
            {
                return i;
            }
        }
        return -1; // all speeds are 0
    }

    /**
     * Keeps the given array without copying, so later changes to it show through. Returns null for
     * null input or when no step after index 0 is positive.
     */
    public static SpeedTable of(final float[] speeds)
    {
        if (speeds == null)
        {
            return null;
        }

        // Search last index with a speed value
        final int last = findLastPositive(speeds);

        if (last < 0)
        {
            return null;
        }
        else {
            // Cannot be -1 here, because a positive last step exists.
            final int first = findFirstPositive(speeds);
            return new SpeedTable(speeds, first, last);
        }
    }

    /**
     * Builds last+1 entries with index 0 at 0, e.g. maxSpeed 120 and last 4 give 0, 30, 60, 90,
     * 120. A last of 0 gives a one-entry table whose first index 1 is outside the array.
     */
    public static SpeedTable linear(float maxSpeed, int last)
    {
        final float[] speeds = new float[1 + last];
        for (int i = 0; i < last; i++)
        {
            speeds[i + 1] = maxSpeed * (i + 1) / last;
        }

        return new SpeedTable(speeds, 1, last);
    }

    /**
     * Changes the samples array in place: gaps between positive samples are filled and the
     * positive range may be sorted. Returns null for null input or when no sample is positive.
     */
    public static SpeedTable fromSamples(final float... samples)
    {
        if (samples == null)
        {
            return null;
        }

        int sorted = 0;
        int first = -1, last = -1;
        float speed = 0;
        final int length = samples.length;

        for(int i = 0; i < length; i++) {
            final float current = samples[i];
            if (current > 0)
            {
                if (current < speed)
                {
                    sorted = 1;
                }

                if (first < 0)
                {
                    first = i;
                }
                else // Fill blank with average values
                {
                    // Distance from the previous positive sample; above 1 means zero entries sit
                    // in between.
                    final int fill = i - last;
                    if (fill > 1)
                    {
                        float low = samples[last];
                        // Linear fill, e.g. samples 10 at index 2 and 40 at index 5 put 20 and 30
                        // at indices 3 and 4.
                        float avg = (current - low) / fill;
                        int c = last + 1;
                        // The last pass (j == fill) writes current back onto index i.
                        for (int j = 1; j <= fill; j++)
                        {
                            samples[c++] = low + j * avg;
                        }
                    }
                }

                speed = current;
                last = i;
            }
        }

        if (last < 0)
        {
            return null;
        }

        // Sorting only from first to last keeps index 0 and the zero tail untouched, which
        // binarySearch in nearestIndex depends on.
        if (sorted != 0 && first < last)
        {
            Arrays.sort(samples, first, last + 1);
            LOGGER.fine("Speed info sorted");
        }

        return new SpeedTable(samples, first, last);
    }

    /**
     * Create a new SpeedTable, scaled for the given max number of speed steps
     *
     * If the source table has fewer steps than maxSteps, the existing values are spread
     * over the new steps and the gaps between them are interpolated. Otherwise the new speeds table
     * takes the values of the nearest steps of the source table.
     *
     * @param table a speed table
     * @param maxSteps the desired maximum number of steps
     * @return a new or the same speed table
     */
    public static SpeedTable resample(final SpeedTable table, final int maxSteps)
    {
        if (table == null)
        {
            return null;
        }

        final int oldSteps = table.length();
        // A table with maxSteps + 1 entries already fits and is returned as it is.
        if (oldSteps == maxSteps + 1)
        {
            return table;
        }

        final int nonNullSteps = oldSteps - 1;
        // Upsampling spreads old steps onto new positions and fromSamples fills the gaps.
        // Downsampling picks, for each new step, the old step at the nearest rounded position.
        return nonNullSteps < maxSteps
                    ? remap(ramp(nonNullSteps, maxSteps), table, maxSteps)
                    : mapValues(ramp(maxSteps, nonNullSteps), table);
    }

    /**
     * Generate a linear table with values from 0 to given maxStep.
     * Values are NOT rounded; it contains fractions.
     *
     * @param steps length of the array - 1
     * @param maxStep maximum value (applied for index = steps)
     * @return a ramp
     */
    private static final float[] ramp(int steps, int maxStep)
    {
        final float[] table = new float[1 + steps];
        table[0] = 0;
        // Float division, e.g. steps 4 and maxStep 14 give 0, 3.5, 7, 10.5, 14.
        final float step = (float)maxStep / steps;
        for(int index = 1; index <= steps; index++)
        {
            table[index] = index * step;
        }
        return table;
    }

    private static SpeedTable remap(final float[] table, final SpeedTable speeds, final int maxSteps)
    {
        if (table == null)
        {
            return null;
        }

        final float[] values = new float[maxSteps + 1];
        for( int newSpeedIndex = 0; newSpeedIndex < table.length; newSpeedIndex++)
        {
            // The ramp goes up to maxSteps, so the rounded position always falls inside values.
            int oldSpeedIndex = Math.round(table[newSpeedIndex]);
            values[oldSpeedIndex] = speeds.getSpeed(newSpeedIndex);
        }
        return fromSamples(values);
    }

    private static SpeedTable mapValues(final float[] table, final SpeedTable speeds)
    {
        if (table == null)
        {
            return null;
        }

        final float[] values = new float[table.length];
        for( int i = 0; i < table.length; i++)
        {
            final int index = Math.round(table[i]);
            values[i] = speeds.getSpeed(index);
        }
        // of() returns null when every picked speed is 0.
        return of(values);
    }

    private SpeedTable(final float[] speeds, final int first, final int last)
    {
        this.speeds = speeds;
        this.firstIndex = first;
        this.lastIndex = last;
    }

    /**
     * Length of the speed table.
     */
    public int length()
    {
        return speeds.length;
    }

    /**
     * For fractional steps, blends linearly with the next step, e.g. 2.25 between 40 and 60 gives
     * 45. At or past lastIndex no blending is done.
     */
    public float interpolate(final float speedStep)
    {
        final int index = (int)speedStep;
        final float alpha = speedStep - index;
        final float speed0 = getSpeed((int)speedStep);

        if (alpha == 0 || index + 1 > lastIndex)
        {
            return speed0;
        }
        final float speed1 = getSpeed(index + 1);
        final float delta = (speed1 - speed0) * alpha;
        return speed0 + delta;
    }

    public float getSpeed(final int index) {
        // Steps outside the positive range, including 0, read as 0.
        return index >= firstIndex && index <= lastIndex
                    ? speeds[index]
                    : 0;
    }

    /**
     * First control value with a non-zero speed.
     */
    public int getFirstIndex() {
        return firstIndex;
    }

    public int getLastIndex() {
        return lastIndex;
    }

    /**
     * First speed value, not necessarily the speed for index = 1
     */
    public float getFirstSpeed() {
        return speeds[firstIndex];
    }

    public float getLastSpeed() {
        return speeds[lastIndex];
    }

    public int nearestIndex(final float speed, final float accuracy)
    {
        final float[] table = speeds;
        // Speed 0 maps to step 0. The search is limited to the positive range, which has to be
        // sorted ascending.
        final int index = speed == 0 ? 0 : Arrays.binarySearch(table, firstIndex, lastIndex + 1, speed);
        if (index < 0)
        {
            // Arrays.binarySearch returns "-(insertion point) - 1" if the given value is not found in array.

            // Index of the largest entry below the given speed
            int offset = -index - 2;
            // Check for first and last position
            if (offset < firstIndex)
            {
                offset = firstIndex;
            }
            else if (offset >= lastIndex)
            {
                offset = lastIndex;
            }
            // Compare difference to next speed
            else
            {
                final float diff = table[offset + 1] - speed;

                // Round up to the next speed if it lies within the accuracy and is nearer than the previous one
                if (diff > 0 && diff <= accuracy && diff < speed - table[offset])
                {
                    ++offset;
                }
            }
            return offset;
        }
        else {
            return index;
        }
    }

    @Override
    public int hashCode()
    {
        int hash = 13;
        for (int i = 0; i < speeds.length; i++)
        {
            // XOR over the bits keeps the hash independent of order; firstIndex and lastIndex
            // follow from the array.
            hash = hash ^ Float.floatToIntBits(speeds[i]);
        }
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        return (this == obj) || (obj != null && SpeedTable.class == obj.getClass() && sameAs((SpeedTable)obj));
    }

    public boolean sameAs(SpeedTable that) {
        return this.firstIndex == that.firstIndex &&
               this.lastIndex == that.lastIndex &&
               EqualityHelper.arrayEquals(this.speeds, that.speeds);
    }

    @Override
    public String toString()
    {
        final StringBuilder b = new StringBuilder();
        b.append("Speeds (");
        b.append(firstIndex);
        b.append('-');
        b.append(lastIndex);
        b.append(") ");

        for (int i = 0; i < speeds.length; i++) {
            b.append(' ');
            b.append(speeds[i]);
            b.append('(');
            b.append(i);
            b.append(')');
        }
        return b.toString();
    }
}
