package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.input.LabeledField;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.ControlValue;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.swing.data.lists.CarList;
import nl.gallafen.train.swing.fields.selectors.CarSelector;

/**
 * Editor for a condition on a car: an optional car plus one field for what the car should show.
 */
abstract class CarConditionEditor extends ElementEditor {
  private final CarSelector carElement;
  private final LabeledField valueElement;

  CarConditionEditor(final ConditionsPanel controller, final CarList source, final LabeledField valueElement) {
    super(controller);
    // Optional, so the selection may be empty and the condition then tests the car of the query.
    this.carElement = CarSelector.createOptional("car");

    this.carElement.setSource(source);
    this.carElement.addChangeListener(this);

    this.valueElement = valueElement;
    this.valueElement.addListener(this);
  }

  public abstract ComponentType getType();

  /**
   * The condition the fields of the editor make.
   */
  public abstract ControlValue readValue();

  /**
   * The car chosen, or null for the car of the query.
   */
  protected final ControlledVehicle getCar() {
    return (ControlledVehicle) this.carElement.getSelected();
  }

  protected final void setCar(final ControlledVehicle car) {
    this.carElement.setSelected(car);
  }

  @Override
  public void buildView() {
    final LayoutBuilder layout = newFlowLayout();
    layout.add(this.carElement.getLabel());
    layout.addWide(carElement.getCombo());
    layout.add(this.valueElement.getLabel());
    layout.add(this.valueElement.getInputComponent());
  }

  @Override
  public void setEnabled(final boolean enable) {
    this.carElement.setEnabled(enable);
    this.valueElement.setEnabled(enable);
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
