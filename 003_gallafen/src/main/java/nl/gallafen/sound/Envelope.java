/*
 * Stores one channel's amplitude as one unsigned byte per sampling interval, read back as a 0-to-1
 * level; Waveform holds one per channel, filled with per-interval peaks.
 */
package nl.gallafen.sound;

import java.util.Arrays;

/** Immutable amplitude envelope. Levels are scaled between {@code 0x00} and
 * {@code 0xff}. */
public final class Envelope {
    public static final Envelope EMPTY = new Envelope(0, new byte[0]);
    
    public static Envelope create(int intervalMs, byte[] levels) {
        // A zero interval with no levels gives the shared EMPTY; equals still compares content, so
        // the shared instance does not change equality.
        if (intervalMs == 0 && levels.length == 0) {
            return EMPTY;
        }
        
        return new Envelope(intervalMs, levels);
    }
    
    private final int intervalMs; // sampling interval
    private final byte[] levels;
    
    private Envelope(int intervalMs, byte[] levels) {
        this.intervalMs = intervalMs;
        this.levels = levels;
    }
    
    public int getInterval() {
        return intervalMs;
    }

    /** Returns the level at the specified frame index, scaled to a float
     * between {@code 0} and {@code 1}. */
    public float levelAt(int frameIndex) {
        // Frame 0 or a zero interval gives 0.
        if (frameIndex == 0 || intervalMs == 0) {
            return 0;
        }
        
        // The index is frameIndex / intervalMs: interval 10 and frame 25 read levels[2]; an index
        // past the end gives 0, and & 0xff turns a stored -1 back into 255, giving 1.
        int interval = frameIndex / intervalMs;
        return (interval < levels.length) ? ((levels[interval] & 0xff) / 255f) : 0;
    }
    
    public byte[] getLevels() {
        return levels;
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + intervalMs;
        // The hash covers the interval and the level contents, matching equals.
        result = prime * result + Arrays.hashCode(levels);
        
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        
        Envelope other = (Envelope) obj;
        return intervalMs == other.intervalMs &&
               Arrays.equals(levels, other.levels);
    }

    @Override
    public String toString() {
        return "Interval " + intervalMs + "ms, levelCount=" + levels.length;
    }
}
