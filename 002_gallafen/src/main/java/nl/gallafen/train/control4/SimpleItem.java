package nl.gallafen.train.control4;

import nl.gallafen.train.model.FeedbackType;

/**
 * Feedback of a given type that keeps the base feedback's handling of its properties.
 */
public final class SimpleItem extends BaseFeedback {

	public SimpleItem(String name, String description, FeedbackType type) {
		super(name, description, type);
	}
}
