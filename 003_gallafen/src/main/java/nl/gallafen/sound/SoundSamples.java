package nl.gallafen.sound;

/**  Immutable sequence of samples. */
public final class SoundSamples {
    private final SoundFormat format;
    private final ChannelSamples[] channels;
    private final int maxLength;
    
    /**
     * The longest channel's sample count is computed once here, since the channels array is not
     * copied and is treated as fixed.
     */
    public SoundSamples(SoundFormat format, ChannelSamples ... channels) {
        this.format = format;
        this.channels = channels;
        this.maxLength = maxSampleCount(channels);
    }

    /** Sound format of this sequence. */
    public SoundFormat getFormat() {
        return format;
    }

    /** The maximum length of this sequence in samples. */
    public int getMaxLength() {
        return maxLength;
    }
    
    public int getChannelCount() {
        return channels.length;
    }

    /** Returns the {@code index}th channel. */
    public ChannelSamples getChannelAt(int index) {
        return channels[index];
    }

    /** Returns the channel with the specified number, or {@code null} if
     * the channel could not be found. */
    public ChannelSamples findChannel(int channel) {
        for (ChannelSamples samples : channels) {
            if (samples.getChannel() == channel) {
                return samples;
            }
        }
        return null;
    }
    
    @Override
    public String toString() {
        return format.toString();
    }
    
    /**
     * Returns 0 when there are no channels.
     */
    private static int maxSampleCount(ChannelSamples ... channels) {
        int maxLength = 0;
        for (ChannelSamples samples : channels) {
            int sampleCount = samples.getSampleCount();
            if (sampleCount > maxLength) {
                maxLength = sampleCount;
            }
        }
        return maxLength;
    }
}
