package nl.gallafen.sound;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Arrays;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Test;

/**
 * The waveform of a sound file, as the Java sound backend loads it.
 */
public class JavaSoundWaveformTest {

    @Test
    public void muLawSilenceHasNoLevel() throws Exception {
        byte[] silence = new byte[800];
        Arrays.fill(silence, (byte) 0xFF);
        AudioFormat format = new AudioFormat(AudioFormat.Encoding.ULAW, 8000f, 8, 1, 1, 8000f, true);
        File file = File.createTempFile("silence", ".au");
        file.deleteOnExit();
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(silence), format, silence.length),
                AudioFileFormat.Type.AU, file);

        Waveform waveform = new JavaSoundBackend().loadWaveform(10, file);

        byte[] levels = waveform.getEnvelope(0).getLevels();
        assertEquals(10, levels.length);
        for (byte level : levels) {
            assertEquals(0, level);
        }
    }
}
