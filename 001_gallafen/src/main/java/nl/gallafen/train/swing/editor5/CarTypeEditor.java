/*
 * Edits a car-type condition with one type picker. Each change rebuilds a CarTypeValue from the
 * selection and hands it to the controller, and setValue selects the type of a given CarTypeValue.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.CarType;
import nl.gallafen.train.model.CarTypeValue;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.ControlValue;
import nl.gallafen.train.swing.control.CarTypeSelector;

final class CarTypeEditor extends ElementEditor {
  private final CarTypeSelector typeElement;

  public CarTypeEditor(final ConditionsPanel controller) {
    super(controller);
    // No source list is set here, unlike the car and route pickers.
    this.typeElement = CarTypeSelector.create("car.type");
    this.typeElement.addChangeListener(this);
  }

  public ComponentType getType() {
    return ComponentType.CAR_TYPE;
  }

  @Override
  public void buildView() {
    final LayoutBuilder layout = newFlowLayout();
    layout.add(this.typeElement.getLabel());
    layout.addWide(this.typeElement.getCombo());
  }

  @Override
  public void setEnabled(final boolean enable) {
    this.typeElement.setEnabled(enable);
  }

  public CarTypeValue readValue() {
    // The selection is cast to CarType.
    final CarType element = (CarType) this.typeElement.getSelected();
    return new CarTypeValue(element);
  }

  @Override
  public void setValue(final ControlValue value) {
    // Any other value leaves the picker unchanged.
    if (value instanceof CarTypeValue) {
      final CarTypeValue condition = (CarTypeValue) value;
      this.typeElement.setSelected(condition.getCarType());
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
