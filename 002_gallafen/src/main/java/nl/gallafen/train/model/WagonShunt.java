package nl.gallafen.train.model;

/**
 * Action to change the shunt state of a {@link TrainVehicle}.
 */
public final class WagonShunt extends EventBase {

  /**
   * Creates a new wagon shunt action.
   * @param wagon the wagon
   * @param changeTo the state to set the shunt state to
   * @param index the index of the action
   */
  public WagonShunt(TrainVehicle wagon, EventValue changeTo, int index) {
    // Wagon, target value and index are kept by the event base and read back via getRef, getValue
    // and getIndex.
    super(wagon, changeTo, index);
  }

  public TrainVehicle getVehicle() {
    return (TrainVehicle) getRef();
  }

  @Override
  public ActionType getEventType() {
    return ActionType.WAGON_SHUNT;
  }

  @Override
  public ObjectType buildEntry() {
    return ObjectType.WAGON;
  }

  @Override
  public boolean equals(Object o) {
    boolean result;
    if (this == o) {
      result = true;
    } else {
      // Exact class comparison keeps this from equalling another event type with the same
      // reference and value.
      if (o != null && getClass() == o.getClass()) {
        WagonShunt temp = (WagonShunt) o;
        result = sameAs(temp);
      } else {
        result = false;
      }
    }
    return result;
  }

  @Override
  public WagonShunt withId(int index) {
    // The same instance is returned when the index is unchanged.
    if (getId() == index) {
      return this;
    }
    return new WagonShunt((TrainVehicle) getRef(), getValue(), index);
  }
}
