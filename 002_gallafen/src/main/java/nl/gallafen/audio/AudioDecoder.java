/*
 * Sound backend built on javax.sound.sampled. It lists mixers that can open a Clip, opens files or
 * streams as ClipPlayer instances, reports their format, and decodes raw frames into floats.
 * loadWaveform and readSamples run the same per-frame steps: read one frame, build each channel's
 * sample from its bytes in the format's byte order, then convert it with decodeSample.
 * loadWaveform keeps only the peak absolute value per channel and time bucket, while readSamples
 * keeps every sample. Library exceptions raised while opening audio are rethrown as IOException
 * with the original as cause.
 */
package nl.gallafen.audio;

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

import nl.gallafen.sound.ChannelSamples;
import nl.gallafen.sound.ClipPlayer;
import nl.gallafen.sound.Envelope;
import nl.gallafen.sound.MixerDevice;
import nl.gallafen.sound.SoundBackend;
import nl.gallafen.sound.SoundDevice;
import nl.gallafen.sound.SoundFormat;
import nl.gallafen.sound.SoundPlayer;
import nl.gallafen.sound.SoundSamples;
import nl.gallafen.sound.Waveform;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;

public final class AudioDecoder extends SoundBackend {

    private static final Logger LOGGER =
        Logger.getLogger(AudioDecoder.class.getName());

    /**
     * A-law companding parameter A; its logarithm and the segment threshold are computed once here
     * for decodeSample.
     */
    private static final double A_LAW_A = 87.6;
    private static final double LN_A_LAW_A = Math.log(A_LAW_A);
    /**
     * Boundary, about 0.183, in the normalised 0..1 magnitude between the linear and logarithmic
     * A-law segments. At this point both segment formulas in decodeSample give 1/A, so the decoded
     * curve has no jump.
     */
    private static final double A_LAW_THRESHOLD = 1.0 / (1.0 + LN_A_LAW_A);

    /**
     * Package-private, so instances can only be created from within nl.gallafen.audio.
     */
    AudioDecoder() {
    }

    /**
     * Returns one MixerDevice for each mixer that can open a Clip in a minimal 8 kHz, 8-bit, mono,
     * signed, big-endian format; mixers that fail this probe are skipped. An empty list is
     * returned when the system reports no mixers.
     */
    @Override
	public ImmutableList listDevices() {
        AudioFormat format;
        DataLine.Info lineInfo;
        Mixer mixer;
        Mixer.Info[] mixerInfos = AudioSystem.getMixerInfo();
        int mixerCount = mixerInfos == null ? 0 : mixerInfos.length;
        if (mixerCount == 0) {
            return ImmutableList.empty();
        }
        format = new AudioFormat(8000, 8, 1, true, true);
        lineInfo = new DataLine.Info(Clip.class, format);
        ObjectList entries = ObjectList.withCapacity(mixerCount);
        for (Mixer.Info mixerInfo: mixerInfos) {
            mixer = AudioSystem.getMixer(mixerInfo);
            if (! mixer.isLineSupported(lineInfo)) {
                continue;
            }
            String mixerName = mixerInfo.getName();
            String mixerVendor = mixerInfo.getVendor();
            // Only the first accepted mixer can be blanked: if its name contains "default", or its
            // vendor is empty or starts with "Unknown", it is listed with an empty name and
            // vendor.
            if (entries.isEmpty() && (mixerName.contains("default")
            || mixerVendor.isEmpty()
            || mixerVendor.startsWith("Unknown"))) {
                mixerName = "";
                mixerVendor = "";
            }
            entries.add(new MixerDevice(
                mixerName,
                mixerVendor,
                mixer
            ));
        }
        return entries.toList();
    }

