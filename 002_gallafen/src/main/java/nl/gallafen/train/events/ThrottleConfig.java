package nl.gallafen.train.events;

/**
 * The settings of a {@link SpeedThrottleGate}: the least time between two updates it passes for
 * one locomotive or vehicle, and how far the speed may move before an update passes sooner.
 */
public final class ThrottleConfig {

	private final long interval;

	private final double speedTolerance;

	/**
	 * @param interval the least time in milliseconds between two passed updates of one object
	 * @param speedTolerance a speed change larger than this passes at once
	 */
	public ThrottleConfig(long interval, double speedTolerance) {
		this.interval = interval;
		this.speedTolerance = speedTolerance;
	}

	public long getInterval() {
		return interval;
	}

	public double getSpeedTolerance() {
		return speedTolerance;
	}
}
