package nl.gallafen.sound;

/**
 * Positions are in sample frames or milliseconds; see the millisecond notes in ClipPlayer.
 */
public interface SoundPlayer {
    SoundFormat getFormat();
    
    int getFramePosition();
    void setFramePosition(int frame);
    
    /**
     * Milliseconds, as ClipPlayer implements it.
     */
    int getMillisecondPosition();
    void setMillisecondPosition(int milliseconds);
    
    /**
     * Gain in decibels; NaN mutes, and the call does nothing if the line has no gain control.
     */
    void setGain(float db);
    
    void setPan(float pan);
    
    boolean isPlaying();
    void play();
    void stop();

    /** Closes this player. If currently playing the sound is stopped. */
    void close();

    /** Sets the listener for playback events. */
    void setListener(PlaybackListener listener);
}
