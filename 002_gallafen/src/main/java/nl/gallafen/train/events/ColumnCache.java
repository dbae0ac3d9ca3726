package nl.gallafen.train.events;

/**
 * The event context that the visible columns of a table register in: reset before the columns
 * are registered again, so only the settings of the columns now shown remain.
 */
public final class ColumnCache extends EventSource {

	/**
	 * Forgets the redraw interval and the change threshold that the columns set.
	 */
	public void reset() {
		setInterval(0);
		setThreshold(0);
	}
}
