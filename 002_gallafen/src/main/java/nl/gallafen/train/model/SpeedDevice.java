package nl.gallafen.train.model;

import nl.gallafen.train.input.Scale;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.train.model.decoder.DecoderType;

/**
 * 
 * Controller for a speed signal source.
 * 
 */
public interface SpeedDevice extends Locomotive, MassSource {
	
	/**
	 * Lowest level (negative infinity)
	 */
	public static final float MIN_LEVEL = -1.0f / 0.0f;
	
	/**
	 * Value that indicates the absence of a level.
	 */
	public static final int NO_LEVEL = -1;
	
	/**
	 * Value that indicates the absence of a device.
	 */
	public static final int NO_DEVICE = -2;
	
	/**
	 * Default gain
	 */
	public static final float DEFAULT_GAIN = 5.0f;
	

	/**
	 * Access the input signal
	 * @return Input signal.
	 */
	MassSource getSignal();
	
	Scheduler getScheduler();

	/**
	 * @return the scale of the layout the device runs on
	 */
	public Scale getLimits();

	/**
	 * @return the scale of the layout the device runs on, as {@link #getLimits()} gives it
	 */
	public default Scale getScale() {
		return getLimits();
	}
	
	/**
	 * @return the number of speed steps of the decoder of the device, 0 when it has none
	 */
	public default int getSpeedSteps() {
		final DecoderConfig config = getDecoderConfig();
		return config == null ? 0 : config.getSpeedSteps();
	}

	/**
	 * Turns the direction of travel around, as {@link #reverseDirection()}.
	 */
	public default void toggleDirection() {
		reverseDirection();
	}

	/**
	 * Access the decoder scheme
	 * @return Scheme
	 */
	public DecoderType getScheme();
	
	/**
	 * Assign a new decoder scheme
	 * @param scheme Scheme to set
	 */
	public void setScheme(final DecoderType scheme);
	
	/**
	 * Access the current volume
	 * @return Volume
	 */
	public float getVolume();
	
	/**
	 * The decoder scheme itself serves as the decoder configuration.
	 */
	@Override
	public default DecoderConfig getDecoderConfig() {
		return getScheme();
	}

	/**
	 * Access the desired speed
	 * @return Volume
	 */
	public float getSpeed2();
	
	/**
	 * Set the volume
	 * @param volume Volume to set
	 */
	public void setVolume(final float volume);
	
	
	/**
	 * Set the working levels of the level controller
	 * @param min Minimum
	 * @param max Maximum
	 */
	public void setSpeedRange(final float min, final float max);
	
	/**
	 * Check if the resource is playing 
	 * @return <code>true</code> if playing.
	 */
	public boolean isPlaying();
	
	/**
	 * Speed device type
	 * @return Type
	 */
	public SpeedTable getKind();
	
	/**
	 * Access the playback state
	 * @return Playback state
	 */
	public Delay getPlaybackState();
	
	/**
	 * Set the playback state
	 * @param stateToSet Playback state
	 */
	public void setPlaybackState(final Delay stateToSet);
	
	/**
	 * Add a change listener.
	 * @param listener Notifier to subscribe
	 */
	public void addListener(final MassSimulation listener);
	
	/**
	 * Remove a change listener.
	 * @param listener Notifier to remove
	 */
	public void removeListener(final MassSimulation listener);

	/**
	 * Access the speed profile
	 * @return Profile.
	 */
	public FuelSetting getSpeedProfile();
	
	/**
	 * Set the speed profile
	 * @param value Profile to set.
	 */
	public void setSpeedProfile(final FuelSetting value);

	/**
	 * Access the current mode
	 * @return Runtime mode
	 */
	public Maintenance getMode();
	
	/**
	 * Set the current mode
	 * @param mode Runtime mode to set
	 */
	public void setMaintenance(final Maintenance mode);

	/**
	 * Access the current timing information
	 * @return Current information.
	 */
	public TrackPosition getTiming();
	
	/**
	 * Assign the timing to use
	 * @param percent Relative position
	 * @param time Duration to use
	 */
	public void setPosition(final double percent, final long time);
	
	/**
	 * Assign the timing to use
	 * @param percent Relative position
	 * @param time Duration to use
	 * @param isEvent <code>true</code> for an event, <code>false</code> for a permanent state.
	 */
	public void setPositionAnimated(final double percent, final long time, final boolean isEvent);
	
	/**
	 * Assign the timing (if different) to use
	 * @param percent Relative position
	 * @param time Duration to use
	 * @param isEvent <code>true</code> for an event, <code>false</code> for a permanent state.
	 * @return <code>true</code> if applied.
	 */
	public boolean tryPosition(final double percent, final long time, final boolean isEvent);
	
	/**
	 * Apply the timing (if different) to use
	 * @param input Timing to assign
	 * @return <code>true</code> if applied.
	 */
	public boolean setTiming(final TrackPosition input);
	
	/**
	 * Configure the current working levels of the level controller (if different)
	 * @param min Minimum
	 * @param max Maximum
	 * @return <code>true</code> when a change was applied.
	 */
	public boolean updateDesiredSpeed(final float min, final float max);

}
