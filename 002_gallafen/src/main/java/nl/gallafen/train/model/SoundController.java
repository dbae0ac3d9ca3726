/*
 * Plays one configured sound and keeps its SoundState in step with playback. State changes arrive
 * through setState. File sounds open a SoundPlayer for the path under the data directory, and its
 * onStart callback starts a 50 ms task that copies the player position into the state argument.
 * Other sound types only advance the argument in 200 ms steps until the duration held by getVolume
 * runs out. At most one player and one periodic task are held, each swapped atomically and closed
 * or cancelled when replaced.
 */
package nl.gallafen.train.model;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.sound.PlaybackListener;
import nl.gallafen.sound.SoundBackend;
import nl.gallafen.sound.SoundDevice;
import nl.gallafen.sound.SoundPlayer;
import nl.gallafen.sound.Waveform;
import nl.gallafen.file.ResourceKey;

/**
 * Controller for playing a specific sound clip.
 * 
 */
public final class SoundController extends SoundItem implements PlaybackListener {

	/**
	 * Logger for this class
	 */
	private static final Logger LOGGER = Logger.getLogger(SoundController.class.getName());

	private static final SoundBackend loader = SoundBackend.getInstance();

	/**
	 * Period (ms) between level checks while a clip is playing.
	 */
	private static final int UPDATE_PERIOD_MS = 50;

	/**
	 * Period (ms) between level checks when no clip is played.
	 */
	private static final int SOUND_STEP_MS = UPDATE_PERIOD_MS * 4;

	/**
	 * The open player; replaceJob closes whichever player it displaces.
	 */
	private final AtomicReference<SoundPlayer> currentJob = new AtomicReference<>(null);

	private final AtomicReference<Future<?>> pendingFuture = new AtomicReference<>(null);

	/**
	 * Mute state last applied, compared with isMuted on each check so that a change is acted on
	 * once.
	 */
	private final AtomicBoolean wasMuted = new AtomicBoolean();

	public SoundController(String name, String path, SoundType type) {
		super(name, path, type);
	}

	@Override
	protected void onFieldChanged(ConfigField field, Object value) {
		switch (field) {
		case SOUND_TYPE:
			updateSoundType();
			break;
		case PATH:
			updatePath();
			break;
		case SOUND_LEVELS:
			// A non-null value resets the volume to the waveform duration; null only clamps an
			// out-of-range value.
			applyLevels(getIcon(), value != null);
			break;
		default:
			break;
		}
		super.onFieldChanged(field, value);
	}

	private void updateSoundType() {
		if (getType().isFile()) {
			setVolume(0.0f);
		} else {
			setLength(ResourceKey.NONE);
		}
	}

	private void updatePath() {
		final ResourceKey path = getLength();
		if (path.isEmpty()) {
			// Remove waveform
			setIcon(null);
		} else {
			scheduleLoad(path);
		}
		// Any player belongs to the previous file, so playback stops after every path change.
		stopJob();
	}

	private void applyLevels(final Waveform waveform, boolean setDefault) {
		if (waveform == null) {
			return;
		}
		final float duration = waveform.getFormat().getDuration();
		if (setDefault) {
			setVolume(duration);
		} else {
			final float volume = getVolume();
			// Example: a 2.5 s waveform with volume 3.0 or 0 is reset to 2.5, while volume 1.0 is
			// kept.
			if (volume <= 0 || volume > duration) {
				setVolume(waveform.getFormat().getDuration());
			}
		}
	}
	
	private SoundDevice lookupSoundEntry(final String input) {
		if (input == null || input.isEmpty()) {
			return SoundDevice.EMPTY;
		}
		final TrainContext context = getContext();
		if (context == null) {
			return SoundDevice.EMPTY;
		}
		return context.getSwitchable().findSignal(input);
	}

	private SoundPlayer getCurrentJob() {
		return this.currentJob.get();
	}

