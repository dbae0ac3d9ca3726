/*
 * Drop-down offering every Kind value, built with a null second constructor argument.
 */
package nl.gallafen.train.swing.controls;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.Kind;

public final class OptionSelector2 extends ChoiceField {
	
	public OptionSelector2(String key) {
		super(key, null);
		setItems(Kind.values(), 0);
	}

}
