/*
 * Receives the start and stop notices ClipPlayer forwards from line events.
 */
package nl.gallafen.sound;

public interface PlaybackListener {
    void onStart(SoundPlayer source);
    void onStop (SoundPlayer source);
}
