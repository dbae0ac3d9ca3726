/*
 * Pairs a sound format with one amplitude Envelope per channel for display; fromSamples builds the
 * envelopes from decoded samples by taking the peak absolute value of each interval, as
 * JavaSoundBackend.loadWaveform does while reading a file.
 */
package nl.gallafen.sound;

import nl.gallafen.util.ImmutableList;

/** Immutable waveform for viewing data. */
public final class Waveform {
    /** Returns the waveform that represents the specified {@code samples}. The
     * specified {@code interval} determines the resolution of the waveform. */
    public static Waveform fromSamples(int interval, SoundSamples samples) {
        SoundFormat format = samples.getFormat();
        int channels = format.getChannels();
        // Frames per level, at least 1: 8000 Hz with a 10 ms interval gives 80.
        int intervalFrames = Math.max(1, Math.round(format.getSampleRate() * interval / 1000));

        ImmutableList emptyParams =
            ImmutableList.generate(channels, channel -> {
                ChannelSamples channelSamples = samples.getChannelAt(channel);
                int sampleCount = channelSamples.getSampleCount();
                // A trailing partial interval is dropped: 250 samples at 80 frames per level give
                // 3 levels.
                int levels = sampleCount / intervalFrames;

                int index = 0;
                byte[] buffer = new byte[levels];
                for (int level = 0; level < levels; level++) {
                    float peak = 0;
                    for (int frame = 0; frame < intervalFrames; frame++) {
                        // index keeps running across levels, so each level reads the next
                        // intervalFrames samples.
                        float val = Math.abs(channelSamples.sampleAt(index++));
                        if (val > peak) {
                            peak = val;
                        }
                    }
                    
                    // The peak times 255 is narrowed to a byte, so 255 is stored as -1 and
                    // Envelope masks it back to 255 when reading.
                    buffer[level] = (byte) Math.round(peak * 255);
                }
                
                return Envelope.create(interval, buffer);
            });
        
        return new Waveform(format, emptyParams);
    }
    
    private final SoundFormat format;
    private final ImmutableList envelopes;
    
    public Waveform(SoundFormat format, ImmutableList envelopes) {
        this.format = format;
        this.envelopes = envelopes;
    }
    
    public SoundFormat getFormat() {
        return format;
    }

    public Envelope getEnvelope(int channel) {
        // channel is a zero-based list index, unlike the 1-based ChannelSamples numbers; an index
        // at or past the end gives null.
        return (channel < envelopes.size()) ? (Envelope) envelopes.get(channel) : null;
    }
    
    public ImmutableList getEnvelopes() {
        return envelopes;
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + format.hashCode();
        result = prime * result + envelopes.hashCode();
        
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        
        Waveform other = (Waveform) obj;
        return format.equals(other.format) &&
               envelopes.sameElements(other.envelopes);
    }
    
    @Override
    public String toString() {
        return format.toString();
    }
}
