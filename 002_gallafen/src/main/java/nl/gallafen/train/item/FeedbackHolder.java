/*
 * Reads and replaces the rail item linked to an item as its feedback.
 */
package nl.gallafen.train.item;

import nl.gallafen.train.model.RailItem;

public interface FeedbackHolder {
	RailItem getFeedback();
	void setFeedback(RailItem feedback);
}
