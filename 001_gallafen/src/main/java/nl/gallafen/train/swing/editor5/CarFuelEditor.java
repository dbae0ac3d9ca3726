package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.CarFuelCondition;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.ControlValue;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.model.Percentage;
import nl.gallafen.train.swing.fields.selectors.CarSelector;
import nl.gallafen.train.swing.models.lists.CarList;

/**
 * Editor for a car fuel condition: an optional car plus a fuel level from 0 to 100.
 */
final class CarFuelEditor extends ElementEditor {
  private final CarSelector carElement;
  private final ChanceModel fuelElement;

  public CarFuelEditor(final ConditionsPanel controller, final CarList source) {
    super(controller);
    // Optional, so the selection may be empty and readValue can pass a null car into CarFuelCondition.
    this.carElement = CarSelector.createOptional("car");

    this.carElement.setSource(source);
    this.carElement.addChangeListener(this);

    // Range 0 to 100 in steps of 1; the 10 is handed to ChanceModel as its last argument.
    this.fuelElement = new ChanceModel("vehicle.fuel", 0, 100, 1, 10);
    this.fuelElement.addListener(this);
  }

  public ComponentType getType() {
    return ComponentType.CAR_FUEL;
  }

  @Override
  public void buildView() {
    final LayoutBuilder layout = newFlowLayout();
    layout.add(this.carElement.getLabel());
    layout.addWide(carElement.getCombo());
    layout.add(this.fuelElement.getLabel());
    layout.add(this.fuelElement.getInputComponent());
  }

  @Override
  public void setEnabled(final boolean enable) {
    this.carElement.setEnabled(enable);
    this.fuelElement.setEnabled(enable);
  }

  public CarFuelCondition readValue() {
    final ControlledVehicle element = (ControlledVehicle) this.carElement.getSelected();
    final int chance = this.fuelElement.getValue();
    // The integer read from the model is wrapped as is, so a reading of 40 becomes a limit of
    // 40 percent.
    final Percentage fuel = new Percentage(chance);
    return new CarFuelCondition(element, fuel);
  }

  @Override
  public void setValue(final ControlValue value) {
    // Car and level are restored together, and only for a CarFuelCondition; other values leave
    // both fields unchanged.
    if (value instanceof CarFuelCondition) {
      final CarFuelCondition condition = (CarFuelCondition) value;
      this.carElement.setSelected(condition.getCar());
      this.fuelElement.setValue(condition.getLimit().getValue());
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
