package nl.gallafen.train.model;

/**
 * Action to handle a function of a {@link ControlledVehicle}.
 */
public final class CarFunctionAction extends BaseItem {

  /**
   * Creates a new car action.
   * @param function the function to activate/deactivate
   * @param index the index of the action
   */
  public CarFunctionAction(ControlledVehicle car, ChannelBinding function, int index) {
    super(car, function, index);
  }

  public ControlledVehicle getVehicle() {
    return (ControlledVehicle) getRef();
  }

  @Override
  public ChannelBinding getBinding() {
    return getOwner();
  }

  @Override
  public ActionType getEventType() {
    return ActionType.CAR_FUNCTION;
  }

  @Override
  public ObjectType buildEntry() {
    return ObjectType.CAR;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    return o != null && getClass() == o.getClass() && sameAs((CarFunctionAction) o);
  }

  @Override
  public CarFunctionAction withId(int index) {
    if (getId() == index) {
      return this;
    }
    return new CarFunctionAction((ControlledVehicle) getRef(), getOwner(), index);
  }

  @Override
  public CarFunctionAction withBinding(ChannelBinding function) {
    if (getOwner().sameAs(function)) {
      return this;
    }
    return new CarFunctionAction((ControlledVehicle) getRef(), function, getId());
  }
}
