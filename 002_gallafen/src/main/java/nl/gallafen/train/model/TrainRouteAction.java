/*
 * Action that applies a route state to a train: execute maps the stored train through the
 * environment and reports SUCCEEDED or FAILED from the base apply result.
 */
package nl.gallafen.train.model;

public final class TrainRouteAction extends RouteStateAction {

  public TrainRouteAction(final Train2 elem, final RouteState state, final int index) {
    super(elem, state, index);
  }

  @Override
  public ActionType getEventType() {
    return ActionType.TRAIN_ROUTE;
  }

  @Override
  public ObjectType buildEntry() {
    return ObjectType.TRAIN;
  }

  /**
   * The stored reference, not the environment's mapping.
   */
  public Train2 getTrain() {
    return (Train2) getRef();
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
    return sameAs((TrainRouteAction) obj);
  }

  public TrainRouteAction withIndex(final int newIndex) {
    if (getId() == newIndex) {
      return this;
    }
    // Same train and route status under a new index; an equal index returns this.
    return new TrainRouteAction((Train2) getRef(), getRouteStatus(), newIndex);
  }

  // -------------------------------------------------------------------------
  //   Run
  // -------------------------------------------------------------------------

  @Override
  public Outcome execute(final Environment mappings) {
    // The mapped train may be null when the environment has none; apply's boolean alone picks the
    // outcome.
    return apply((Train2) mappings.find(getTrain(), Train2.class)) ? Outcome.SUCCEEDED : Outcome.FAILED;
  }

  @Override
  public Action2 withId(final int newIndex) {
    return withIndex(newIndex);
  }

}