	/**
	 * Opens the file through AudioSystem and hands the stream to ClipPlayer.open. The three
	 * library failures are folded into IOException, with the original kept as cause, so callers
	 * handle a single checked type.
	 */
	public ClipPlayer readFile(File audioFile,
    SoundDevice options) throws IOException {
        try {
            return ClipPlayer.open(
                AudioSystem.getAudioInputStream(audioFile),
                options
            );
        } catch (LineUnavailableException e) {
            throw new IOException(e.getLocalizedMessage(), e);
        } catch (UnsupportedAudioFileException e) {
            throw new IOException(e.getLocalizedMessage(), e);
        } catch (IllegalArgumentException e) {
            throw new IOException(e.getLocalizedMessage(), e);
        }
    }

	/**
	 * Same as readFile, but the audio is read from the given stream.
	 */
	public ClipPlayer readStream(InputStream audioIn,
    SoundDevice options) throws IOException {
        try {
            return ClipPlayer.open(
                AudioSystem.getAudioInputStream(audioIn),
                options
            );
        } catch (LineUnavailableException e) {
            throw new IOException(e.getLocalizedMessage(), e);
        } catch (UnsupportedAudioFileException e) {
            throw new IOException(e.getLocalizedMessage(), e);
        } catch (IllegalArgumentException e) {
            throw new IOException(e.getLocalizedMessage(), e);
        }
    }

    /**
     * Returns null without opening anything when the path is not an existing regular file.
     * Otherwise the stream is closed by try-with-resources once ClipPlayer has read the format.
     */
    @Override
	public SoundFormat readFormat(File audioFile) throws IOException {
        if (! audioFile.isFile()) {
            return null;
        }
        try {
            try (AudioInputStream in =
            AudioSystem.getAudioInputStream(audioFile)) {
                return ClipPlayer.readFormat(in);
            }
        } catch (UnsupportedAudioFileException e) {
            throw new IOException(e);
        }
    }

