/*
 * Choice of a length unit among all LengthUnit values. The constructor starts on
 * LengthUnit.defaultUnit, and clearing the selection returns to that unit.
 */
package nl.gallafen.swing.input;

import nl.gallafen.util.LengthUnit;

public class LengthUnitBox extends ChoiceField {

	public LengthUnitBox() {
		this("length.unit");
	}

	public LengthUnitBox(String name) {
		super(name, null);
		setItems(LengthUnit.values());
		clearSelection();
	}

	@Override
	public void clearSelection() {
		setSelected(LengthUnit.defaultUnit);
	}

	/**
	 * Returns the selected unit.
	 */
	public LengthUnit getSelection() {
		return (LengthUnit) getSelected();
	}

	public void setSelection(LengthUnit unit) {
		setSelected(unit);
	}

}
