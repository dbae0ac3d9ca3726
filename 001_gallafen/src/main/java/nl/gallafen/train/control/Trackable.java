package nl.gallafen.train.control;

import nl.gallafen.train.control4.VehicleMonitor;

/**
 * Encapsulation of a train model session.
 */
public interface Trackable
{
	/**
	 * Get the session of this object.
	 *
	 * @return the session
	 */
	VehicleMonitor getSession();
}