    /**
     * Builds one amplitude envelope per channel. Frames are grouped into buckets of msBucket
     * milliseconds, and each bucket stores the largest absolute decoded sample, scaled from 0..1
     * to 0..255. Returns null for samples wider than 32 bits.
     */
    @Override
	public Waveform loadWaveform(int msBucket, File audioFile)
    throws IOException {
        try (AudioInputStream in =
                AudioSystem.getAudioInputStream(audioFile)) {
            AudioFormat format = in.getFormat();
            int channelCount = format.getChannels();
            int bitsPerSample = format.getSampleSizeInBits();
            if (bitsPerSample > 32) {
                // Samples wider than 32 bits are not decoded.
                return null;
            }
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine(format.getEncoding().toString());
            }
            float sampleRate = format.getSampleRate();
            int frameSize = format.getFrameSize();
            // Bytes per channel sample: 16-bit stereo has frameSize 4, so channelSize is 2.
            final int channelSize = frameSize / channelCount;
            long frameCount = in.getFrameLength();
            // Frames per bucket, rounded: msBucket 10 at 44100 Hz gives 441. If this rounds to 0,
            // the next line's long division throws ArithmeticException.
            int bucketFrameCount = Math.round(msBucket * sampleRate / 1000f);
            // Only whole buckets get a slot: 44100 frames at 441 per bucket give 100 buckets, and
            // frames that do not fill a last bucket get no entry.
            int bucketCount = (int) (frameCount / bucketFrameCount);
            byte[][] byteAmps = new byte[channelCount][bucketCount];
            // Running peak of absolute amplitude per channel for the current bucket. It is reset
            // to 0 each time a bucket is stored.
            float[] ampBucket = new float[channelCount];
            byte[] frameBuffer = new byte[frameSize];
            int iBucket = 0;
            int iBucketFrame;
            // iBucketFrame counts frames within the current bucket and returns to 0 each time a
            // bucket is stored.
            for (
                iBucketFrame = 0;
                iBucketFrame < frameCount;
            ) {
                int pBuffer = 0;
                in.read(frameBuffer);
                for (
                    int iChannel = 0;
                    iChannel < channelCount;
                    iChannel++
                ) {
                    int value = 0;
                    // Big-endian puts the first byte highest: bytes 0x12 0x34 give 0x1234. No sign
                    // extension happens here; decodeSample does that from the sample width.
                    if (format.isBigEndian()) {
                        // Big endian
                        for (
                            int iChannelSize = 0;
                            iChannelSize < channelSize;
                            iChannelSize++
                        ) {
                            byte b = frameBuffer[pBuffer++];
                            value = (value << 8) | (b & 0xff);
                        }
                    } else {
                        // Little endian
                        int shift = 0;
                        // Little-endian puts the first byte lowest: bytes 0x34 0x12 also give
                        // 0x1234.
                        for (
                            int iChannelSize = 0;
                            iChannelSize < channelSize;
                            iChannelSize++
                        ) {
                            byte b = frameBuffer[pBuffer++];
                            value |= (b & 0xff) << shift;
                            shift += 8;
                        }
                    }
                    float ampValue = decodeSample(value, format);
                    ampValue = Math.abs(ampValue);
                    if (ampValue > ampBucket[iChannel]) {
                        ampBucket[iChannel] = ampValue;
                    }
                }
                // A bucket is complete after bucketFrameCount frames. Its peaks are written only
                // while iBucket is inside the array allocated above.
                if (++iBucketFrame == bucketFrameCount
                && iBucket < bucketCount) {
                    iBucketFrame = 0;
                    for (
                        int iChannel = 0;
                        iChannel < channelCount;
                        iChannel++
                    ) {
                        // A peak of 1.0 gives 255 and 0.5 gives 128. The byte cast keeps the low 8
                        // bits, so values above 127 are held as negative bytes.
                        byteAmps[iChannel][iBucket] =
                            (byte) Math.round(ampBucket[iChannel] * 255);
                        ampBucket[iChannel] = 0;
                    }
                    iBucket++;
                }
            }
            // Duration is frameCount / sampleRate, so 88200 frames at 44100 Hz give 2.0.
            final SoundFormat audioInfo = new SoundFormat(channelCount,
                    bitsPerSample, sampleRate, frameCount / sampleRate);
            // Builds one Envelope per channel, in channel order, from that channel's bucket bytes
            // and the bucket width.
            return new Waveform(audioInfo,
                ImmutableList.mapArray(byteAmps,
                        amps -> Envelope.create(msBucket, amps)));
        } catch (UnsupportedAudioFileException e) {
            throw new IOException(e);
        }
    }

    /**
     * Decodes every frame into floats held channel by channel as frames[channel][frame], then
     * wraps each channel as a ChannelSamples. Returns null for samples wider than 32 bits.
     */
    @Override
	public SoundSamples readSamples(InputStream audioIn) throws IOException {
        try {
            AudioInputStream in =
                AudioSystem.getAudioInputStream(audioIn);
            AudioFormat format = in.getFormat();
            int channelCount = format.getChannels();
            int bitsPerSample = format.getSampleSizeInBits();
            if (bitsPerSample > 32) {
                // Samples wider than 32 bits are not decoded.
                return null;
            }
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine(format.getEncoding().toString());
            }
            int frameSize = format.getFrameSize();
            int channelSize = frameSize / channelCount;
            // Narrowed to int because it sizes the arrays below.
            int frameCount = (int) in.getFrameLength();
            float[][] frames = new float[channelCount][frameCount];
            byte[] frameBuffer = new byte[frameSize];
            for (int iFrame = 0; iFrame < frameCount; iFrame++) {
                int pBuffer = 0;
                in.read(frameBuffer);
                for (
                    int iChannel = 0;
                    iChannel < channelCount;
                    iChannel++
                ) {
                    int value = 0;
                    if (format.isBigEndian()) {
                        // Big endian
                        for (
                            int iChannelSize = 0;
                            iChannelSize < channelSize;
                            iChannelSize++
                        ) {
                            byte b = frameBuffer[pBuffer++];
                            value = (value << 8) | (b & 0xff);
                        }
                    } else {
                        // Little endian
                        int shift = 0;
                        for (
                            int iChannelSize = 0;
                            iChannelSize < channelSize;
                            iChannelSize++
                        ) {
                            byte b = frameBuffer[pBuffer++];
                            value |= (b & 0xff) << shift;
                            shift += 8;
                        }
                    }
                    frames[iChannel][iFrame] = decodeSample(value, format);
                }
            }
            // The format is read from the same stream after all frames have been consumed.
            SoundFormat audioInfo = ClipPlayer.readFormat(in);
            ChannelSamples[] channels = new ChannelSamples[channelCount];
            for (int iChannel = 0; iChannel < channelCount; iChannel++) {
                // Channel numbers start at 1, so a stereo file yields channels 1 and 2.
                channels[iChannel] =
                    new ChannelSamples(iChannel + 1, frames[iChannel]);
            }
            return new SoundSamples(audioInfo, channels);
        } catch (UnsupportedAudioFileException e) {
            throw new IOException(e);
        }
    }

    /**
     * Converts one raw sample, already assembled in the low bits of value, to a float according to
     * the encoding; the result is normally in -1..1. Encodings or widths not handled here give
     * NaN.
     */
    private static float decodeSample(int value, AudioFormat format) {
        var encoding = format.getEncoding();
        var bitsPerSample = format.getSampleSizeInBits();
        if (encoding == AudioFormat.Encoding.PCM_SIGNED) {
            // Sign extension: the sample is shifted to the top of the int and back with an
            // arithmetic shift, which copies its sign bit. For 16 bits, 0xFFFF becomes -1, then
            // -1/32768; full-scale 0x8000 gives exactly -1.0.
            int shiftBits = 32 - bitsPerSample;
            value <<= shiftBits;
            value >>= shiftBits;
            return (float) value / (1L << (bitsPerSample - 1));
        }
        if (encoding == AudioFormat.Encoding.PCM_UNSIGNED) {
            // Unsigned samples are centred on half their range: for 8 bits, 0 gives -1.0, 128
            // gives 0.0 and 255 gives 127/128.
            final int offset = 1 << (bitsPerSample - 1);
            return (float) (value - offset) / offset;
        }
        if (bitsPerSample == 8) {
            // In both 8-bit companded encodings a set top bit marks a positive sample.
            int multiplier = (value & 0x80) != 0 ? 1 : -1;
            if (encoding == AudioFormat.Encoding.ULAW) {
                // µ-law stores the magnitude inverted. Value 0x80 gives frac 1, so 256^1 - 1 = 255
                // and the result is 1.0; value 0xFF gives frac 0 and 0.0.
                double frac = (~value & 0x7f) / (double) 0x7f;
                double sqrt = Math.pow(256, frac) - 1;
                return (float) (multiplier * sqrt / 0xff);
            }
            if (encoding == AudioFormat.Encoding.ALAW) {
                // A-law inverts alternate bits with 0x55 before the 7-bit magnitude is read as a
                // fraction of 127.
                double frac = ((value & 0x7f) ^ 0x55) / (double) 0x7f;
                double sqrt;
                if (frac < A_LAW_THRESHOLD) {
                    return (float) (multiplier * frac
                        * ((1 + LN_A_LAW_A) / A_LAW_A));
                }
                // Logarithmic segment: at frac 1 this is exp(ln A) / A = 1.0, the full-scale
                // value.
                sqrt = Math.exp(frac * (1 + LN_A_LAW_A) - 1);
                return (float) (multiplier * sqrt / A_LAW_A);
            }
            return Float.NaN;
        }
        // A 32-bit float sample is recognised by an encoding name ending in FLOAT; its assembled
        // bits are read back as an IEEE float.
        if (bitsPerSample == 32
        && encoding.toString().endsWith("FLOAT")) {
            return Float.intBitsToFloat(value);
        }
        return Float.NaN;
    }

    /**
     * Delegates to readStream, so the player returned here is a ClipPlayer.
     */
    @Override
	public SoundPlayer openStream(InputStream audioIn,
    SoundDevice options) throws IOException {
        return readStream(audioIn, options);
    }

    /**
     * Delegates to readFile.
     */
    @Override
	public SoundPlayer openFile(File audioFile,
    SoundDevice options) throws IOException {
        return readFile(audioFile, options);
    }
}
