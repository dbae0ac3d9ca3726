/*
 * Combo whose items follow the feedback type: a multi-bit source offers four comparison values and
 * any other source offers only ON and OFF.
 */
package nl.gallafen.train.swing.combo;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.FeedbackValue;
import nl.gallafen.train.model.FeedbackType;

/**
 * Combo box for comparison operators
 * 
 */
public final class ComparisonModel extends ChoiceField {
	
	/*
	 * constructor
	 */
	public ComparisonModel(String label, FeedbackType source) {
		super(label);

		setSource(source);
	}

	/**
	 * Each call replaces the whole item list, and a null source throws a NullPointerException at
	 * isMultiBit.
	 */
	public void setSource(FeedbackType source) {
		if(source.isMultiBit()) {
			setItems(new FeedbackValue[] {
					FeedbackValue.EQUAL,
					FeedbackValue.GREATER,
					FeedbackValue.LESS,
					FeedbackValue.NOT
			});
		} else {
			setItems(new FeedbackValue[] {
					FeedbackValue.ON,
					FeedbackValue.OFF
			});
		}
	}
}
