package nl.gallafen.train.model.status;

/**
 * Whether a run is going, paused or stopped. A paused run counts as stopped as well.
 */
public enum RunStatus {

	RUNNING,
	PAUSED,
	STOPPED;

	/**
	 * @return true when the run is not going: paused or stopped
	 */
	public boolean isStopped() {
		return this != RUNNING;
	}

	/**
	 * @return true when the run is paused
	 */
	public boolean isPaused() {
		return this == PAUSED;
	}
}
