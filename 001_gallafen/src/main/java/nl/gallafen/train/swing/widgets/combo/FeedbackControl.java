package nl.gallafen.train.swing.widgets.combo;

import nl.gallafen.swing.input.ChoiceField;

/**
 * Combo box for choosing a feedback.
 */
public final class FeedbackControl extends ChoiceField {

	/** The setting the feedbacks are shown under. */
	private final Object setting;

	public static FeedbackControl create(String label, Object setting) {
		return new FeedbackControl(label, setting);
	}

	private FeedbackControl(String label, Object setting) {
		super(label);

		this.setting = setting;
	}

	public Object getSetting() {
		return setting;
	}
}
