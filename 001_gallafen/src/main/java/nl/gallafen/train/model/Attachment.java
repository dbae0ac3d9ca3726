package nl.gallafen.train.model;

import nl.gallafen.train.listener2.BaseListener;

/**
 * Something an item can be attached to; attached items are ordered by its sort key.
 */
public interface Attachment {

	String getSortKey();

	/**
	 * Registers a listener for the changes of this attachment.
	 */
	void addListener(BaseListener listener);

	void removeListener(BaseListener listener);
}
