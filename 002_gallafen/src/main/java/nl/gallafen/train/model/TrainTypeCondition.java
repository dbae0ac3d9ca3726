/*
 * Condition that is met when a train's route is a given train type. createTrack wraps matches in a
 * PredicateFilter together with the caller's callback. Each query is then tested by looking up its
 * Train2 and comparing that train's route to the referenced type.
 */
package nl.gallafen.train.model;

import java.util.function.Predicate;

/**
 * Condition if a {@link Train} has a {@link TrainType2}.
 */
public final class TrainTypeCondition extends ReferencedCondition {
  /**
   * Creates a new condition.
   * @param trainType the train type
   */
  public TrainTypeCondition(TrainType2 trainType) {
    super(trainType);
  }

  @Override
  public ObjectType describe() {
    return ObjectType.TRAIN_TYPE;
  }

  @Override
  public ComponentType getType() {
    return ComponentType.TRAIN_TYPE;
  }

  @Override
  public Marker getState() {
    return null;
  }

  private TrainType2 getTrain() {
    return (TrainType2) getRef();
  }

  @Override
  public boolean isSingle() {
    // The condition counts as single only while its reference still points at a train type.
    return !isDangling();
  }

  @Override
  public boolean isNegated() {
    return false;
  }

  @Override
  public boolean equals(Object o) {
    boolean result;
    if (this == o) {
      result = true;
    } else {
      if (o != null && getClass() == o.getClass()) {
        TrainTypeCondition temp = (TrainTypeCondition) o;
        // The class adds no fields, so equality rests entirely on the inherited reference check.
        result = sameAs(temp);
      } else {
        result = false;
      }
    }
    return result;
  }

  @Override
  public String toString() {
    return "Train type " + describeRef();
  }

  /**
   * A query without a train never matches. The route is compared by identity, so a distinct train
   * type object never matches, even if it is equal.
   */
  private boolean matches(Query query) {
    Train2 train = (Train2) query.find(Train2.class);
    return (train != null) && (train.getRoute() == getTrain());
  }

  @Override
  public Subscriber createTrack(Callback callback) {
    return createTrainTypeCondition(callback);
  }

  public PredicateFilter createTrainTypeCondition(Callback callback) {
    return new PredicateFilter(callback, (Predicate<Query>) this::matches);
  }
}
