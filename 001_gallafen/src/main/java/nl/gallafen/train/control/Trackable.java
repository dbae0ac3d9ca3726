package nl.gallafen.train.control;

import nl.gallafen.train.model.handlers.ItemSession;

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
	ItemSession getSession();
}
