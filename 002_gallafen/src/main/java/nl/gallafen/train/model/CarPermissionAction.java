package nl.gallafen.train.model;

/**
 * Action that adds or removes a lane in a car's allowed lanes.
 */
public final class CarPermissionAction extends PermissionedAccessory {

  public CarPermissionAction(final ControlledVehicle car, final Turnout lane, final Permission permission, final int index) {
    super(car, lane, permission, index);
  }

  @Override
  public ActionType getEventType() {
    return ActionType.CAR_PERMISSION;
  }

  @Override
  public ObjectType buildEntry() {
    return ObjectType.CAR;
  }

  @Override
  public ObjectType buildEntry2() {
    return ObjectType.LANE;
  }

  @Override
  public boolean equals(final Object obj) {
    return this == obj || obj != null && getClass() == obj.getClass() && sameAs((CarPermissionAction) obj);
  }

  public CarPermissionAction withIndex(final int newIndex) {
    if (getId() == newIndex) {
      return this;
    }
    return new CarPermissionAction((ControlledVehicle) getRef(), (Turnout) getSideRef(), getPermission(), newIndex);
  }

  @Override
  public Outcome execute(final Environment ams) {
    final ControlledVehicle car = (ControlledVehicle) ams.find(getRef(), ControlledVehicle.class);
    final Turnout lane = (Turnout) getSideRef();
    if (car == null || lane == null) {
      return Outcome.FAILED;
    }
    final LaneSet oldLanes = car.getEngine();
    // XOR with isForbidden: in a forbidden list, allowing means removing the lane.
    final LaneSet newLanes = getPermissionKind().isAllowed() ^ oldLanes.isForbidden() ? oldLanes.addLane(lane) : oldLanes.removeLane(lane);
    // setEngine is only called when the lane permissions actually changed, judged by identity.
    if (newLanes != oldLanes) {
      car.setEngine(newLanes);
    }
    return Outcome.SUCCEEDED;
  }

  @Override
  public Action2 withId(final int newIndex) {
    return withIndex(newIndex);
  }

}
