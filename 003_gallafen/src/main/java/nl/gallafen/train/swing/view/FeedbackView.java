package nl.gallafen.train.swing.view;

import nl.gallafen.train.model.Feedback;
import nl.gallafen.train.model.FeedbackFrame;
import nl.gallafen.train.model.FeedbackProperty;
import nl.gallafen.util.ImmutableList;

/**
 * A view of the feedbacks of a frame, kept up to date as they come, go and change.
 */
public interface FeedbackView {

	void elementAdded(Feedback feedback);

	void elementRemoved(Feedback feedback);

	/**
	 * Tells which property of a feedback of the frame changed.
	 */
	void elementChanged(FeedbackFrame frame, Feedback feedback, FeedbackProperty property);

	/**
	 * Replaces the feedbacks shown with the given ones.
	 */
	void reload(ImmutableList feedbacks);
}
