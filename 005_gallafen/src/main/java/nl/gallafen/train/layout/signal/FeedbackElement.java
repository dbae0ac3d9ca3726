package nl.gallafen.train.layout.signal;

import nl.gallafen.train.model.Feedback;

/**
 * A layout element that shows a feedback.
 */
public interface FeedbackElement extends LayoutElement {

	/**
	 * @return the feedback shown, or null when it shows none
	 */
	Feedback getFeedback();
}
