/*
 * A choice field listing every Location2 value, preselecting index 0.
 */
package nl.gallafen.train.swing.control;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.Location2;

public final class ValueSelector extends ChoiceField {

  public ValueSelector(String label) {
    super(label, null);

    setItems(Location2.values(), 0);
  }
}
