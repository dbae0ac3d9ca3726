package nl.gallafen.train.events;

/**
 * The event context of a table: holds the redraw interval and the change threshold that its
 * columns set.
 */
public class EventSource implements EventHub {

	private long interval;
	private double threshold;

	@Override
	public void setInterval(long interval) {
		this.interval = interval;
	}

	@Override
	public long getInterval() {
		return interval;
	}

	@Override
	public void setThreshold(double threshold) {
		this.threshold = threshold;
	}

	@Override
	public double getThreshold() {
		return threshold;
	}

	/**
	 * Sets the redraw interval in milliseconds.
	 */
	public void setValue(long interval) {
		setInterval(interval);
	}

	/**
	 * Sets the change threshold.
	 */
	public void setValue(double threshold) {
		setThreshold(threshold);
	}
}
