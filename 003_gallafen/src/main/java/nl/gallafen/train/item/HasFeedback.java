package nl.gallafen.train.item;

import nl.gallafen.train.model.Feedback;

/**
 * Item with a feedback connection.
 */
public interface HasFeedback {
	/**
	 * Get the feedback connection.
	 * @return Feedback.
	 */
	public Feedback getFeedback();

	/**
	 * Set the feedback connection.
	 * @param feedback Feedback.
	 */
	public void setFeedback(final Feedback feedback);
}
