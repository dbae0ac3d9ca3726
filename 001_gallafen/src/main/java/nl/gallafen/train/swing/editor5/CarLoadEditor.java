package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.input.BooleanField;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.CarLoadCondition;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.ControlValue;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.swing.data.lists.CarList;
import nl.gallafen.train.swing.fields.selectors.CarSelector;

/**
 * Editor for a car load condition: an optional car plus whether it should carry a load.
 */
final class CarLoadEditor extends ElementEditor {
  private final CarSelector carElement;
  private final BooleanField loadElement;

  public CarLoadEditor(final ConditionsPanel controller, final CarList source) {
    super(controller);
    // Optional, so the selection may be empty and the condition then tests the car of the query.
    this.carElement = CarSelector.createOptional("car");

    this.carElement.setSource(source);
    this.carElement.addChangeListener(this);

    this.loadElement = BooleanField.create("vehicle.loaded", true);
    this.loadElement.addListener(this);
  }

  public ComponentType getType() {
    return ComponentType.CAR_LOAD;
  }

  @Override
  public void buildView() {
    final LayoutBuilder layout = newFlowLayout();
    layout.add(this.carElement.getLabel());
    layout.addWide(carElement.getCombo());
    layout.add(this.loadElement.getLabel());
    layout.add(this.loadElement.getInputComponent());
  }

  @Override
  public void setEnabled(final boolean enable) {
    this.carElement.setEnabled(enable);
    this.loadElement.setEnabled(enable);
  }

  public CarLoadCondition readValue() {
    final ControlledVehicle element = (ControlledVehicle) this.carElement.getSelected();
    return new CarLoadCondition(element, this.loadElement.getValue());
  }

  @Override
  public void setValue(final ControlValue value) {
    // Car and load are restored together, and only for a CarLoadCondition.
    if (value instanceof CarLoadCondition) {
      final CarLoadCondition condition = (CarLoadCondition) value;
      this.carElement.setSelected(condition.getCar());
      this.loadElement.setValue(condition.isLoaded());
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
