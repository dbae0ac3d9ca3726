package nl.gallafen.train.model;

/**
 * Action to handle a function of a {@link TrainVehicle}.
 */
public final class WagonFunction extends BaseItem {

  /**
   * Creates a new wagon action.
   * @param wagon the wagon
   * @param function the function to activate/deactivate
   * @param index the index of the action
   */
  public WagonFunction(TrainVehicle wagon, ChannelBinding function, int index) {
    // Wagon, function and index are held by the base item and read back through getRef, getOwner
    // and getIndex.
    super(wagon, function, index);
  }

  @Override
  public ActionType getEventType() {
    return ActionType.WAGON_FUNCTION;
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
      // Exact class comparison keeps a WagonFunction from ever equalling another BaseItem subclass
      // with the same fields.
      if (o != null && getClass() == o.getClass()) {
        WagonFunction temp = (WagonFunction) o;
        result = sameAs(temp);
      } else {
        result = false;
      }
    }
    return result;
  }

  @Override
  public WagonFunction withId(int index) {
    // Returns the same instance when nothing changes, so callers can compare by identity to detect
    // a change.
    if (getId() == index) {
      return this;
    }
    return new WagonFunction((TrainVehicle) getRef(), getOwner(), index);
  }

  @Override
  public WagonFunction withBinding(ChannelBinding function) {
    // The function binding is compared with sameAs rather than identity, so an equivalent binding
    // keeps this instance.
    if (getOwner().sameAs(function)) {
      return this;
    }
    return new WagonFunction((TrainVehicle) getRef(), function, getId());
  }
}
