/*
 * A condition that holds while a train in the queried context has this condition's route at the
 * head of its cab state; createSubscriber wraps that test in a PredicateFilter around the
 * callback.
 */
package nl.gallafen.train.model;

import java.util.function.Predicate;

public final class TrainRouteCondition extends PointRoute {

  public TrainRouteCondition(final Train elem) {
    super(elem);
  }

  @Override
  public ComponentType getConditionType() {
    return ComponentType.TRAIN_ROUTE;
  }

  @Override
  public ObjectType getObjectType() {
    return ObjectType.TRAIN_ROUTE;
  }

  @Override
  public String toString() {
    return "Train route " + getNodeName();
  }

  // -------------------------------------------------------------------------
  //   Evaluate
  // -------------------------------------------------------------------------

  private boolean isOnRoute(final Query mappings) {
    final Train2 train = (Train2) mappings.find(Train2.class);
    // The head is compared by identity; no Train2 in the query means false.
    return train != null && train.getCabState().getHead() == getNode();
  }

  public PredicateFilter filter(final Callback callback) {
    // The cast picks the Predicate<Query> form for the method reference.
    return new PredicateFilter(callback, (Predicate<Query>) this::isOnRoute);
  }

  @Override
  public Subscriber createSubscriber(final Callback callback) {
    return filter(callback);
  }

}
