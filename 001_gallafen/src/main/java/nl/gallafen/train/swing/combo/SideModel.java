/*
 * Combo of route sides, with getValue, setValue and getEditor forwarding to the choice field's
 * selection and input component.
 */
package nl.gallafen.train.swing.combo;

import javax.swing.JComponent;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.Direction;

/**
 * Combo box for route Sides
 * 
 */
public final class SideModel extends ChoiceField {

	public static SideModel create(String label) {
		return new SideModel(label, false, new Direction[] {
				Direction.BOTH,
				Direction.NEXT,
				Direction.PREV});
	}
	
	public static SideModel create(String label, Direction... sides) {
		return new SideModel(label, false, sides);
	}
	
	/*
	 * constructor
	 */
	private SideModel(String label, boolean showAll, Direction... sides) {
		// Both factories pass false for showAll, so null is passed here instead of Direction.NONE.
		super(label, showAll ? Direction.NONE : null);

		setItems(sides);
	}

	public JComponent getEditor() {
		return getInputComponent();
	}

	public Object getValue() {
		return getSelected();
	}

	public void setValue(Object value) {
		setSelected(value);
	}
}
