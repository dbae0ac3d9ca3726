package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.CarSpeedCondition;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.ControlValue;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.model.Percentage;
import nl.gallafen.train.swing.data.lists.CarList;
import nl.gallafen.train.swing.fields.selectors.CarSelector;

/**
 * Editor for a car speed condition: an optional car plus a speed from 0 to 100.
 */
final class CarSpeedEditor extends ElementEditor {
  private final CarSelector carElement;
  private final ChanceModel speedElement;

  public CarSpeedEditor(final ConditionsPanel controller, final CarList source) {
    super(controller);
    // Optional, so the selection may be empty and the condition then tests the car of the query.
    this.carElement = CarSelector.createOptional("car");

    this.carElement.setSource(source);
    this.carElement.addChangeListener(this);

    this.speedElement = new ChanceModel("vehicle.speed", 0, 100, 1, 10);
    this.speedElement.addListener(this);
  }

  public ComponentType getType() {
    return ComponentType.CAR_SPEED;
  }

  @Override
  public void buildView() {
    final LayoutBuilder layout = newFlowLayout();
    layout.add(this.carElement.getLabel());
    layout.addWide(carElement.getCombo());
    layout.add(this.speedElement.getLabel());
    layout.add(this.speedElement.getInputComponent());
  }

  @Override
  public void setEnabled(final boolean enable) {
    this.carElement.setEnabled(enable);
    this.speedElement.setEnabled(enable);
  }

  public CarSpeedCondition readValue() {
    final ControlledVehicle element = (ControlledVehicle) this.carElement.getSelected();
    final Percentage speed = new Percentage(this.speedElement.getValue());
    return new CarSpeedCondition(element, speed);
  }

  @Override
  public void setValue(final ControlValue value) {
    // Car and speed are restored together, and only for a CarSpeedCondition.
    if (value instanceof CarSpeedCondition) {
      final CarSpeedCondition condition = (CarSpeedCondition) value;
      this.carElement.setSelected(condition.getCar());
      this.speedElement.setValue(condition.getLimit().getValue());
    }
  }

  @Override
  public ControlValue getValue() {
    return readValue();
  }

  @Override
  public Object getKind() {
    return getType();
  }
}
