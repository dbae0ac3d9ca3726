package nl.gallafen.train.model;

import nl.gallafen.util.Status;

/**
 * Gets notified of entries being added or removed and of status messages.
 */
public interface StateListener {
	/**
	 * Called when an entry was added
	 * 
	 * @param key name of the entry
	 */
	void onAdded(final String key);
	
	/**
	 * Called when an entry was removed
	 * 
	 * @param key name of the entry
	 */
	void onRemoved(final String key);
	
	/**
	 * Called on status messages
	 */
	void onMessage(final Status message);
	}
