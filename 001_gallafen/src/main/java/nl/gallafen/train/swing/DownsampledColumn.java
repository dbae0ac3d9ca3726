/*
 * Reduces a channel to a fixed number of buckets and keeps a running minimum and maximum for each
 * bucket. The extremes restart at zero for every bucket, so each stored range includes zero.
 */
package nl.gallafen.train.swing;

import nl.gallafen.audio.Channel;

final class DownsampledColumn implements Column {
    private final float[] mins;

    private final float[] maxs;

    public DownsampledColumn(Channel channel, int width) {
        this.mins = new float[width];
        this.maxs = new float[width];
        final int count = channel.size();
        final float bucketSize = (float) count / width;
        int bucket = 0;
        float curMin = 0f;
        float curMax = 0f;
        for (int i = 0; i < count; i++) {
            final float v = channel.value(i);
            if (v < curMin) {
                curMin = v;
            } else if (v > curMax) {
                curMax = v;
            }
            // A bucket closes once i reaches its upper bound: 10 samples over 4 buckets (2.5 each)
            // close buckets at i = 3, 5 and 8, and the rest is stored after the loop.
            if (i >= bucketSize * (bucket + 1)) {
                mins[bucket] = curMin;
                maxs[bucket] = curMax;
                curMin = curMax = 0f;
                bucket++;
            }
        }

        if (bucket < width) {
            mins[bucket] = curMin;
            maxs[bucket] = curMax;
        }
    }

    @Override
    public int size() {
        return mins.length;
    }

    @Override
    public float min(int index) {
        return mins[index];
    }

    @Override
    public float max(int index) {
        return maxs[index];
    }
}
