package nl.gallafen.train.swing.controls;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.Operator;

public final class OperatorSelector extends ChoiceField {

	public OperatorSelector(String label) {
		// Without explicit operators, the four basic arithmetic operators are offered, starting
		// with addition.
		this(label, Operator.ADD, Operator.SUBTRACT, Operator.MULTIPLY, Operator.DIVIDE);
	}

	public OperatorSelector(String label, Operator... operators) {
		super(label, null);
		setItems(operators, 0);
	}
	
}
