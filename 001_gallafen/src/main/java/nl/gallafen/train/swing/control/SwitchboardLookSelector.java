/*
 * Drop-down of every switchboard Look that starts on and clears back to Look.getDefault();
 * getSelection and setSelection are typed wrappers for getSelected and setSelected.
 */
package nl.gallafen.train.swing.control;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.item.Look;

/**
 * Drop-down for the switchboard look.
 *
 */
public final class SwitchboardLookSelector extends ChoiceField {

	public SwitchboardLookSelector() {
		this("switchboard.look");
	}

	public SwitchboardLookSelector(String labelKey) {
		super(labelKey, null);
		setItems(Look.values(), Look.getDefault());
		clearSelection();
	}

	@Override
	public void clearSelection() {
		setSelected(Look.getDefault());
	}

	/**
	 * Returns the selected look.
	 */
	public Look getSelection() {
		return (Look) getSelected();
	}

	public void setSelection(Look look) {
		setSelected(look);
	}
}