	private void replaceJob(final SoundPlayer candidate) {
		final SoundPlayer current = this.currentJob.getAndSet(candidate);
		if (current != null) {
			current.close();
		}
	}

	private void replaceFuture(final Future<?> candidate) {
		final Future<?> current = this.pendingFuture.getAndSet(candidate);
		if (current != null) {
			current.cancel(false);
		}
	}

	private void scheduleFastUpdates() {
		final Scheduler scheduler = getScheduler();
		if (scheduler == null) {
			return;
		}
		final float volume = getVolume();
		final Future<?> future;
		// A zero, negative or NaN volume schedules nothing, and replaceFuture(null) cancels any
		// earlier task.
		if (Float.isNaN(volume) || volume <= 0) {
			future = null;
		} else {
			future = scheduler.scheduleWithFixedDelay(this::checkLevels, UPDATE_PERIOD_MS, UPDATE_PERIOD_MS);
		}
		replaceFuture(future);
	}

	private void scheduleSlowUpdates() {
		final Scheduler scheduler = getScheduler();
		if (scheduler == null) {
			return;
		}
		final float volume = getVolume();
		final Future<?> future;
		if (Float.isNaN(volume) || volume <= 0) {
			future = null;
		} else {
			future = scheduler.scheduleWithFixedDelay(this::checkSlowLevels, SOUND_STEP_MS, SOUND_STEP_MS);
		}
		replaceFuture(future);
	}

	private void checkLevels() {
		final SoundPlayer source = getCurrentJob();
		if (source == null) {
			return;
		}
		final int position = source.getMillisecondPosition();
		final SoundState state = getState();
		if (state.isPlaying()) {
			final SoundState next = state.withArgument(position);
			// Only a new instance is passed to setCurrentState.
			if (next != state) {
				setCurrentState(next);
			}
			final boolean muted = isMuted();
			if (this.wasMuted.getAndSet(muted) != muted) {
				applyPausedState(source, muted);
			}
		}
	}

	private void checkSlowLevels() {
		final SoundState state = getState();
		if (state.isPlaying()) {
			final float volume = getVolume();
			if (Float.isNaN(volume) || volume <= 0) {
				stopJob();
				return;
			}
			final boolean muted = isMuted();
			// A mute toggle ends a non-file sound rather than changing a gain.
			if (this.wasMuted.getAndSet(muted) != muted) {
				stopJob();
				return;
			}
			// Example: volume 1.5 gives 1500 ms; an argument of 1400 steps to 1600, which exceeds
			// it and stops the sound.
			final int duration = Math.round(volume * 1000);
			final int value = state.getArgument() + SOUND_STEP_MS;
			if (value > duration) {
				stopJob();
			} else {
				setCurrentState(state.withArgument(value));
			}
		}
	}
	
	@Override
	public boolean setState(State state) {
		final boolean changed = super.setState(state);
		if (changed) {
			// The cast assumes every state given to this item is a SoundState.
			final SoundState soundState = (SoundState) state;
			if (soundState.isStop()) {
				stopJob();
			} else if (soundState.isPaused()) {
				pauseJob();
			} else if (soundState.isPlaying()) {
				final boolean muted = isMuted();
				this.wasMuted.set(muted);
				if (getType().isFile()) {
					// The state argument is used as the start position in milliseconds.
					startPlayback(soundState.getArgument(), muted);
				} else {
					scheduleSlowUpdates();
				}
			}
		}
		return changed;
	}

	@Override
	public void onStart(final SoundPlayer source) {
		scheduleFastUpdates();
	}

	@Override
	public void onStop(final SoundPlayer source) {
		final int duration = (int) (source.getFormat().getDuration() * 1000.0f);
		// A position short of the clip length counts as an early stop, so the player is kept and
		// only the update task is cancelled.
		if (source.getMillisecondPosition() < duration) {
			// Ended before the end of the clip
			replaceFuture(null);
		} else if (hasMode(AccessoryMode.REPEAT)) {
			source.play();
		} else {
			stopJob();
		}
	}

