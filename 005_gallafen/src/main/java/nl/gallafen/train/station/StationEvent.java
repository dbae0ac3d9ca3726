package nl.gallafen.train.station;

/**
 * Event of the station; it carries the information of the station.
 */
public interface StationEvent {

	/** @return the information of the station */
	Object getInfo();
}
