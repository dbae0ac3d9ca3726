/*
 * Drop-down offering every FunctionTiming value, built with a null second constructor argument.
 */
package nl.gallafen.train.swing.controls;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.FunctionTiming;

public final class ModeSelector2 extends ChoiceField {

	public ModeSelector2(String key) {
		super(key, null);
		setItems(FunctionTiming.values(), 0);
	}

}
