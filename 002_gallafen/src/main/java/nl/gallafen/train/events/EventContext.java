package nl.gallafen.train.events;

/**
 * The settings a table column gives the events that refresh its rows: how often a row is redrawn
 * while time passes, and how much a value must change before a row is redrawn.
 */
public interface EventContext {

	/**
	 * Sets the time between two redraws in milliseconds; 0 for none.
	 */
	void setInterval(long interval);

	long getInterval();

	/**
	 * Sets the least change of a value that redraws a row.
	 */
	void setThreshold(double threshold);

	double getThreshold();
}
