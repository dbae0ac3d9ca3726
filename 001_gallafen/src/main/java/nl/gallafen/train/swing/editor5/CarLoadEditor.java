package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.input.BooleanField;
import nl.gallafen.train.model.CarLoadCondition;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.ControlValue;
import nl.gallafen.train.swing.data.lists.CarList;

/**
 * Editor for a car load condition: an optional car plus whether it should carry a load.
 */
final class CarLoadEditor extends CarConditionEditor {
  private final BooleanField loadElement;

  public CarLoadEditor(final ConditionsPanel controller, final CarList source) {
    this(controller, source, BooleanField.create("vehicle.loaded", true));
  }

  private CarLoadEditor(final ConditionsPanel controller, final CarList source, final BooleanField loadElement) {
    super(controller, source, loadElement);
    this.loadElement = loadElement;
  }

  public ComponentType getType() {
    return ComponentType.CAR_LOAD;
  }

  public CarLoadCondition readValue() {
    return new CarLoadCondition(getCar(), this.loadElement.getValue());
  }

  @Override
  public void setValue(final ControlValue value) {
    // Car and load are restored together, and only for a CarLoadCondition.
    if (value instanceof CarLoadCondition) {
      final CarLoadCondition condition = (CarLoadCondition) value;
      setCar(condition.getCar());
      this.loadElement.setValue(condition.isLoaded());
    }
  }
}
