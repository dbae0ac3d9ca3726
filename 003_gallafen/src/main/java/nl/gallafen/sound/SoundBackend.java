package nl.gallafen.sound;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Logger;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.RuntimeInfo;

/** Base class for operations that relate to system sound. */
public class SoundBackend {
    private static final Logger LOGGER = Logger.getLogger(SoundBackend.class.getName());
    /**
     * Chosen once at class load; if loading by name fails, the no-sound base class is used.
     */
    private static final SoundBackend INSTANCE;
    static {
        SoundBackend backend = null;
        
        RuntimeInfo info = RuntimeInfo.getInstance();
        if (info.getType().supportsJavaSound()) {
            try {
                // Loaded reflectively by class name so this class has no compile-time dependency
                // on the Java sound backend.
                backend = (SoundBackend) Class.forName("nl.gallafen.sound.JavaSoundBackend").getDeclaredConstructor().newInstance();
                LOGGER.config("Using Java sound");
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        else {
            LOGGER.config("Using dummy sound");
        }
        
        INSTANCE = (backend != null) ? backend : new SoundBackend();
    }
    
    public static final SoundBackend getInstance() {
        return INSTANCE;
    }

    /** List all accessible sound devices. */
    public ImmutableList listDevices() {
        return ImmutableList.empty();
    }
    
    /** Opens the specified file. */
    public SoundPlayer openFile(File file, SoundDevice device) throws IOException {
        // Base behaviour with no sound support; the backend overrides it.
        throw new IOException("Sound not supported");
    }

    /** Opens the stream on the specified device. */
    public SoundPlayer openStream(InputStream in, SoundDevice device) throws IOException {
        throw new IOException("Sound not supported");
    }

    /** Returns the format of the specified file. */
    public SoundFormat readFormat(File file) throws IOException {
        return null;
    }

    /** Loads the amplitude envelope from the specified sample file. */
    public Waveform loadWaveform(int interval, File file) throws IOException {
        return null;
    }

    /** Reads the specified audio stream. */
    public SoundSamples readSamples(InputStream in) throws IOException {
        return null;
    }
    
    protected SoundBackend() {
    }
}
