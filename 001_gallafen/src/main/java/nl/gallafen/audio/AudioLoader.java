package nl.gallafen.audio;

import java.io.IOException;
import java.io.InputStream;

import nl.gallafen.sound.SoundBackend;
import nl.gallafen.sound.SoundDevice;
import nl.gallafen.sound.SoundSamples;
import nl.gallafen.sound.Waveform;

/**
 * Opens sound data for playing and reads its waveform, through the sound backend.
 */
public final class AudioLoader {

	/**
	 * Milliseconds of sound per level of a waveform.
	 */
	private static final int WAVEFORM_INTERVAL_MS = 50;

	private static final AudioLoader instance = new AudioLoader();

	public static AudioLoader getInstance() {

		return instance;
	}

	private AudioLoader() {
	}

	/**
	 * @param device the device to play on, or null for the default one
	 */
	public Player openPlayer(InputStream data, SoundDevice device) throws IOException {

		return new Player(SoundBackend.getInstance().openStream(data, device), null);
	}

	/**
	 * @return the waveform, or null when the backend reads no samples
	 */
	public Waveform loadWaveform(InputStream data) throws IOException {

		SoundSamples samples = SoundBackend.getInstance().readSamples(data);
		return samples != null
				? Waveform.fromSamples(WAVEFORM_INTERVAL_MS, samples)
				: null;
	}
}
