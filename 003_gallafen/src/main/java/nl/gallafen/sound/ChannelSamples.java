package nl.gallafen.sound;

/** Immutable sequence of samples at a single channel. Samples range from
 * {@code -1} to {@code 1}. */
public final class ChannelSamples {
    /**
     * Channel numbers start at 1, as readSamples assigns channel + 1.
     */
    private final int channel; // 1..n
    private final float[] samples;
    
    public ChannelSamples(int channel, float ... samples) {
        this.channel = channel;
        this.samples = samples;
    }
    
    public int getChannel() {
        return channel;
    }
    
    public int getSampleCount() {
        return samples.length;
    }

    /**
     * No bounds check; an index outside 0..getSampleCount()-1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public float sampleAt(int frameIndex) {
        return samples[frameIndex];
    }
    
    @Override
    public String toString() {
        return "Samples ch=" + channel + ", count=" + getSampleCount();
    }
}
