package nl.gallafen.train.model;

import static nl.gallafen.util.EqualityHelper.areEqual;

import nl.gallafen.util.ResourceSet;

/**
 * Changes the train type of a train.
 */
public final class ChangeTrainType extends ReferencedDelay {

  private final ResourceSet trainType;

  /**
   * Creates a new event to change the train type of a train.
   * @param train the train to change the type of
   * @param trainType the train type to select
   * @param index the order of the command
   */
  public ChangeTrainType(Train2 train, TrainType2 trainType, int index) {
    super(train, index);
    // A null train type is stored as an empty resource set, so trainType is never null after
    // construction.
    if (trainType != null) {
      this.trainType = trainType.getResources();
    } else {
      this.trainType = ResourceSet.empty();
    }
  }

  /**
   * @return the train whose type is changed
   */
  public Train2 getTrain() {
    return (Train2) getRef();
  }

  @Override
  public ActionType getEventType() {
    return ActionType.TRAIN_CHANGE_TYPE;
  }

  /**
   * @return the train type to select
   */
  public TrainType2 getTrainType() {
    // The null check cannot hit after construction; for the empty set the result comes from
    // ResourceSet.get.
    return (trainType != null) ? (TrainType2) trainType.get() : null;
  }

  @Override
  public ObjectType buildEntry() {
    return ObjectType.TRAIN;
  }

  @Override
  public Marker getBinding() {
    return null;
  }

  @Override
  public int hashCode() {
    // Combined with the super hash the usual 31-based way, matching the fields that equals
    // compares.
    return (31 * super.hashCode()) + ((trainType != null) ? trainType.hashCode() : 0);
  }

  @Override
  public boolean equals(Object o) {
    boolean result;
    if (this == o) {
      result = true;
    } else {
      if (o != null && getClass() == o.getClass()) {
        ChangeTrainType temp = (ChangeTrainType) o;
        result = sameAs(temp) && areEqual(trainType, temp.trainType);
      } else {
        result = false;
      }
    }
    return result;
  }

  @Override
  public ChangeTrainType withId(int index) {
    if (getId() == index) {
      return this;
    }
    // Resolves the type through getTrainType, so the copy points to whatever the stored location
    // resolves to now.
    return new ChangeTrainType((Train2) getRef(), getTrainType(), index);
  }

  /**
   * Changes the train type to the specified one.
   */
  @Override
  public Outcome execute(Environment context) {
    // The train is looked up again in the context at run time, so a train deleted since the event
    // was made fails cleanly.
    Train2 train = (Train2) context.find(getRef(), Train2.class);
    if (train == null || !train.isActive()) {
      return Outcome.FAILED;
    }
    TrainType2 trainType = getTrainType();
    // A missing or invalid type also fails, and in that case the train is left unchanged.
    if (trainType == null || !trainType.isActive()) {
      return Outcome.FAILED;
    }
    // The type is applied through setRoute, which is where the train keeps its type.
    train.setRoute(trainType);
    return Outcome.SUCCEEDED;
  }
}
