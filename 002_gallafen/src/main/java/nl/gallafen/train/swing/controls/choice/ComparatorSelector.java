/*
 * Drop-down of comparisons for a feedback value, whose options depend on the feedback type.
 */
package nl.gallafen.train.swing.controls.choice;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.FeedbackValue;

public final class ComparatorSelector extends ChoiceField {
	
	public ComparatorSelector(String label, FeedbackType feedback) {
		super(label);
		updateOptions(feedback);
	}

	/**
	 * Multi-bit types get EQUAL, GREATER, LESS and NOT, and all others get only ON and OFF; call
	 * this again whenever the feedback type changes.
	 */
	public void updateOptions(FeedbackType feedback) {
		if (feedback.isMultiBit()) {
			setItems(new FeedbackValue[]{FeedbackValue.EQUAL, FeedbackValue.GREATER, FeedbackValue.LESS,
					FeedbackValue.NOT});
		} else {
			setItems(new FeedbackValue[]{FeedbackValue.ON, FeedbackValue.OFF});
		}
	}
	
}
