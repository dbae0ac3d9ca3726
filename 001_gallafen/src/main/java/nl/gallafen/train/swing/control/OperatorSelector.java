/*
 * A choice field over Operator values, by default ADD, SUBTRACT, MULTIPLY and DIVIDE in that
 * order, preselecting index 0.
 */
package nl.gallafen.train.swing.control;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.Operator;

public final class OperatorSelector extends ChoiceField {

  public OperatorSelector(String label) {
    this(label, Operator.ADD, Operator.SUBTRACT, Operator.MULTIPLY, Operator.DIVIDE);
  }

  public OperatorSelector(String label, Operator... items) {
    super(label, null);

    setItems(items, 0);
  }
}
