package nl.gallafen.train.model;

/**
 * Action applying a route state to the resolved car.
 */
public final class CarRouteSelect extends RouteStateAction {

  public CarRouteSelect(final ControlledVehicle elem, final RouteState state, final int index) {
    super(elem, state, index);
  }

  @Override
  public ActionType getEventType() {
    return ActionType.CAR_ROUTE;
  }

  @Override
  public ObjectType buildEntry() {
    return ObjectType.CAR;
  }

  public ControlledVehicle getCar() {
    return (ControlledVehicle) getRef();
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    return sameAs((CarRouteSelect) obj);
  }

  @Override
  public Action2 withId(final int newIndex) {
    if (getId() == newIndex) {
      return this;
    }
    return new CarRouteSelect(getCar(), getRouteStatus(), newIndex);
  }

  @Override
  public Outcome execute(final Environment mappings) {
    // An unresolved car is passed to apply as null; the result of apply decides success.
    return apply((ControlledVehicle) mappings.find(getCar(), ControlledVehicle.class)) ? Outcome.SUCCEEDED : Outcome.FAILED;
  }

}
