package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.Car;
import nl.gallafen.train.model.CarFuelLevel;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.ControlValue;
import nl.gallafen.train.model.FuelLevel;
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
    // Optional, so the selection may be empty and readValue can pass a null car into CarFuelLevel.
    this.carElement = CarSelector.createOptional("car");

    this.carElement.setSource(source);
    this.carElement.addChangeListener(this);

    // Range 0 to 100 in steps of 1; the 10 is handed to ChanceModel as its last argument.
    this.fuelElement = new ChanceModel("vehicle.fuel", 0, 100, 1, 10);
    this.fuelElement.addChangeListener(this);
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

  public CarFuelLevel readValue() {
    final Car element = (Car) this.carElement.getSelected();
    final int chance = this.fuelElement.getValue();
    // The integer read from the model is wrapped as is, so a reading of 40 becomes a FuelLevel of
    // 40.
    final FuelLevel fuel = new FuelLevel(chance);
    return new CarFuelLevel(element, fuel);
  }

  @Override
  public void setValue(final ControlValue value) {
    // Car and level are restored together, and only for a CarFuelLevel; other values leave both
    // fields unchanged.
    if (value instanceof CarFuelLevel) {
      final CarFuelLevel condition = (CarFuelLevel) value;
      this.carElement.setSelected(condition.getElement());
      this.fuelElement.setValue(condition.getFuel().getValue());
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
