/*
 * Holds a sound's channel count, sample size in bits, sample rate and duration in seconds, as
 * ClipPlayer.readFormat and JavaSoundBackend.loadWaveform fill it, with equality over all four
 * values.
 */
package nl.gallafen.sound;

/** Immutable sound format.*/
public final class SoundFormat {
    private final int channels;
    private final int sampleSizeBits;
    private final float sampleRate;
    /**
     * Duration in seconds, derived as frame count over rate, e.g. 88200 frames at 44100 Hz give
     * 2.0.
     */
    private final float duration;
    
    public SoundFormat(int channels, int sampleSizeBits, float sampleRate, float duration) {
        this.channels = channels;
        this.sampleSizeBits = sampleSizeBits;
        this.sampleRate = sampleRate;
        this.duration = duration;
    }
    
    public int getChannels() {
        return channels;
    }
    
    public int getSampleSizeBits() {
        return sampleSizeBits;
    }

    /** Returns the number of samples per second. */
    public float getSampleRate() {
        return sampleRate;
    }

    public float getDuration() {
        return duration;
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + channels;
        result = prime * result + sampleSizeBits;
        // Floats enter the hash through their bit patterns from Float.floatToIntBits.
        result = prime * result + Float.floatToIntBits(sampleRate);
        result = prime * result + Float.floatToIntBits(duration);
        
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        
        SoundFormat other = (SoundFormat) obj;
        return channels == other.channels &&
               sampleSizeBits == other.sampleSizeBits &&
               sampleRate == other.sampleRate &&
               duration == other.duration;
    }
    
    @Override
    public String toString() {
        // Prints, for example, Sound channels=2, sample=44100.0 Hz /16 bit, duration=2.0 s.
        return "Sound channels=" + channels +
               ", sample=" + sampleRate + " Hz /" + sampleSizeBits + " bit" +
               ", duration=" + duration + " s";
    }
}
