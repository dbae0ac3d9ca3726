package nl.gallafen.train.control.speedbox;

/**
 * Keeps the speed of the measurement run in progress. A run starts when a vehicle enters the
 * Speedbox from the left or the right; NaN means that no speed has been measured. The reader thread
 * and the callers both use it, so the methods are synchronized.
 */
final class MeasurementTracker {
	private float speed = Float.NaN;

	synchronized void startLeft() {
		speed = 0;
	}

	synchronized void startRight() {
		speed = 0;
	}

	synchronized void addSpeed(float speedKmh) {
		speed = speedKmh;
	}

	/**
	 * @return whether a run is in progress
	 */
	synchronized boolean isMeasuring() {
		return !Float.isNaN(speed);
	}

	/**
	 * Ends the run.
	 *
	 * @return the speed in km/h of the run, NaN when none was measured
	 */
	synchronized float getResult() {
		float result = speed;
		speed = Float.NaN;
		return result;
	}
}
