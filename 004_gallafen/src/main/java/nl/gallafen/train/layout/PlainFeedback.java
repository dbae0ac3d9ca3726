/*
 * Concrete AbstractFeedback with no added state or behaviour; the constructor passes all three
 * arguments straight up.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.Sensor;

public class PlainFeedback extends AbstractFeedback implements Sensor {

	public PlainFeedback(String name, String description, FeedbackType type) {
		super(name, description, type);
	}

}
