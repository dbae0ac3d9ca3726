package nl.gallafen.train.model;

import nl.gallafen.util.Messages;

/**
 * Where feedback comes from: the command station's own bus or CAN-connected S88 modules, each
 * with a translated label.
 */
public enum FeedbackSource {

	DEFAULT("feedback.source.default"),
	CAN_S88("feedback.source.can.s88");

	private final String label;

	private FeedbackSource(String key) {
		label = Messages.getString(key);
	}

	public String getLabel() {
		return label;
	}

	@Override
	public String toString() {
		return label;
	}
}
