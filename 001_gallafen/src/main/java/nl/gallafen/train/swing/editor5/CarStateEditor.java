/*
 * Edits a condition on a car and a stop state with two pickers. A change in either picker rebuilds
 * a CarStateValue through readValue and passes it to the controller. setValue restores both
 * pickers from a CarStateValue and ignores other values.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.Car;
import nl.gallafen.train.model.CarStateValue;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.ControlValue;
import nl.gallafen.train.route.StopInfo;
import nl.gallafen.train.swing.fields.CarStateSelector;
import nl.gallafen.train.swing.fields.selectors.CarSelector;
import nl.gallafen.train.swing.models.lists.CarList;

final class CarStateEditor extends ElementEditor {
  private final CarSelector carElement;
  private final CarStateSelector stateElement;

  public CarStateEditor(final ConditionsPanel controller, final CarList source) {
    super(controller);
    // Created optional, unlike the picker of the plain car editor.
    this.carElement = CarSelector.createOptional("car");

    this.carElement.setSource(source);
    this.carElement.addChangeListener(this);

    this.stateElement = new CarStateSelector();
    this.stateElement.addChangeListener(this);
  }

  public ComponentType getType() {
    return ComponentType.CAR_STATE;
  }

  @Override
  public void buildView() {
    final LayoutBuilder layout = newFlowLayout();
    layout.add(this.carElement.getLabel());
    layout.addWide(this.carElement.getCombo());
    layout.add(this.stateElement.getLabel());
    layout.add(this.stateElement.getCombo());
  }

  @Override
  public void setEnabled(final boolean enable) {
    this.carElement.setEnabled(enable);
    this.stateElement.setEnabled(enable);
  }

  public CarStateValue readValue() {
    // The car picker's item is cast to Car and the state picker's item to StopInfo, so both
    // sources must hold only those types.
    final Car element = (Car) this.carElement.getSelected();
    final StopInfo state = (StopInfo) this.stateElement.getSelected();
    return new CarStateValue(element, state);
  }

  @Override
  public void setValue(final ControlValue value) {
    // Car and stop are restored together, from the element and the stop of the value.
    if (value instanceof CarStateValue) {
      final CarStateValue condition = (CarStateValue) value;
      this.carElement.setSelected(condition.getElement());
      this.stateElement.setSelected(condition.getStop());
    }
  }

  @Override
  public ControlValue getValue() {
    return readValue();
  }

  @Override
  public Object getKind() {
    // The kind is CAR_STATE, which the condition list uses to pick this editor.
    return getType();
  }
}
