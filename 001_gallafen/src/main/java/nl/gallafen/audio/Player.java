package nl.gallafen.audio;

import nl.gallafen.sound.PlaybackListener;
import nl.gallafen.sound.SoundPlayer;
import nl.gallafen.sound.Waveform;

/**
 * A sound that can be played, paused and positioned, together with the waveform it shows.
 * Positions are in sample frames.
 */
public final class Player implements PlaybackListener {

	private final SoundPlayer sound;
	private final Waveform waveform;

	private PlayerListener listener;

	public Player(SoundPlayer sound, Waveform waveform) {

		this.sound = sound;
		this.waveform = waveform;
		sound.setListener(this);
	}

	/**
	 * @return the waveform of the sound, or null when it could not be read
	 */
	public Waveform getWaveform() {

		return waveform;
	}

	public int getPosition() {

		return sound.getFramePosition();
	}

	public void setPosition(int frame) {

		sound.setFramePosition(frame);
	}

	public boolean isPlaying() {

		return sound.isPlaying();
	}

	/**
	 * Plays from the current position.
	 */
	public void start() {

		sound.play();
	}

	/**
	 * Stops playing and keeps the position.
	 */
	public void pause() {

		sound.stop();
	}

	public void close() {

		sound.close();
	}

	/**
	 * @param listener the listener, or null for none
	 */
	public void setListener(PlayerListener listener) {

		this.listener = listener;
	}

	@Override
	public void onStart(SoundPlayer source) {

		PlayerListener l = listener;
		if (l != null)
			l.onStarted(this);
	}

	@Override
	public void onStop(SoundPlayer source) {

		PlayerListener l = listener;
		if (l != null)
			l.onStopped(this);
	}
}