	@Override
	protected void onContainerSet() {
		super.onContainerSet();
		final ResourceKey path = getLength();
		// Loads the waveform once the item has a container, if a path is set and none is loaded
		// yet.
		if (!path.isEmpty() && getIcon() == null) {
			scheduleLoad(path);
		}
	}
	
	private void scheduleLoad(final ResourceKey path) {
		final Scheduler scheduler = getScheduler();
		if (scheduler != null) {
			scheduler.execute(() -> loadSound(path));
		}
	}

	private void loadSound(final ResourceKey path) {
		final Waveform soundWave;
		if (LOGGER.isLoggable(Level.FINE)) {
			final long start = System.currentTimeMillis();
			soundWave = readSoundFile(path);
			final long stop = System.currentTimeMillis();
			LOGGER.fine("Loading '" + path.getDisplayName() + "' took " + (stop - start) + " ms");
		} else {
			soundWave = readSoundFile(path);
		}
		// A failed read stores null, the same as removing the waveform.
		setIcon(soundWave);
	}

	private Waveform readSoundFile(final ResourceKey path) {
		final File file = path.resolve(getDataDirectory());
		Waveform soundWave;
		if (file.exists()) {
			try {
				// A missing file or an IOException yields null instead of a waveform.
				soundWave = loader.loadWaveform(UPDATE_PERIOD_MS, file);
			} catch (final IOException e) {
				e.printStackTrace();
				soundWave = null;
			}
		} else {
			soundWave = null;
		}
		return soundWave;
	}

	private boolean startPlayback(final int positionMs, final boolean muted) {
		// An existing player is reused, so only gain, position and play are applied, not pan or
		// listener.
		SoundPlayer source = getCurrentJob();
		if (source != null) {
			applyPausedState(source, muted);
			source.setMillisecondPosition(positionMs);
			source.play();
			return true;
		}
		final ResourceKey path = getLength();
		if (path.isEmpty()) {
			return false;
		}
		final File file = path.resolve(getDataDirectory());
		if (!file.isFile()) {
			return false;
		}
		// Device options are looked up by the sound's name; an empty name or no context gives
		// SoundDevice.EMPTY.
		final SoundDevice options = lookupSoundEntry(getName());
		try {
			source = loader.openFile(file, options);
		} catch (final IOException e) {
			LOGGER.warning(e.getMessage() + " : " + path);
			return false;
		}
		// Installed before play, so checkLevels, started from onStart, reads this player.
		replaceJob(source);
		applyPausedState(source, muted);
		source.setListener(this);
		// The pitch setting (kept in the BALANCE field) is the stereo balance; the start position
		// is positionMs.
		source.setPan(getPitch());
		source.setMillisecondPosition(positionMs);
		source.play();
		return true;
	}
	
	private void pauseJob() {
		// The player is stopped but kept, so startPlayback can resume it.
		replaceFuture(null);
		final SoundPlayer source = getCurrentJob();
		if (source != null) {
			source.stop();
		}
	}
	
	private void stopJob() {
		replaceFuture(null);
		replaceJob(null);
		// setState(STOP) re-enters stopJob through setState; by then the task and player are
		// already cleared.
		if (getState().isActive()) {
			setState(SoundState.STOP);
		}
	}
	
	@Override
	public void dispose() {
		// Releases the task and player without changing the state.
		replaceFuture(null);
		replaceJob(null);
		super.dispose();
	}
	
	/**
	 * Without a context the sound is not muted.
	 */
	private boolean isMuted() {
		final TrainContext context = getContext();
		return context != null && context.isMuted();
	}

	private void applyPausedState(final SoundPlayer source, boolean muted) {
		// Muting passes NaN as the gain instead of the getPan value.
		source.setGain(muted ? Float.NaN : getPan());
	}
	
}
