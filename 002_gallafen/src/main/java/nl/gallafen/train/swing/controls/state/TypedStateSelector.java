package nl.gallafen.train.swing.controls.state;

import nl.gallafen.swing.input.ChoiceField;

/**
 * Drop-down of the states of one accessory type; subclasses refill the list when the type
 * changes. The list has no empty entry.
 */
public class TypedStateSelector extends ChoiceField {

	public TypedStateSelector(String label) {
		super(label, null);
	}

}
