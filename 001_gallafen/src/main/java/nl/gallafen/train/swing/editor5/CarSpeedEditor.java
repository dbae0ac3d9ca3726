package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.CarSpeedCondition;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.ControlValue;
import nl.gallafen.train.model.Percentage;
import nl.gallafen.train.swing.data.lists.CarList;

/**
 * Editor for a car speed condition: an optional car plus a speed from 0 to 100.
 */
final class CarSpeedEditor extends CarConditionEditor {
  private final ChanceModel speedElement;

  public CarSpeedEditor(final ConditionsPanel controller, final CarList source) {
    this(controller, source, new ChanceModel("vehicle.speed", 0, 100, 1, 10));
  }

  private CarSpeedEditor(final ConditionsPanel controller, final CarList source, final ChanceModel speedElement) {
    super(controller, source, speedElement);
    this.speedElement = speedElement;
  }

  public ComponentType getType() {
    return ComponentType.CAR_SPEED;
  }

  public CarSpeedCondition readValue() {
    return new CarSpeedCondition(getCar(), new Percentage(this.speedElement.getValue()));
  }

  @Override
  public void setValue(final ControlValue value) {
    // Car and speed are restored together, and only for a CarSpeedCondition.
    if (value instanceof CarSpeedCondition) {
      final CarSpeedCondition condition = (CarSpeedCondition) value;
      setCar(condition.getCar());
      this.speedElement.setValue(condition.getLimit().getValue());
    }
  }
}
