package nl.gallafen.train.model;

/**
 * A moment given as a time of day, to the minute.
 */
public interface Timestamped {

	int getHour();

	int getMinute();

}
