package nl.gallafen.train.swing.combo;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.ComparisonOperator;
import nl.gallafen.train.model.ComparisonSource;

/**
 * Combo box for comparison operators
 * 
 */
public final class ComparisonModel extends ChoiceField {
	
	/*
	 * constructor
	 */
	public ComparisonModel(String label, ComparisonSource source) {
		super(label);

		setSource(source);
	}

	/**
	 * Replaces the item list: numeric sources get equal, greater, less and not, and all others get
	 * only on and off.
	 */
	public void setSource(ComparisonSource source) {
		if(source.isNumeric()) {
			setItems(new ComparisonOperator[] {
					ComparisonOperator.EQUAL,
					ComparisonOperator.GREATER,
					ComparisonOperator.LESS,
					ComparisonOperator.NOT
			});
		} else {
			setItems(new ComparisonOperator[] {
					ComparisonOperator.ON,
					ComparisonOperator.OFF
			});
		}
	}
}
