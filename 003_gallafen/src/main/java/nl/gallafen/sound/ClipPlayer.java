package nl.gallafen.sound;

import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;

/** Returns a player that plays the sequence starting at the location in the
 * given {@code stream} on the specified sound {@code device}. */
public final class ClipPlayer implements LineListener, SoundPlayer {
    /**
     * A mixer device's own clip is tried first; if it gives none, the system default line is used
     * instead.
     */
    public static ClipPlayer open(AudioInputStream stream, SoundDevice device) throws LineUnavailableException, IOException {
        ClipPlayer clipPlayer = null;
        AudioFormat format = stream.getFormat();
        DataLine.Info info = new DataLine.Info(Clip.class, format);

        Clip clip = null;
        if (device instanceof MixerDevice) {
            MixerDevice mixerDevice = (MixerDevice) device;
            clip = mixerDevice.openClip(info);
        }
        
        if (clip == null) {
            clip = (Clip) AudioSystem.getLine(info);
        }
        // Opening loads the whole stream into the clip, so the stream has been read through
        // afterwards.
        clip.open(stream);
        
        // readFormat uses only the stream's format and frame length, so reading after open still
        // works.
        SoundFormat soundFormat = readFormat(stream);
        clipPlayer = new ClipPlayer(soundFormat, clip);
        
        return clipPlayer;
    }
    
    /**
     * Duration is frames divided by frame rate; e.g. 88200 frames at 44100 gives 2.0 s. An unknown
     * length of -1 gives a negative duration.
     */
    public static SoundFormat readFormat(AudioInputStream stream) {
        AudioFormat format = stream.getFormat();
        float frameRate = format.getFrameRate();
        long frameLength = stream.getFrameLength();
        return new SoundFormat(format.getChannels(),
                               format.getSampleSizeInBits(),
                               format.getSampleRate(),
                               frameLength / frameRate);        
    }
    
    private final SoundFormat format;
    private final Clip clip;
    /**
     * Volatile because line events arrive on another thread than the one that sets or clears the
     * listener.
     */
    private volatile PlaybackListener listener;
    
    private ClipPlayer(SoundFormat format, Clip clip) {
        this.format = format;
        this.clip = clip;
        this.clip.addLineListener(this);
    }

    /**
     * Returns null when the clip has no such control, so callers must check before use.
     */
    private FloatControl getControl(FloatControl.Type type) {
        return clip.isControlSupported(type) ? (FloatControl) clip.getControl(type) : null;
    }
    
    @Override
    public SoundFormat getFormat() {
        return format;
    }

    @Override
    public int getFramePosition() {
        return clip.getFramePosition();
    }
    
    @Override
    public void setFramePosition(int frame) {
        clip.setFramePosition(frame);
    }

    /**
     * Returns milliseconds: the clip's microseconds divided by 1000.
     */
    @Override
    public int getMillisecondPosition() {
        return (int) (clip.getMicrosecondPosition() / 1000);
    }
    
    @Override
    public void setMillisecondPosition(int milliseconds) {
        // Widened to long before multiplying so large millisecond values don't overflow int.
        clip.setMicrosecondPosition((long) milliseconds * 1000);
    }

    @Override
    public void setGain(float db) {
        FloatControl control = getControl(FloatControl.Type.MASTER_GAIN);
        if (control != null) {
            // NaN is treated as mute by setting the control's lowest gain.
            if (Float.isNaN(db)) {
                control.setValue(control.getMinimum());
            }
            else {
                control.setValue(db);
            }
        }
    }

    /**
     * Allows the volume of the left and right stereo channels to be controlled separately, by a balance or pan control. It supports 32 bit float
     * data size, the units of {@code -1} (all left) to {@code 1} (all right), and a default of {@code 0} (centered). The current value can
     * be changed using a single unnamed <code>float</code> value, or the <code>BALANCE</code> or <code>PAN</code> names may be specified.
     * @param pan the stereo balance, from {@code -1} (left channel at full volume) to {@code 1} (right channel at full volume)
     */
    @Override
    public void setPan(float pan) {
        FloatControl control = getControl(FloatControl.Type.PAN); // PAN for stereo, BALANCE for mono
        if (control == null) {
            control = getControl(FloatControl.Type.BALANCE);
        }
        
        if (control != null) {
            control.setValue(pan);
        }
    }

    @Override
    public boolean isPlaying() {
        return clip.isRunning();
    }
    
    @Override
    public void play() {
        // A clip left at its end would not play again, so it is rewound first.
        if (clip.getFrameLength() == clip.getFramePosition()) {
            clip.setFramePosition(0);
        }
        
        clip.start();
    }
    
    @Override
    public void stop() {
        clip.stop();
    }
    
    @Override
    public void close() {
        // The listener is cleared before stop so the stop event sent while closing reaches nobody.
        listener = null;
        clip.removeLineListener(this);
        clip.stop();
        clip.close();
    }
    
    @Override
    public void update(LineEvent event) {
        // Read into a local once so a concurrent setListener or close cannot null it between check
        // and call.
        PlaybackListener listener = this.listener;
        if (listener != null) {
            LineEvent.Type type = event.getType();
            if (type == LineEvent.Type.STOP) {
                listener.onStop(this);
            }
            else if (type == LineEvent.Type.START) {
                listener.onStart(this);
            }
        }
    }
    
    @Override
    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }
}
