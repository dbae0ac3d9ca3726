package nl.gallafen.train.model;

import nl.gallafen.train.control4.RouteBinding;
import nl.gallafen.train.routing.StatusMessage;

/**
 * Action that sets a car's info to the bound message when run.
 */
public final class CarInfoAction extends RouteBinding {

  public CarInfoAction(final ControlledVehicle car, final StatusMessage section, final int index) {
    super(car, section, index);
  }

  @Override
  public ActionType getEventType() {
    return ActionType.CAR_INFO;
  }

  @Override
  public ObjectType buildEntry() {
    return ObjectType.CAR;
  }

  public CarInfoAction withIndex(final int newIndex) {
    if (getId() == newIndex) {
      return this;
    }
    return new CarInfoAction((ControlledVehicle) getRef(), getChecks(), newIndex);
  }

  @Override
  public Outcome execute(final Environment ams) {
    // An unresolved car fails the action instead of throwing.
    final ControlledVehicle car = (ControlledVehicle) ams.find(getRef(), ControlledVehicle.class);
    if (car == null) {
      return Outcome.FAILED;
    }
    car.setSignal(getBlock());
    return Outcome.SUCCEEDED;
  }

  @Override
  public Action2 withId(final int newIndex) {
    return withIndex(newIndex);
  }

}
