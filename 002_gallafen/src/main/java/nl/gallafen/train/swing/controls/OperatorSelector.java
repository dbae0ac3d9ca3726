/*
 * Drop-down of Operator values: add, subtract, multiply and divide in that order by default, or
 * any list the caller gives.
 */
package nl.gallafen.train.swing.controls;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.Operator;

public final class OperatorSelector extends ChoiceField {

	public OperatorSelector(String key) {
		this(key, Operator.ADD, Operator.SUBTRACT, Operator.MULTIPLY, Operator.DIVIDE);
	}

	public OperatorSelector(String key, Operator... operators) {
		super(key, null);
		setItems(operators, 0);
	}
	
}
