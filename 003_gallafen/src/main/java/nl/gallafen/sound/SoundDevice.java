/*
 * Identifies a sound device by name and vendor; the factories return the shared EMPTY when both
 * strings are empty, and MixerDevice extends it to carry a Java Sound mixer.
 */
package nl.gallafen.sound;

/** Immutable identifier for a system Audio device. */
public class SoundDevice {
    public static final SoundDevice EMPTY = new SoundDevice("", "");
    
    public static final SoundDevice fromName(String name) {
        return name.isEmpty() ? EMPTY : new SoundDevice(name, "");
    }
    
    public static final SoundDevice of(final String name, final String vendor) {
        return (name.isEmpty() && vendor.isEmpty()) ? EMPTY : new SoundDevice(name, vendor);
    }

    private final String name;
    private final String vendor;
    
    protected SoundDevice(final String name, final String vendor) {
        this.name = name;
        this.vendor = vendor;
    }
    
    public final String getName() {
        return name;
    }

    public final String getVendor() {
        return vendor;
    }

    @Override
    public final int hashCode() {
        // Hashing on the name alone stays consistent with equals, which needs equal names; equals
        // also requires the same class, so a MixerDevice never equals a plain SoundDevice with the
        // same strings.
        return name.hashCode();
    }

    @Override
    public final boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        
        SoundDevice other = (SoundDevice) obj;
        return name.equals(other.name) &&
               vendor.equals(other.vendor);
    }
    
    @Override
    public String toString() {
        return "Sound: " + name + " / " + vendor;
    }
}
