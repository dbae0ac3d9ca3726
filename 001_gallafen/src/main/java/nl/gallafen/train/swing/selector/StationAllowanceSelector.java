/*
 * A labelled choice field for StationAllowance values. The no-argument form offers every constant,
 * while the other lets the caller pick the subset and its order.
 */
package nl.gallafen.train.swing.selector;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.StationAllowance;

/**
 * ChoiceField for station allowances.
 */
public final class StationAllowanceSelector extends ChoiceField {

	/**
	 * Create a selector.
	 */
	public StationAllowanceSelector() {
		this("station.allowance", StationAllowance.values());
	}

	/**
	 * Create a selector.
	 */
	public StationAllowanceSelector(String labelText, StationAllowance... allowances) {
		super(labelText, null);
		setItems(allowances);
	}

	@Override
	public void clearSelection() {
		// PASS is requested on clear, whatever subset was supplied.
		setSelected(StationAllowance.PASS);
	}
}
