/*
 * Edits a car-route condition with one route picker fed from a route list. Each change rebuilds a
 * CarRouteValue from the selection and hands it to the controller, and setValue selects the
 * element of a given CarRouteValue.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.CarProperties;
import nl.gallafen.train.model.CarRouteValue;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.ControlValue;
import nl.gallafen.train.swing.fields.selectors.RouteSelector;
import nl.gallafen.train.swing.models.lists.RouteList;

final class RouteEditor extends ElementEditor {
  private final RouteSelector routeElement;

  public RouteEditor(final ConditionsPanel controller, final RouteList source) {
    super(controller);
    this.routeElement = RouteSelector.create("car.route");

    this.routeElement.setSource(source);
    this.routeElement.addChangeListener(this);
  }

  public ComponentType getType() {
    return ComponentType.CAR_ROUTE;
  }

  @Override
  public void buildView() {
    final LayoutBuilder layout = newFlowLayout();
    layout.add(this.routeElement.getLabel());
    layout.addWide(this.routeElement.getCombo());
  }

  @Override
  public void setEnabled(final boolean enable) {
    this.routeElement.setEnabled(enable);
  }

  public CarRouteValue readValue() {
    // The selected item is cast to CarProperties, so the route list must hold only such items.
    final CarProperties element = (CarProperties) this.routeElement.getSelected();
    return new CarRouteValue(element);
  }

  @Override
  public void setValue(final ControlValue value) {
    // Other values leave the picker unchanged.
    if (value instanceof CarRouteValue) {
      final CarRouteValue condition = (CarRouteValue) value;
      this.routeElement.setSelected(condition.getElement());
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
