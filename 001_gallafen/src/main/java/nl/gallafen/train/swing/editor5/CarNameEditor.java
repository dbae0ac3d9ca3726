package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.input.TextInputField;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.CarNameCondition;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.ControlValue;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.swing.data.lists.CarList;
import nl.gallafen.train.swing.fields.selectors.CarSelector;

/**
 * Editor for a car name condition: an optional car plus the name it should have.
 */
final class CarNameEditor extends ElementEditor {
  private final CarSelector carElement;
  private final TextInputField nameElement;

  public CarNameEditor(final ConditionsPanel controller, final CarList source) {
    super(controller);
    // Optional, so the selection may be empty and the condition then tests the car of the query.
    this.carElement = CarSelector.createOptional("car");

    this.carElement.setSource(source);
    this.carElement.addChangeListener(this);

    this.nameElement = TextInputField.create("vehicle.name", true);
    this.nameElement.addListener(this);
  }

  public ComponentType getType() {
    return ComponentType.CAR_NAME;
  }

  @Override
  public void buildView() {
    final LayoutBuilder layout = newFlowLayout();
    layout.add(this.carElement.getLabel());
    layout.addWide(carElement.getCombo());
    layout.add(this.nameElement.getLabel());
    layout.add(this.nameElement.getInputComponent());
  }

  @Override
  public void setEnabled(final boolean enable) {
    this.carElement.setEnabled(enable);
    this.nameElement.setEnabled(enable);
  }

  public CarNameCondition readValue() {
    final ControlledVehicle element = (ControlledVehicle) this.carElement.getSelected();
    return new CarNameCondition(element, this.nameElement.getText());
  }

  @Override
  public void setValue(final ControlValue value) {
    // Car and name are restored together, and only for a CarNameCondition.
    if (value instanceof CarNameCondition) {
      final CarNameCondition condition = (CarNameCondition) value;
      this.carElement.setSelected(condition.getCar());
      this.nameElement.setText(condition.getName());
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
