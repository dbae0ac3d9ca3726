/*
 * A choice field listing every IndexChoice value, preselecting index 0.
 */
package nl.gallafen.train.swing.control;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.IndexChoice;

public final class DefaultIndexEnumSelector extends ChoiceField {

  public DefaultIndexEnumSelector(String label) {
    super(label, null);

    setItems(IndexChoice.values(), 0);
  }
}
