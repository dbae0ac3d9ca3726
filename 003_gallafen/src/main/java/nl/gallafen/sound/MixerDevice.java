/*
 * Binds a device entry to a Java Sound mixer so ClipPlayer.open can ask it for a Clip; openClip
 * returns null when the mixer lacks the line or getLine fails.
 */
package nl.gallafen.sound;

import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Mixer;

public final class MixerDevice extends SoundDevice {
    private final Mixer mixer;
    
    public MixerDevice(String name, String vendor, Mixer mixer) {
        super(name, vendor);
        this.mixer = mixer;
    }
    
    public Clip openClip(DataLine.Info info) {
        if (mixer.isLineSupported(info)) {
            try {
                return (Clip) mixer.getLine(info);
            }
            catch(Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }
}
