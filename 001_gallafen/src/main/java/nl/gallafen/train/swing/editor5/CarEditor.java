package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.Car;
import nl.gallafen.train.model.CarMatcher;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.ControlValue;
import nl.gallafen.train.swing.fields.selectors.CarSelector;
import nl.gallafen.train.swing.models.lists.CarList;

/**
 * Editor for a car condition: one car picker whose changes push a new CarMatcher to the
 * controller.
 */
final class CarEditor extends ElementEditor {
  private final CarSelector carElement;

  public CarEditor(final ConditionsPanel controller, final CarList source) {
    super(controller);
    this.carElement = CarSelector.create("car");

    this.carElement.setSource(source);
    // Any change in the picker calls notifyChanged, which replaces the selected condition with
    // readValue's result.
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

  public CarMatcher readValue() {
    // The cast assumes the selector's source holds only Car entries.
    final Car element = (Car) this.carElement.getSelected();
    return new CarMatcher(element);
  }

  @Override
  public void setValue(final ControlValue value) {
    // Values of any other type are ignored, so the current selection stays.
    if (value instanceof CarMatcher) {
      final CarMatcher condition = (CarMatcher) value;
      this.carElement.setSelected(condition.getElement());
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
