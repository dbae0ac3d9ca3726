/*
 * Choice field over Allowance values: all of them by default, or only those passed in.
 */
package nl.gallafen.train.swing.typeselector;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.Allowance;

public final class StationAllowanceSelector extends ChoiceField {
	public StationAllowanceSelector() {
		this("station.allowance", Allowance.values());
	}

	public StationAllowanceSelector(String prefix, Allowance... options) {
		super(prefix, null);

		setItems(options);
	}

	@Override
	public void clearSelection() {
		// PASS is set regardless of which options the caller passed.
		setSelected(Allowance.PASS);
	}
}
