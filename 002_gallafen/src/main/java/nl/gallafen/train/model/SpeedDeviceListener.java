package nl.gallafen.train.model;

/**
 * Callbacks for changes in a SpeedDevice's position, timing and volume.
 */
public interface SpeedDeviceListener extends SignalListener {
	
	/**
	 * Notify position information has been changed
	 * 
	 * @param input Source
	 * @param percent
	 *            New relative position
	 * @param time
	 *            New duration (ms)
	 * @param isEvent
	 *            <code>true</code> for an event, <code>false</code> for a permanent state.
	 */
	public void onPosition(final SpeedDevice input, final double percent, final long time, final boolean isEvent);
	
	/**
	 * Notify timing information has been changed
	 * @param input Source
	 * @param timing Current timing
	 */
	public void onTiming(final SpeedDevice input, final TrackPosition timing);
	
	/**
	 * Notify volume has been changed
	 * @param input Source
	 * @param volume Current volume
	 */
	public void onVolume(final SpeedDevice input, final float volume);

}
