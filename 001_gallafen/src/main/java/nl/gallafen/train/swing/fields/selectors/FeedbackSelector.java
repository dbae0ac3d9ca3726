package nl.gallafen.train.swing.fields.selectors;

import nl.gallafen.swing.input.ChoiceField;

/**
 * Combo box for choosing a feedback.
 */
public final class FeedbackSelector extends ChoiceField {

	/** The setting the feedbacks are chosen under. */
	private final Object setting;

	public static FeedbackSelector create(String label, Object setting) {
		return new FeedbackSelector(label, setting);
	}

	/*
	 * constructor
	 */
	private FeedbackSelector(String label, Object setting) {
		super(label);

		this.setting = setting;
	}
}
