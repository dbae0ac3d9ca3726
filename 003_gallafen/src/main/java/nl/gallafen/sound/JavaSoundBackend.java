/*
 * Implements the sound backend on javax.sound.sampled: it lists mixers that can supply a Clip,
 * opens files or streams as ClipPlayer instances, reads a file's format, and decodes raw frames
 * into samples. Both decoding paths read whole frames with readFrame, assemble each channel's
 * bytes into an int in the stream's byte order and map it with decodeSample. readSamples keeps
 * every decoded sample, while loadWaveform keeps only each interval's peak. Java Sound's
 * exceptions are rethrown as IOException.
 */
package nl.gallafen.sound;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.UnsupportedAudioFileException;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;

/** Java sound backend; loaded by name from {@link SoundBackend}. */
public final class JavaSoundBackend extends SoundBackend {
    private static final Logger logger = Logger.getLogger(JavaSoundBackend.class.getName());

    /**
     * A is the standard A-law parameter; LOG_A and A_LAW_THRESHOLD = 1 / (1 + ln A) are derived
     * once, the threshold splitting the linear segment of the curve from the logarithmic one.
     */
    private static final double A_LAW_A = 87.6;
    private static final double LOG_A = Math.log(A_LAW_A);
    private static final double A_LAW_THRESHOLD = 1 / (1 + LOG_A);
    
    /**
     * SoundBackend calls this constructor reflectively through getDeclaredConstructor from the
     * same package.
     */
    JavaSoundBackend() {}

    @Override
    public ImmutableList listDevices() {
        Mixer.Info[] infos = AudioSystem.getMixerInfo();
        int deviceCount = (infos == null) ? 0 : infos.length;
        if (deviceCount == 0) {
            return ImmutableList.empty();
        }

        // Test if mixer actually supports clips.  
        AudioFormat format = new AudioFormat(8000, 8, 1, true, true);
        DataLine.Info info = new DataLine.Info(Clip.class, format);
        
        ObjectList devices = ObjectList.withCapacity(deviceCount);
        for (Mixer.Info mixerInfo : infos) {
            Mixer mixer = AudioSystem.getMixer(mixerInfo);
            if (mixer.isLineSupported(info)) {
                String name = mixerInfo.getName();
                String vendor = mixerInfo.getVendor();
                // Only the first listed device can be blanked: when its name contains "default" or
                // its vendor is empty or starts with "Unknown", both strings become empty, like
                // SoundDevice.EMPTY.
                if (devices.isEmpty() && (name.contains("default") || vendor.isEmpty() || vendor.startsWith("Unknown"))) {
                    name = vendor = "";
                }

                devices.add(new MixerDevice(name, vendor, mixer));
            }
        }
        
        return devices.toImmutable();
    }

    /**
     * A missing line, an unknown file type, or an IllegalArgumentException from Java Sound when no
     * line matches the format becomes an IOException keeping the original as cause.
     */
    public ClipPlayer createPlayerFromFile(File file, SoundDevice device) throws IOException {
        try {
            AudioInputStream stream = AudioSystem.getAudioInputStream(file);
            return ClipPlayer.open(stream, device);
        }
        catch (LineUnavailableException ex) {
            throw new IOException(ex.getLocalizedMessage(), ex);
        }
        catch (UnsupportedAudioFileException ex) {
            throw new IOException(ex.getLocalizedMessage(), ex);
        }
        catch (IllegalArgumentException ex) {
            throw new IOException(ex.getLocalizedMessage(), ex);
        }
    }
    
    public ClipPlayer createPlayerFromStream(InputStream in, SoundDevice device) throws IOException {
        try {
            AudioInputStream stream = AudioSystem.getAudioInputStream(in);
            return ClipPlayer.open(stream, device);
        }
        catch (LineUnavailableException ex) {
            throw new IOException(ex.getLocalizedMessage(), ex);
        }
        catch (UnsupportedAudioFileException ex) {
            throw new IOException(ex.getLocalizedMessage(), ex);
        }
        catch (IllegalArgumentException ex) {
            throw new IOException(ex.getLocalizedMessage(), ex);
        }
    }

    @Override
    public SoundFormat readFormat(File file) throws IOException {
        // A path that is not a regular file, such as a directory, yields null; the stream is
        // closed after the format is read.
        if (file.isFile()) {
            try (AudioInputStream stream = AudioSystem.getAudioInputStream(file)) {
                return ClipPlayer.readFormat(stream);
            }
            catch (UnsupportedAudioFileException ex) {
                throw new IOException(ex);
            }
        }
        else {
            return null;
        }
    }
    
