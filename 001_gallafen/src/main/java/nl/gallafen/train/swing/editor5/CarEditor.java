/*
 * Changes of the picker reach ElementEditor's stateChanged, which rebuilds the value through
 * getValue and readValue and hands it to the controller. setValue goes the other way and selects
 * the car of a given CarCondition.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.CarCondition;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.ControlValue;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.swing.fields.selectors.CarSelector;
import nl.gallafen.train.swing.models.lists.CarList;

/**
 * Editor for a car condition: one car picker whose changes push a new CarCondition to the
 * controller.
 */
final class CarEditor extends ElementEditor {
  private final CarSelector carElement;

  public CarEditor(final ConditionsPanel controller, final CarList source) {
    super(controller);
    // Created without the optional flag that the car-state editor's picker uses.
    this.carElement = CarSelector.create("car");

    this.carElement.setSource(source);
    this.carElement.addChangeListener(this);
  }

  public ComponentType getType() {
    return ComponentType.CAR;
  }

  @Override
  public void buildView() {
    final LayoutBuilder layout = newFlowLayout();
    layout.add(this.carElement.getLabel());
    layout.addWide(this.carElement.getCombo());
  }

  @Override
  public void setEnabled(final boolean enable) {
    this.carElement.setEnabled(enable);
  }

  public CarCondition readValue() {
    // The cast assumes the selector's source holds only controlled vehicles.
    final ControlledVehicle element = (ControlledVehicle) this.carElement.getSelected();
    return new CarCondition(element);
  }

  @Override
  public void setValue(final ControlValue value) {
    // Values of any other kind leave the picker as it is.
    if (value instanceof CarCondition) {
      final CarCondition condition = (CarCondition) value;
      this.carElement.setSelected(condition.getCar());
    }
  }

  @Override
  public ControlValue getValue() {
    return readValue();
  }

  /**
   * The kind matches getType, and the condition list uses it to choose this editor.
   */
  @Override
  public Object getKind() {
    return getType();
  }
}
