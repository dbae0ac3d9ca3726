/*
 * Holds one speed per speed step, with index 0 for standstill, plus the range minIndex to maxIndex
 * of steps that have a positive speed. Factories build a table from raw values, from a straight
 * line, or from sparse values whose gaps are filled linearly. resized maps a table onto another
 * step count through interpolated or fromSpeeds. getSpeed returns 0 outside the range, interpolate
 * blends between steps, and findIndex finds the step for a speed.
 */
package nl.gallafen.train.model;

import java.util.logging.Logger;
import nl.gallafen.common.ArrayUtils;
import nl.gallafen.common.Equality;

public final class SpeedTable {

    private static final Logger LOG = Logger.getLogger(SpeedTable.class.getName());

    private static int firstPositiveIndex(float[] speeds) {
        int len = speeds.length;
        for(int i = 1; i < len; i++) {
            if(speeds[i] > 0) {
                return i;
            }
        }
        return -1;
    }

    private static int lastPositiveIndex(float[] speeds) {
        for(int i = speeds.length - 1; i > 0; i--) {
            if(speeds[i] > 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns null for a null array, or when no step above 0 has a positive speed. Otherwise the
     * caller's array itself is stored, not copied.
     */
    public static SpeedTable fromSpeeds(float[] speeds) {
        if(speeds == null) return null;
        int max = lastPositiveIndex(speeds);
        if(max < 0) return null;
        int min = firstPositiveIndex(speeds);
        return new SpeedTable(speeds, min, max);
    }

    public static SpeedTable linear(float max, int steps) {
        float[] speeds = new float[1 + steps];
        for(int i = 0; i < steps; i++) {
            int step = i + 1;
            // Example: max 100 with 4 steps gives 25, 50, 75 and 100 at indices 1 to 4, with index
            // 0 left at 0.
            speeds[step] = max * step / steps;
        }
        return new SpeedTable(speeds, 1, steps);
    }

    /**
     * Works in place on the given array. Unlike fromSpeeds it scans from index 0, so a positive
     * value there becomes minIndex.
     */
    public static SpeedTable interpolated(float... speeds) {
        if(speeds == null) return null;
        int n = speeds.length;
        int min = -1;
        int max = -1;
        float lastPositive = 0;
        boolean sort = false;
        for(int i = 0; i < n; i++) {
            float v = speeds[i];
            if(v > 0) {
                if(v < lastPositive) {
                    sort = true;
                }

                if(min < 0) {
                    min = i;
                }
                else {
                    // fill the gap since the previous positive entry linearly
                    int k = i - max;
                    // Example: for speeds 0, 10, 0, 0, 40, the loop reaches i 4 with max 1, so k
                    // is 3 and delta is 10, and positions 2 to 4 become 20, 30 and 40; the pass
                    // with j equal to k rewrites v itself.
                    if(k > 1) {
                        float v2 = speeds[max];
                        float delta = (v - v2) / k;

                        int pos = max + 1;
                        for(int j = 1; j <= k; j++) {
                            speeds[pos++] = v2 + j * delta;
                        }
                    }
                }
                lastPositive = v;
                max = i;
            }
        }

        if(max < 0) return null;

        // A positive value lower than an earlier one causes the range from minIndex to maxIndex to
        // be sorted ascending, which the binary search in findIndex relies on.
        if(sort && (min < max)) {
            ArrayUtils.sort(speeds, min, max + 1);
            LOG.fine("Speed info sorted");
        }

        return new SpeedTable(speeds, min, max);
    }

    public static SpeedTable resized(SpeedTable speeds, int length) {
        if(speeds == null) {
            return null;
        }

        SpeedTable res;
        int len0 = speeds.getLength();
        // getLength counts index 0, so a table with length + 1 entries already has the wanted step
        // count and is returned as is.
        if(len0 == length + 1) {
            res = speeds;
        }
        else {
            int k = len0 - 1;
            // Growing: old step i lands at new index round(i * length / k), and interpolated fills
            // the gaps. With 2 steps grown to 4, old steps 0, 1 and 2 land at 0, 2 and 4, and step
            // 3 is interpolated. Shrinking: new step i takes the old speed at round(i * k /
            // length), so 4 steps shrunk to 2 sample old steps 0, 2 and 4.
            if(k < length) {
                float[] vd = linearTable(k, length);
                res = remapToLength(vd, speeds, length);
            }
            else {
                float[] s2 = linearTable(length, k);
                res = remapThrough(s2, speeds);
            }
        }
        return res;
    }

    private static final float[] linearTable(int steps, int max) {
        float[] vd = new float[1 + steps];
        vd[0] = 0;
        float delta = ((float)max) / steps;
        for(int i = 1; i <= steps; i++) {
            vd[i] = i * delta;
        }
        return vd;
    }

    private static SpeedTable remapToLength(float[] vd, SpeedTable speeds, int length) {
        if(vd == null) return null;
        float[] s2 = new float[length + 1];
        for(int i = 0; i < vd.length; i++) {
            int k = Math.round(vd[i]);
            s2[k] = speeds.getSpeed(i);
        }
        return SpeedTable.interpolated(s2);
    }

    private static SpeedTable remapThrough(float[] s2, SpeedTable speeds) {
        if(s2 == null) return null;
        float[] s3 = new float[s2.length];
        for(int i = 0; i < s2.length; i++) {
            int k = Math.round(s2[i]);
            s3[i] = speeds.getSpeed(k);
        }
        return SpeedTable.fromSpeeds(s3);
    }

    private final float[] speeds;
    private final int minIndex;
    private final int maxIndex;

    private SpeedTable(float[] speeds, int minIndex, int maxIndex) {
        this.speeds = speeds;
        this.minIndex = minIndex;
        this.maxIndex = maxIndex;
    }

    public int getLength() {
        return speeds.length;
    }

    /**
     * Blends linearly between whole steps; from maxIndex on it returns that step's own speed without
     * blending.
     */
    public float interpolate(float index) {
        // Example: speeds 20 at step 2 and 30 at step 3 give 22.5 for index 2.25. Below minIndex
        // the lower speed reads as 0, so index 0.5 with minIndex 1 gives half of step 1's speed.
        int i1 = (int)index;
        float frac = index - i1;
        float v1 = getSpeed((int)index);
        float v;
        if(frac == 0 || (i1 + 1) > maxIndex) {
            v = v1;
        }
        else {
            float v2 = getSpeed(i1 + 1);
            v = v1 + frac * (v2 - v1);
        }
        return v;
    }

    public float getSpeed(int index) {
        // Indices outside minIndex to maxIndex, including 0 and negative ones, read as 0 whatever
        // the array holds.
        return (index >= minIndex && index <= maxIndex)? speeds[index]: 0;
    }

    public int getMinIndex() {
        return minIndex;
    }

    public int getMaxIndex() {
        return maxIndex;
    }

    public float getMinSpeed() {
        return speeds[minIndex];
    }

    public float getMaxSpeed() {
        return speeds[maxIndex];
    }

    public int findIndex(float value, float delta) {
        float[] speeds = this.speeds;
        // A zero speed maps straight to step 0. Otherwise the search covers minIndex to maxIndex.
        // A negative result r becomes -r - 2, which for a result of the form minus insertion point
        // minus 1 is the step just below the value.
        int index = (value == 0)? 0: ArrayUtils.binarySearch(speeds, minIndex, maxIndex + 1, value);
        if(index < 0) {
            index = -index - 2;
            // Values below the lowest positive speed clamp to minIndex, and values above the
            // highest clamp to maxIndex.
            if(index < minIndex) {
                index = minIndex;
            }
            else if(index >= maxIndex) {
                index = maxIndex;
            }
            else {
                // Rounds up to the next step only when that step's speed is above the value by at
                // most delta and nearer than the lower step. With 30 at step 3, 40 at step 4 and
                // delta 5, value 38 gives 4 and value 32 stays 3.
                float v1 = speeds[index + 1] - value;
                if(v1 > 0.0f && v1 <= delta && v1 < value - speeds[index]) {
                    index = index + 1;
                }
            }
        }
        return index;
    }

    @Override
    public int hashCode() {
        int res = 13;
        for(int i = 0; i < speeds.length; i++) {
            // XOR ignores both order and the index range, so arrays holding the same values in
            // another order hash alike.
            res = res ^ (Float.floatToIntBits(speeds[i]));
        }
        return res;
    }

    @Override
    public boolean equals(Object o) {
        boolean res;
        if(this == o) {
            res = true;
        }
        else if(o instanceof SpeedTable) {
            SpeedTable se = (SpeedTable)o;
            res = minIndex == se.minIndex && maxIndex == se.maxIndex && Equality.equalFloats(speeds, se.speeds);
        }
        else {
            res = false;
        }
        return res;
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append("Speeds (");
        buf.append(minIndex);
        buf.append('-');
        buf.append(maxIndex);
        buf.append(") ");
        for(int i = 0; i < speeds.length; i++) {
            buf.append(' ');
            buf.append(speeds[i]);
            buf.append('(');
            buf.append(i);
            buf.append(')');
        }
        return buf.toString();
    }
}