    @Override
    public Waveform loadWaveform(int interval, File file) throws IOException {    
        try (AudioInputStream stream = AudioSystem.getAudioInputStream(file)) {
            AudioFormat format = stream.getFormat();
            int channels = format.getChannels();
            int sizeBits = format.getSampleSizeInBits();
            int frameSize = format.getFrameSize();
            // Sizes above 32 bits cannot be assembled into an int, and a non-positive channel
            // count or frame size (Java Sound reports unknown as -1) would break the divisions
            // below, so these give null.
            if (sizeBits > 32 || channels <= 0 || frameSize <= 0) {
                return null;
            }

            if (logger.isLoggable(Level.FINE)) {
                logger.fine(format.getEncoding().toString());
            }
            
            float sampleRate = format.getSampleRate();
            int channelSize = frameSize / channels;
            long frameLength = stream.getFrameLength();
            
            // Frames per level, at least 1: 44100 Hz with a 20 ms interval gives 882; levelCount
            // drops any trailing partial interval, so 44100 frames give 50 levels.
            int intervalFrames = Math.max(1, Math.round(sampleRate * interval / 1000));
            long levelCount = frameLength / intervalFrames;
            ByteArrayOutputStream[] buffers = new ByteArrayOutputStream[channels];
            for (int channel = 0; channel < channels; channel++) {
                buffers[channel] = new ByteArrayOutputStream();
            }
            float[] maxLevels = new float[channels];
            
            long levelIndex = 0;
            byte[] frame = new byte[frameSize];
            // frameIn counts frames within the current interval and resets after each level; once
            // levelCount levels are written it stops resetting, so reading goes on until it
            // reaches frameLength or the stream ends.
            for (int frameIn=0; frameIn < frameLength; ) {
                int byteIn = 0;
                if (!readFrame(stream, frame)) {
                    break;
                }
                
                for (int channel=0; channel < channels; channel++) {
                    int level = 0;
                    // In big-endian order each earlier byte ends up higher; in little-endian order
                    // each later byte goes 8 bits higher, so bytes 0x34, 0x12 give 0x1234.
                    // decodeSample handles the sign.
                    if (format.isBigEndian()) {
                        for (int io=0; io < channelSize; io++) {
                            level = (level << 8) | (frame[byteIn++] & 0xff);
                        }
                    }
                    else {
                        int shift = 0;
                        for (int io=0; io < channelSize; io++) {
                            level = level | ((frame[byteIn++] & 0xff) << shift);
                            shift += 8;
                        }
                    }
                    
                    // An unsupported encoding decodes to NaN, which never compares greater, so
                    // that channel's peak stays 0.
                    float value = Math.abs(decodeSample(level, format));
                    if (value > maxLevels[channel]) {
                        maxLevels[channel] = value;
                    }
                }
                
                if (++frameIn == intervalFrames && levelIndex < levelCount) {
                    for (int channel = 0; channel < channels; channel++) {
                        // A peak of 1.0 becomes 255; ByteArrayOutputStream.write keeps the low 8
                        // bits, and Envelope masks the byte back to 0..255.
                        buffers[channel].write(Math.round(maxLevels[channel] * 255));
                        maxLevels[channel] = 0;
                    }
                    levelIndex++;
                    frameIn = 0;
                }
            }
            
            byte[][] levels = new byte[channels][];
            for (int channel = 0; channel < channels; channel++) {
                levels[channel] = buffers[channel].toByteArray();
            }
            
            // Duration in seconds is frames over rate, e.g. 88200 frames at 44100 Hz give 2.0.
            SoundFormat soundFormat = new SoundFormat(channels, sizeBits, sampleRate, (frameLength / sampleRate));
            return new Waveform(soundFormat, ImmutableList.mapArray(levels, buffer -> Envelope.create(interval, buffer)));
        }
        catch (UnsupportedAudioFileException ex) {
            throw new IOException(ex);
        }
    }
    
