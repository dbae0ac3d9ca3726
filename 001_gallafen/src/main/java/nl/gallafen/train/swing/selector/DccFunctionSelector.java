/*
 * A choice field that offers fifteen DccFunction values in a fixed order: ALL, OFF, then D1
 * through D13. Clearing resets it to ALL.
 */
package nl.gallafen.train.swing.selector;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.DccFunction;

/**
 * ChoiceField with the options ALL, OFF and D1 to D13.
 */
public final class DccFunctionSelector extends ChoiceField {
	public DccFunctionSelector(String labelText) {
		super(labelText);
		// This explicit array sets both which constants can be chosen and their order; any
		// DccFunction constant not listed here is never offered.
		setItems(new DccFunction[] { DccFunction.ALL, DccFunction.OFF, DccFunction.D1, DccFunction.D2, DccFunction.D3,
				DccFunction.D4, DccFunction.D5, DccFunction.D6, DccFunction.D7, DccFunction.D8, DccFunction.D9,
				DccFunction.D10, DccFunction.D11, DccFunction.D12, DccFunction.D13 });
	}

	@Override
	public void clearSelection() {
		setSelected(DccFunction.ALL);
	}
}
