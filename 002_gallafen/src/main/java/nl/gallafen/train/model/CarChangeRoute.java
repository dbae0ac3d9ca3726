package nl.gallafen.train.model;

/**
 * Action selecting a route in a car's route set, or clearing it when no node is set.
 */
public final class CarChangeRoute extends NodeRoute {

  public CarChangeRoute(final ControlledVehicle car, final CarRoute elem, final int index) {
    super(car, elem, index);
  }

  @Override
  public ActionType getEventType() {
    return ActionType.CAR_CHANGE_ROUTE;
  }

  @Override
  public ObjectType buildEntry() {
    return ObjectType.CAR;
  }

  @Override
  public Marker getBinding() {
    return null;
  }

  public ControlledVehicle getCar() {
    return (ControlledVehicle) getRef();
  }

  // -------------------------------------------------------------------------
  //   Set operations
  // -------------------------------------------------------------------------

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    return sameAs((CarChangeRoute) obj);
  }

  public CarChangeRoute withIndex(final int newIndex) {
    if (getId() == newIndex) {
      return this;
    }
    return new CarChangeRoute(getCar(), (CarRoute) getNode(), newIndex);
  }

  // -------------------------------------------------------------------------
  //   Run
  // -------------------------------------------------------------------------

  @Override
  public Outcome execute(final Environment mappings) {
    final ControlledVehicle car = (ControlledVehicle) mappings.find(getRef(), ControlledVehicle.class);
    // An unresolved car always fails, whether selecting or clearing.
    if (car == null) {
      return Outcome.FAILED;
    }
    final CarRoute route = (CarRoute) getNode();
    final NodeSet oldState = car.getCoupler();
    // The route must be enabled and one of the car's routes.
    if (route != null && (!route.isEnabled() || !oldState.contains(route))) {
      return Outcome.FAILED;
    }
    // The route set is written only on a real change.
    if (oldState.getHead() != route) {
      car.setCoupler(oldState.withNode(route));
    }
    return Outcome.SUCCEEDED;
  }

  @Override
  public Action2 withId(final int newIndex) {
    return withIndex(newIndex);
  }

}