    @Override
    public SoundSamples readSamples(InputStream in) throws IOException {    
        try {
            AudioInputStream stream = AudioSystem.getAudioInputStream(in);
            AudioFormat format = stream.getFormat();
            int channels = format.getChannels();
            int sizeBits = format.getSampleSizeInBits();
            int frameSize = format.getFrameSize();
            if (sizeBits > 32 || channels <= 0 || frameSize <= 0) {
                return null;
            }

            if (logger.isLoggable(Level.FINE)) {
                logger.fine(format.getEncoding().toString());
            }
            
            int channelSize = frameSize / channels;
            long frameLength = stream.getFrameLength();

            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] frame = new byte[frameSize];
            // Buffers whole frames until frameLength frames are read or the stream ends, so
            // frameCount reflects the frames actually read.
            for (long frameIn = 0; frameIn < frameLength && readFrame(stream, frame); frameIn++) {
                data.write(frame, 0, frameSize);
            }
            byte[] bytes = data.toByteArray();
            int frameCount = bytes.length / frameSize;
            float[][] buffers = new float[channels][frameCount];

            for (int frameIn = 0; frameIn < frameCount; frameIn++) {
                int byteIn = frameIn * frameSize;
                
                for (int channel = 0; channel < channels; channel++) {
                    int level = 0;
                    if (format.isBigEndian()) {
                        for (int io=0; io < channelSize; io++) {
                            level = (level << 8) | (bytes[byteIn++] & 0xff);
                        }
                    }
                    else {
                        int shift = 0;
                        for (int io=0; io < channelSize; io++) {
                            level = level | ((bytes[byteIn++] & 0xff) << shift);
                            shift += 8;
                        }
                    }
                    
                    // Unlike loadWaveform, the signed value is kept, not its absolute value.
                    buffers[channel][frameIn] = decodeSample(level, format);
                }
            }
            
            SoundFormat soundFormat = ClipPlayer.readFormat(stream);

            ChannelSamples[] samples = new ChannelSamples[channels];
            for (int channel = 0; channel < channels; channel++) {
                samples[channel] = new ChannelSamples(channel + 1, buffers[channel]);
            }

            return new SoundSamples(soundFormat, samples);
        }
        catch (UnsupportedAudioFileException ex) {
            throw new IOException(ex);
        }
    }
    
    /**
     * read may return fewer bytes than asked, so it repeats until the frame is full; false means
     * the stream ended first and callers stop reading.
     */
    private static boolean readFrame(AudioInputStream stream, byte[] frame) throws IOException {
        int offset = 0;
        while (offset < frame.length) {
            int count = stream.read(frame, offset, frame.length - offset);
            if (count < 0) {
                return false;
            }
            offset += count;
        }
        return true;
    }
    
    private static float decodeSample(int value, AudioFormat format) {
        AudioFormat.Encoding encoding = format.getEncoding();
        int sampleSize = format.getSampleSizeInBits();

        float level;
        if (encoding == AudioFormat.Encoding.PCM_SIGNED) {
            // Shifting left puts the sample's top bit in the int's sign bit and the arithmetic
            // right shift brings it back, so 16-bit 0xFFFF becomes -1, then -1 / 32768.
            int s = 32 - sampleSize; 
            value = (value << s) >> s;
            // The divisor 2^(n-1) is a long because for 32-bit samples the int shift 1 << 31 would
            // be negative.
            level = (float) value / (1L << (sampleSize - 1));
        }
        else if (encoding == AudioFormat.Encoding.PCM_UNSIGNED) {
            // Unsigned PCM is centered on its midpoint: for 8 bits the offset is 128, so 0 maps to
            // -1, 128 to 0 and 255 to 127/128.
            int offset = 1 << (sampleSize - 1);
            level = (value - offset) / (float) offset;
        }
        else if (sampleSize == 8) {
            // For the 8-bit companded codes below, a set top bit is taken as positive.
            int sign = ((value & 0x80) != 0) ? 1 : -1;
            if (encoding == AudioFormat.Encoding.ULAW) {
                // The 7 magnitude bits are complemented, scaled to 0..1 and expanded with (256^v -
                // 1) / 255; code 0x80 gives v = 1 and so +1.
                level = (float) (sign * (Math.pow(256, (~value & 0x7f) / 127d) - 1) / 255);
            }
            else if (encoding == AudioFormat.Encoding.ALAW) {
                // XOR with 0x55 undoes A-law's alternate-bit inversion; below the threshold the
                // linear segment applies, above it the exponential one, where v = 1 expands to
                // exp(ln A) / A = 1.
                double v = ((value & 0x7f) ^ 0x55) / 127d;
                if (v < A_LAW_THRESHOLD) {
                    level = (float) (sign * v * ((1 + LOG_A) / A_LAW_A));
                }
                else {
                    level = (float) (sign * Math.exp(v * (1 + LOG_A) - 1) / A_LAW_A);
                }
            }
            else {
                /* Unsupported format */
                level = Float.NaN;
            }
        }
        else if (sampleSize == 32 && encoding.toString().endsWith("FLOAT")) {
            level = Float.intBitsToFloat(value);
        }
        else {
            /* Unsupported format */
            level = Float.NaN;
        }
        
        return level;
    }

    @Override
    public SoundPlayer openStream(InputStream in, SoundDevice device) throws IOException {
        return createPlayerFromStream(in, device);
    }

    @Override
    public SoundPlayer openFile(File file, SoundDevice device) throws IOException {
        return createPlayerFromFile(file, device);
    }
}
