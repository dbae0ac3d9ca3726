package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.input.TextInputField;
import nl.gallafen.train.model.CarNameCondition;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.ControlValue;
import nl.gallafen.train.swing.data.lists.CarList;

/**
 * Editor for a car name condition: an optional car plus the name it should have.
 */
final class CarNameEditor extends CarConditionEditor {
  private final TextInputField nameElement;

  public CarNameEditor(final ConditionsPanel controller, final CarList source) {
    this(controller, source, TextInputField.create("vehicle.name", true));
  }

  private CarNameEditor(final ConditionsPanel controller, final CarList source, final TextInputField nameElement) {
    super(controller, source, nameElement);
    this.nameElement = nameElement;
  }

  public ComponentType getType() {
    return ComponentType.CAR_NAME;
  }

  public CarNameCondition readValue() {
    return new CarNameCondition(getCar(), this.nameElement.getText());
  }

  @Override
  public void setValue(final ControlValue value) {
    // Car and name are restored together, and only for a CarNameCondition.
    if (value instanceof CarNameCondition) {
      final CarNameCondition condition = (CarNameCondition) value;
      setCar(condition.getCar());
      this.nameElement.setText(condition.getName());
    }
  }
}
