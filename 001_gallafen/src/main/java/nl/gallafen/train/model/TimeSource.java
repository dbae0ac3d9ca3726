package nl.gallafen.train.model;

/**
 * Current time and travelled position of a moving item.
 */
public interface TimeSource {

	/**
	 * @return the current time in milliseconds
	 */
	long getTime();

	/**
	 * @return the position travelled so far
	 */
	double getPosition();
}
